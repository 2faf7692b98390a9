/*
 * Builds a signed GET request for the sub-categories under one category, then checks and parses
 * the server's reply. The init block sets up the client with the user token, level, Base64
 * category-name and Blowfish-encrypted "hash" headers, so the request is ready as soon as it is
 * constructed. After the call, fillData decrypts the response's "hash" header and parses the JSON
 * body only when the token and MD5 inside it match; otherwise it hands off to fillError. fillError
 * and fillData each create the response object that getData returns, and getData returns null
 * until one of them has run.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context
import android.util.Base64

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO
import com.rentalio.services.client.NewRestClient
import com.rentalio.services.client.RequestMethod
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.FetchSubCategoriesBookListServiceResponse
import com.rentalio.services.utility.ServiceUtility
import com.rentalio.userlib.R

import constants.ServiceConstants

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

// Suffix of the blowfish key used for the request and response "hash" headers
private const val MESSAGE_ENCRYPTION_KEY = "<message-encryption-key>"

class FetchSubCategoriesBookListServiceRequest(
    private val mContext: Context,
    private val _deviceID: String,
    userToken: String,
    level: Int,
    private val mCategoryName: String
) : IServiceRequest {
    /**
     * Created either by fillData when the response hash verifies or by fillError, so its state
     * reflects the last of those calls.
     */
    private lateinit var fetchSubCategoryResponse: FetchSubCategoriesBookListServiceResponse
    private var _client: NewRestClient
    private var mUserToken = ""
    /**
     * UTF-8 bytes of the category name, sent Base64-encoded so that non-ASCII names fit in a
     * header value.
     */
    internal lateinit var encodedCategoryName: ByteArray
    /**
     * No failure url redirection is needed for this request.
     *
     * @return
     */
    override fun canRedirect(): Boolean {
        return false
    }

    /**
     * Checks is request was successful or not.
     *
     * @param response
     * Provides the String returned by server.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        // A body that is not JSON, or has no "responseCode" key, makes getString or the
        // constructor throw JSONException, which counts as failure.
        return try {
            val rootObject = JSONObject(response)
            rootObject.getString("responseCode")
                .equals("200", ignoreCase = true)
        } catch (e: JSONException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Updates the request url with the one sent in "responseMsg" of the response.
     */
    override fun updateRedirectionUrl() {
        try {
            val responseString = getClient().response
            val rootObject = JSONObject(responseString)
            if (rootObject.has("responseMsg")) {
                val url = rootObject.getString("responseMsg") + String.format(
                    "services/api/reader/user/%1\$s/ANDROID/smultiCategories",
                    _deviceID
                )
                _client.url = url
            }
        } catch (e: JSONException) {
            if (Constants.IS_DEBUG_ENABLED) e.printStackTrace()
        }
    }

    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        // Positive when date2 is later; convert truncates toward zero, so 150000 ms in MINUTES
        // gives 2.
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }

    /**
     * Parsing for the information return by server in case of success response.
     *
     * @param responsedata
     * Provides the information to fill in service response.
     */
    override fun fillData(responsedata: String) {
        // MD5 hash of the trimmed response body
        val currentHash = Utils.getHashMD5String(responsedata.trim { it <= ' ' })
        //Get current time in epoch.
        val currentTime = Utils.getCurrentUTCEpocTime()

        val netDate = Date(currentTime)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        sdf.format(netDate)

        // Fetch the response headers
        val respHead = _client.connection.getHeaderField("hash")
        // The content-length text becomes part of the decryption key, so the same header value
        // must reach both sides.
        val respSizeHead = _client.connection.getHeaderField("content-length")

        // Decode the response hash header into "hash:time:token"
        var sharedTokenValue: String? = null
        var decryptedHash: String? = ""
        var decryptedTime: Long = 0
        var decryptedToken: String = ""
        // The key is the content-length string followed by the shared suffix, for example "512"
        // plus the suffix for a 512-byte body; the plaintext mirrors the "md5:epoch:token" layout
        // built in getMd5Header.
        sharedTokenValue = Utils.convertBlowFishToBaseString(
            respHead,
            respSizeHead + MESSAGE_ENCRYPTION_KEY
        )
        if (sharedTokenValue != null && !sharedTokenValue.isEmpty()) {
            // Trailing empty parts are dropped, and the values are taken only when exactly three
            // parts remain; with any other count the defaults above stay in place.
            val tokens = sharedTokenValue.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (tokens.size == 3) {
                decryptedHash = tokens[0]
                decryptedTime = tokens[1].toLong()
                decryptedToken = tokens[2]
            }
        }
        val endTime = Date()
        getDateDiff(
            Date(decryptedTime), endTime,
            TimeUnit.MINUTES
        )
        // The token is compared case-insensitively and the MD5 exactly; both must match before the
        // body is trusted and parsed.
        if (decryptedToken.equals(
                mUserToken,
                ignoreCase = true
            ) && currentHash == decryptedHash
        ) {
            fetchSubCategoryResponse = FetchSubCategoriesBookListServiceResponse()
            try {
                val rootObject = JSONObject(responsedata)
                // The success flag comes from "responseCode" again, so a verified body can still
                // be marked unsuccessful.
                fetchSubCategoryResponse.setSuccess(
                    rootObject.getString("responseCode")
                        .equals("200", ignoreCase = true)
                )
                if (rootObject.has("categories")) {
                    val categoriesJson = rootObject.getJSONArray("categories")
                    val subCategoryObjList = ArrayList<UserCategoryVO>()
                    // Each array element becomes one UserCategoryVO in server order; if an element
                    // has no "name", the default name is left unchanged.
                    for (i in 0 until categoriesJson.length()) {
                        val categoryObj = categoriesJson.getJSONObject(i)
                        val subCategoryObj = UserCategoryVO()
                        if (categoryObj.has("name")) {
                            subCategoryObj.subCategoryName= categoryObj.getString("name")
                        }
                        try {
                            var bookCount = 0

                            // An empty "bookCount" string counts as 0 rather than failing the
                            // parse.
                            if (categoryObj.has("bookCount") && categoryObj.getString("bookCount") != null){
                                bookCount = if (categoryObj.getString("bookCount").isEmpty()) {
                                    0
                                } else {
                                    categoryObj.getString("bookCount").toInt()
                                }
                            }

                            var collectionCount = 0
                            // Collection counts are added only when the is_ltpm_client resource is
                            // false; with bookCount "4" and collectionCount "3" this gives 7, and
                            // an ltpm client gets 4.
                            if (!mContext.resources.getBoolean(R.bool.is_ltpm_client) && categoryObj.has("collectionCount") && categoryObj.getString("collectionCount") != null) {
                                collectionCount = if (categoryObj.getString("collectionCount").isEmpty()) {
                                    0
                                } else {
                                    categoryObj.getString("collectionCount").toInt()
                                }
                            }

                            subCategoryObj.numberOfBooks = (bookCount + collectionCount).toLong()
                        } catch (e: NumberFormatException) {
                            // A non-numeric count such as "4x" sets the total for this
                            // sub-category to 0, and the loop moves on to the next element.
                            subCategoryObj.numberOfBooks = 0
                        }
                        subCategoryObjList.add(subCategoryObj)
                    }
                    fetchSubCategoryResponse.setSubCategoryObjList(subCategoryObjList)
                }
            } catch (e:Exception) {

            }
            // The category name is set even when JSON parsing stopped partway through.
            fetchSubCategoryResponse.setCategoryName(mCategoryName)
        } else {
            // A failed hash or token check is reported in the same way as an unknown error, with
            // connectionerror 1003.
            fillError("Exception")
        }
    }

    /**
     * Service Response of the sub-categories book list API.
     *
     * @return
     */
    override fun getData(): IServiceResponse? {
        return if (::fetchSubCategoryResponse.isInitialized) fetchSubCategoryResponse else null
    }

    /**
     * Parsing for the information return by server in case of failure response.
     *
     * @param errordata
     * Provides the information to fill in service exception.
     */
    override fun fillError(errordata: String) {
        // Each call replaces any response built earlier, including one from fillData.
        fetchSubCategoryResponse = FetchSubCategoriesBookListServiceResponse()
        // Known marker strings map to connectionerror codes: 1001 for a connect timeout, 1002 for
        // a socket timeout and 1003 for a generic exception.
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            fetchSubCategoryResponse.setSuccess(false)
            val invalidfields: HashMap<String, Int?> = HashMap()
            invalidfields["connectionerror"] = 1001
            fetchSubCategoryResponse.setException(
                ServiceException(
                    1,
                    "SERVER_CONNECTIONEXCEPTION",
                    getRequestType(),
                    invalidfields
                )
            )
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            fetchSubCategoryResponse.setSuccess(false)
            val invalidfields: HashMap<String, Int?> =
                HashMap()
            invalidfields["connectionerror"] = 1002
            fetchSubCategoryResponse.setException(
                ServiceException(
                    1,
                    "SERVER_SOCKETTIMEOUTEXCEPTION",
                    getRequestType(),
                    invalidfields
                )
            )
        } else if (errordata.equals("Exception", ignoreCase = true)) {
            fetchSubCategoryResponse.setSuccess(false)
            val invalidfields: HashMap<String, Int?> = HashMap()
            invalidfields["connectionerror"] = 1003
            fetchSubCategoryResponse.setException(
                ServiceException(
                    1,
                    "SERVER_UNKNOWNEXCEPTION",
                    getRequestType(),
                    invalidfields
                )
            )
        } else {
            try {
                try {
                    // Any other text is treated as a JSON error body from the server.
                    val errorRO = JSONObject(errordata)
                    fetchSubCategoryResponse.setSuccess(false)
                    fetchSubCategoryResponse.setException(
                        getExceptionFromResponse(
                            errorRO
                        )
                    )
                } catch (e: JSONException) {
                    fetchSubCategoryResponse.setSuccess(false)
                    // Non-JSON error text recurses with "Exception", which replaces the response
                    // with a fresh 1003 one.
                    fillError("Exception")
                }
            } catch (e: Exception) {
                //Do nothing
            }
        }
    }

    /**
     * Builds the exception from the error body, using "invalidFields" when present and an empty
     * message when "responseMsg" is missing.
     */
    private fun getExceptionFromResponse(response: JSONObject): ServiceException? {
        var exception: ServiceException? = null
        try {
            val invalidfieldsRO = response.optJSONObject("invalidFields")
            val invalidfields = if (invalidfieldsRO != null) ServiceUtility.jsontoMap(invalidfieldsRO) else null
            exception = ServiceException(
                response.getInt("responseCode"),
                if (response.has("responseMsg")) response
                    .getString("responseMsg")
                else "",
                getRequestType(),
                invalidfields as HashMap<String, Int>?
            )
        } catch (e: Exception) {
        }
        // Null when the body has no integer "responseCode", because the exception thrown by getInt
        // is swallowed above.
        return exception
    }

    override fun getClient(): NewRestClient {
        return _client
    }

    override fun getRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.FETCH_MULTICATEGORIES_BOOKLIST_REQUEST
    }

    /**
     * This will provide the RequestMethod [RequestMethod] - GET for this request
     *
     * @return
     */
    override fun getRequestMethod(): RequestMethod {
        return RequestMethod.GET
    }

    /**
     * Produces the request's "hash" header by Blowfish-encrypting "md5(url):epochTime:userToken".
     */
    private fun getMd5Header(url: String): String {

        var url = url
        // The scheme is stripped before hashing, so the MD5 and the key length cover only the host
        // and path.
        url = url.replace("https://", "")
        val combinedKey = url.length.toString() + MESSAGE_ENCRYPTION_KEY
        return Utils.encryptBlowfish(
            Utils.getHashMD5String(url) + ":" + Utils.getCurrentUTCEpocTime() + ":" + mUserToken,
            combinedKey
        )
    }



    init {

        try {
            // UTF-8 is always available on the JVM, so forName does not fail here.
            val charset = Charset.forName("UTF-8")
            encodedCategoryName = mCategoryName.toByteArray(charset)
        } catch (e1: UnsupportedEncodingException) {

            e1.printStackTrace()
        }
        // The device id is placed in the path; updateRedirectionUrl rebuilds the same path on a
        // different root.
        var url = ServiceConstants.SERVICE_SERVER_ROOT + String.format(
            "services/api/reader/user/%1\$s/ANDROID/smultiCategories",
            _deviceID
        )
        _client = NewRestClient(url, mContext)
        _client.addHeader("usertoken", userToken)
        // mUserToken has to be set before getMd5Header runs, because the header's plaintext
        // includes it.
        mUserToken = userToken
        _client.addHeader("level", "1")
        _client.addHeader("base64CategoryLevel2", Base64.encodeToString(encodedCategoryName, Base64.NO_WRAP))

        // Added last, because it needs both the final URL and mUserToken.
        _client.addHeader("hash", getMd5Header(url))
    }
}

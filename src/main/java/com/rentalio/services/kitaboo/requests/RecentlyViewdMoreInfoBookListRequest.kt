/*
 * Builds and checks a GET request for a user's recently viewed "more info" book list. The
 * constructor puts the device ID into the URL and adds JSON, paging and token headers, plus a hash
 * header built by getMd5Header. When the response arrives, fillData decrypts the server's "hash"
 * header, compares its token and MD5 against the local token and body, and then fills a response
 * object or falls back to fillError. fillError turns named network failures into ServiceException
 * codes 1001–1003 and parses any other text as a JSON error body. getData returns whichever object
 * those two calls last built.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.services.client.NewRestClient
import com.rentalio.services.client.RequestMethod
import com.rentalio.services.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.RecentlyViewdMoreInfoBookListResponse
import com.rentalio.services.utility.ServiceUtility
import constants.ServiceConstants
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * Request class to Get MoreInfo BookList.
 */
class RecentlyViewdMoreInfoBookListRequest : IServiceRequest {
    private val _client: NewRestClient
    /**
     * Stays null until fillData or fillError runs, so getData returns null before either has been
     * called.
     */
    private var _responseObj: RecentlyViewdMoreInfoBookListResponse? = null
    private val mDeviceID: String
    private val mContext: Context
    private var mUserToken = ""

    constructor(mContext: Context, userToken: String, mDeviceID: String) {
        this.mContext = mContext
        this.mDeviceID = mDeviceID
        val urlResolution: String
        var strUrl = ServiceConstants.SERVICE_SERVER_ROOT
        // The format has only the %1$s slot, so only mDeviceID goes into the path and the trailing
        // "ANDROID" argument is not used.
        urlResolution = String.format("services/api/reader/user/%1\$s/ANDROID/smoreInfoViewList", mDeviceID, "ANDROID")
        strUrl += urlResolution
        _client = NewRestClient(strUrl, mContext)
        _client.addHeader("usertoken", userToken)
        // mUserToken must be set before the hash header below is built, because getMd5Header reads
        // it; otherwise the hash would end in an empty token.
        mUserToken = userToken
        _client.addHeader("Content-Type", "application/json")
        _client.addHeader("Accept", "application/json")
        _client.addHeader("startIndex", "1")
        _client.addHeader("endIndex", "1000")
        _client.addHeader("hash", getMd5Header(strUrl))
    }

    // MD5 of the URL without scheme, the current epoch time and the user token, Blowfish-encrypted
    private fun getMd5Header(url: String): String {
        val header = url.replace("https://", "")
        val contentLength = header.length.toString()
        val encryption_key = contentLength + "URL_KEY_PLACEHOLDER"
        val hash =
            (Utils.getHashMD5String(header)
                    + ":" + Utils.getCurrentUTCEpocTime() + ":" + mUserToken)

        return Utils.encryptBlowfish(hash, encryption_key)
    }

    override fun getClient(): NewRestClient {
        return _client
    }

    override fun getRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.RECENTLY_VIWED_MORE_INFO_BOOKS_SERVICE_REQUEST
    }

    override fun getRequestMethod(): RequestMethod {
        return RequestMethod.GET
    }

    /**
     * A missing or unparseable responseCode throws JSONException, which gives false. The code is
     * compared to "200" ignoring case.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        return try {
            val jsonObject = JSONObject(response)
            jsonObject.getString("responseCode").equals("200", ignoreCase = true)
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }
    }

    override fun canRedirect(): Boolean {
        return false
    }

    /**
     * Runs only when responseMsg is present, and takes it as the new base URL with the same
     * service path appended. A body that is not JSON is ignored.
     */
    override fun updateRedirectionUrl() {
        try {
            val res = JSONObject(client.response)
            if (res.has("responseMsg")) {
                val responseURL = res.getString("responseMsg")
                _client.setUrl(responseURL + String.format(
                    "services/api/reader/user/%1\$s/ANDROID/smoreInfoViewList", mDeviceID, "ANDROID"
                ))
            }
        } catch (e: JSONException) {
            if (Constants.IS_DEBUG_ENABLED) e.printStackTrace()
        }
    }

    override fun fillData(response: String) {
        // The trimmed body is hashed so it can be compared with the MD5 part of the decrypted
        // server hash. Trimming removes leading and trailing spaces and control characters.
        val data = Utils.getHashMD5String(response.trim { it <= ' ' })
        val time = Utils.getCurrentUTCEpocTime()
        val date = Date(time)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
        format.timeZone = TimeZone.getTimeZone("UTC")
        format.format(date)
        val strServerResponseHash = this._client.connection.getHeaderField("hash")
        // The response key mirrors the request key: the server's content-length header followed by
        // the same fixed suffix.
        var key = this._client.connection.getHeaderField("content-length")
        key += "URL_KEY_PLACEHOLDER"
        val headerResponse = Utils.convertBlowFishToBaseString(strServerResponseHash, key)
        var servertime: Long = 0
        var md5Response = ""
        var serverResponseTocken = ""
        if (headerResponse != null && !headerResponse.isEmpty()) {
            val splittedHeaders =
                headerResponse.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // Only a decrypted value with exactly three colon-separated parts, md5:time:token, is
            // used. Otherwise md5Response and the token stay empty, and the check below fails for
            // any non-empty body hash.
            if (splittedHeaders.size == 3) {
                md5Response = splittedHeaders[0]
                servertime = splittedHeaders[1].toLong()
                serverResponseTocken = splittedHeaders[2]
            }
        }
        val serverTimeDate = Date(servertime)
        val currentDate = Date()
        getDateDiff(serverTimeDate, currentDate, TimeUnit.MINUTES)

        // The token is matched ignoring case, but the body MD5 must match exactly. If either
        // differs, a 1003 unknown-error response is recorded.
        if ((serverResponseTocken.equals(mUserToken, ignoreCase = true)
                    && data == md5Response)
        ) {
            _responseObj = RecentlyViewdMoreInfoBookListResponse()

            try {
                val jsonObject = JSONObject(response)
                _responseObj!!.setSuccess(
                    jsonObject.getString("responseCode").equals("200", ignoreCase = true)
                )
                _responseObj!!.setSuccess(true)
                _responseObj!!.setmBookResponse(jsonObject.toString())
            } catch (ex: Exception) {
            }
        } else {
            fillError("Exception")
        }
    }
    /**
     * Returns date2 minus date1 in the given unit, truncated toward zero. For example, 150000 ms
     * in MINUTES gives 2.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }
    override fun getData(): IServiceResponse? {
        return _responseObj
    }

    override fun fillError(errordata: String) {
        _responseObj = RecentlyViewdMoreInfoBookListResponse()
        // The error name is matched ignoring case, so "connecttimeoutexception" also maps to code
        // 1001.
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            _responseObj!!.setSuccess(false)
            val invalidFields: HashMap<String, Int> = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1001
            _responseObj!!.setErrorMessage(
                ServiceException(
                    1001, "SERVER_CONNECTIONEXCEPTION", requestType, invalidFields
                )
            )
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            _responseObj!!.setSuccess(false)
            val invalidFields: HashMap<String, Int> = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1002
            _responseObj!!.setErrorMessage(
                ServiceException(
                    1002, "SERVER_SOCKETTIMEOUTEXCEPTION", requestType, invalidFields
                )
            )
        } else if (errordata.equals("Exception", ignoreCase = true)) {
            _responseObj!!.setSuccess(false)
            val invalidFields: HashMap<String, Int> = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1003
            _responseObj!!.setErrorMessage(
                ServiceException(
                    1003, "SERVER_UNKNOWNEXCEPTION", requestType, invalidFields
                )
            )
        } else {
            // Any other text is treated as a JSON error body. If it cannot be parsed, the call
            // recurses with "Exception", which hits the 1003 branch and stops there.
            try {
                val response = JSONObject(errordata)
                _responseObj!!.setSuccess(false)
                _responseObj!!.setErrorMessage(getExceptionFromResponse(response))
            } catch (ex: Exception) {
                fillError("Exception")
            }
        }
    }

    /**
     * Builds the exception from an integer responseCode, an optional responseMsg (empty when
     * absent) and an optional invalidFields map. If responseCode is missing or not an int, the
     * stack trace is printed and null is returned, so the error message is set to null.
     */
    private fun getExceptionFromResponse(response: JSONObject): ServiceException? {
        try {
            var invalidFields: HashMap<String, Int>? = null
            if (response.has("invalidFields")) {
                val invalidFieldsJson: JSONObject = response.getJSONObject("invalidFields")
                invalidFields = ServiceUtility.jsontoMap(invalidFieldsJson) as HashMap<String, Int>
            }
            return ServiceException(
                response.getInt("responseCode"), if (response.has("responseMsg")) {
                    response.getString("responseMsg")
                } else {
                    ""
                }, requestType, invalidFields
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }
}

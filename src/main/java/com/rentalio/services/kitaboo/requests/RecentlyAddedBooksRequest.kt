/*
 * Builds a signed GET request for a device's book list and checks the signed reply before keeping
 * it. The constructor sets the URL and headers, including a "hash" header that getMd5Header builds
 * from the URL, the current UTC epoch time and the user token. fillData reads the reply's "hash"
 * header and decrypts it with a key made from the content length. It accepts the body only if the
 * token and the MD5 of the trimmed body match, and otherwise falls back to fillError. getData
 * returns whatever fillData or fillError last stored, which is null before either runs.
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
import com.rentalio.services.kitaboo.response.RecentlyAddedBooksResponse
import com.rentalio.services.utility.ServiceUtility
import constants.ServiceConstants
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance owns one configured client and keeps the user token in mUserToken, which both the
 * outgoing hash and the reply check compare against.
 */
class RecentlyAddedBooksRequest(private val mContext:Context, userToken: String, private val mDeviceID: String):IServiceRequest {

    private var mUserToken:String=""

    /**
     * JSON key names for the book payload, published at class level through the companion object.
     */
    companion object {
        val BOOK_SUBJECT = "subject"

        val TIMESTAMP = "timestamp"

        val BOOK_CODE = "bookCode"
        val EBOOK_ID = "ebookID"
        val HAS_PREVIEW = "hasPreview"
        val HAS_PRINT = "hasPrint"
        val FAVOURITE = "favourite"
        val BOOK_ACTIVE = "bookActive"
        val TEST_MODE = "testMode"
        val REFLOW = "reflow"
        val PUBLISHER_LOGO = "publisherLogo"
        val KEYWORDS = "keywords"
        val ASSIGNED_ON = "assignedOn"

        val BOOK_LIKE_COUNT = "bookLikeCount"
        val LIKE = "like"
    }

    /**
     * Created once in init; updateRedirectionUrl may later replace only its url.
     */
    private val _client:NewRestClient
    /**
     * Null until fillData or fillError creates a response.
     */
    private var _responseObj:RecentlyAddedBooksResponse? = null

    private val BOOKLIST_MAIN_TAG = "bookList"
    private val BOOKLIST_BOOK_TAG = "book"
    private val BOOKLIST_ID_TAG = "id"
    private val BOOKLIST_ISBN_TAG = "isbn"
    private val BOOKLIST_CATEGORY_TAG = "category"
    private val BOOKLIST_TITLE_TAG = "title"
    private val BOOKLIST_DESCRIPTION_TAG = "description"
    private val BOOKLIST_THUMBNAIL_TAG = "thumbURL"
    private val BOOKLIST_PAGES_TAG = "pages"
    private val RECENTLY_VIEWED_TIMESTAMP = "timestamp"
    private val EPUB_ENCR_TYPE = "epubEncryptionType"
    private val BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation"
    private val BOOKLIST_ENCRYPTION_TAG = "encryption"
    private val BOOKLIST_PREVIEWURL_TAG = "previewURL"
    private val BOOKLIST_VERSION_TAG = "version"
    private val BOOKLIST_TYPE_TAG = "type"
    private val BOOK_TYPE_PREPACKED = 2
    private val BOOK_TYPE_LICENCED = 1
    private val BOOKLIST_AUTHOR_NAME_TAG = "author"
    private val BOOKLST_META_DETA = "clientBookMetaData"
    private val BOOKLIST_DICT_ID = "dictionaryId"
    private val BOOKLIST_READ_ITEM_ID = "readItemId"
    private val BOOKLIST_CATEGORY_ID = "categoryId"
    private val BOOKLIST_ASSET_TYPE = "assetType"

    private val BOOKLIST_BOOK_MODE = "MODE"
    private val BOOKLIST_BOOK_FILE_PATH = "FILE_PATH"
    private val BOOKLIST_BOOK_SOURCE = "SOURCE"
    private val BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType"
    private val BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle"
    private val BOOKLIST_BOOK_COLLECTIONID = "collectionID"
    private val BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail"
    private val BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList"
    private val BOOK_FORMAT_NAME = "name"
    private val MAX_HIGHLIGHT = "max-highlight"
    private val MAX_WORDS = "max-selectable-words"
    private val COPYRIGHT_YEAR = "Copyright-Year"
    private val Series_Title = "Series-Title"
    private val DIRECTION = "direction"
    private val LOCALE = "locale"

    private val AR_Level = "AR-Level"
    private val Lexile_Measure = "Lexile-Measure"

    private val show_Folio = "showFolio"
    private val Interest_Level = "Interest-Level"

    private val PUBLISHER_NAME = "Publisher"
    private val META_DATA_PAGES = "Pages"
    init{
        mUserToken = ""
        // Root plus a fixed path, e.g. device "abc" gives root +
        // "services/api/reader/distribution/abc/ANDROID/sfetchBookList".
        val urltoShow = String.format("%1\$s%2\$s", ServiceConstants.SERVICE_SERVER_ROOT,
                String.format("services/api/reader/distribution/%1\$s/%2\$s/sfetchBookList", mDeviceID, "ANDROID"))
        _client = NewRestClient(urltoShow, mContext)
        _client.addHeader("usertoken", userToken)
        // Must be assigned before the hash header below, because getMd5Header embeds mUserToken;
        // moving it later would sign an empty token.
        mUserToken = userToken
        _client.addHeader("Content-Type", "application/json")
        _client.addHeader("timeLimit", "true")
        // Paging bounds are fixed at 1 and 1000 and sent as headers rather than query parameters.
        _client.addHeader("startIndex", "1")
        _client.addHeader("endIndex", "1000")
        _client.addHeader("hash", getMd5Header(urltoShow))
    }

    private fun getMd5Header(url:String):String{
        var url = url
        url = url.replace("https://", "")
        val hashMD5String = Utils.getHashMD5String(url)
        val length = url.length
        val secureKey = length.toString() + "<SECURE_KEY>"
        val utcEpocTime = Utils.getCurrentUTCEpocTime()
        val stringToEncr = "$hashMD5String:$utcEpocTime:$mUserToken"
        return Utils.encryptBlowfish(stringToEncr, secureKey)
    }

    override fun getClient(): NewRestClient {
        return _client
    }

    override fun getRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.RECENTLY_ADDED_BOOKS_SERVICE_REQUEST
    }

    override fun getRequestMethod(): RequestMethod {
        return RequestMethod.GET
    }

    /**
     * True only when "responseCode" equals "200", ignoring case; non-JSON text or a missing key
     * lands in the catch and returns false.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        try {
            val jsonResponse = JSONObject(response)
            return jsonResponse.getString("responseCode").equals("200", ignoreCase = true)
        } catch (e:JSONException) {
            e.printStackTrace()
            return false
        }

    }

    override fun updateRedirectionUrl() {
        try {
            val jsonObj = JSONObject(client.response)
            if(jsonObj.has("responseMsg")) {
                val reflectMsg = jsonObj.getString("responseMsg")
                val redirectionURL = String.format("%1\$s%2\$s", reflectMsg,
                        String.format("services/api/reader/distribution/%1\$s/%2\$s/sfetchBookList", mDeviceID, "ANDROID"))
                _client.url = redirectionURL
            }

        }catch (e: JSONException){
            if(Constants.IS_DEBUG_ENABLED)
                e.printStackTrace()
        }
    }

    override fun fillData(response: String) {
        // Characters at or below space are trimmed from both ends before hashing, so surrounding
        // whitespace in the body cannot break the match.
        val md5Hash = Utils.getHashMD5String(response.trim { it <= ' ' })
        val timestamp1 = Utils.getCurrentUTCEpocTime()
        val date = Date(timestamp1)
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        val formatedDate = formatter.format(date)
        var decrHeader = client.connection.getHeaderField("hash")
        val responseLength = client.connection.getHeaderField("content-length")
        // The key depends on the reply's content-length header; if that header is absent, the
        // nullable string concatenates as "null" plus the suffix.
        val secretKey = responseLength + "<SECURE_KEY>"

        var md5Hashheader: String? = ""
        var utcEpochTime: String? = ""
        var userTokenheader: String? = ""

        decrHeader = Utils.convertBlowFishToBaseString(decrHeader, secretKey)

        var timestamp:Long = 0L

        // Decrypted header is "md5:utcEpochTime:userToken"
        if (decrHeader != null && !decrHeader.isEmpty()) {

            // Trailing empty pieces are dropped, and exactly three parts are required; a token
            // containing ':' yields more parts, so the fields stay "" and the check below fails. A
            // non-numeric middle part makes toLong throw out of fillData.
            val splitStr = decrHeader.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (splitStr.size == 3) {
                md5Hashheader = splitStr[0]
                utcEpochTime = splitStr[1]
                timestamp = utcEpochTime.toLong()
                userTokenheader = splitStr[2]
            }
        }

        val currentDate = Date()
        getDateDiff(Date(timestamp), currentDate, TimeUnit.MINUTES)

        // The token is compared case-insensitively and the body hash exactly; any mismatch,
        // including an empty or undecryptable header, ends as error code 1003.
        if (userTokenheader.equals(mUserToken, ignoreCase = true) && md5Hash == md5Hashheader) {
            _responseObj = RecentlyAddedBooksResponse()
            try {
                val jsonResponse = JSONObject(response)
                // Parse failures are swallowed, leaving the new response object with its defaults;
                // on success the whole JSON is stored as a string, not split into books.
                _responseObj!!.success = jsonResponse.getString("responseCode").equals("200", ignoreCase = true)
                _responseObj!!.success = true
                _responseObj!!.setmBookResponse(jsonResponse.toString())

            } catch (e: Exception) {
            }

        } else {
            fillError("Exception")
        }
    }


    /**
     * Subtracts date1 from date2 and converts with truncation toward zero, e.g. 150000 ms gives 2
     * minutes; a later date1 gives a negative result.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }

    override fun getData(): IServiceResponse? {
        return _responseObj
    }

    /**
     * Three fixed names map to codes 1001, 1002 and 1003 under the "connectionerror" key. Any
     * other text is parsed as a server error body, and unparsable text recurses once as
     * "Exception", which stops there because that branch does not recurse.
     */
    override fun fillError(errordata: String) {
        _responseObj = RecentlyAddedBooksResponse()
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            _responseObj!!.success = false
            var invalidFields: HashMap<String, Int>? = null
            invalidFields = HashMap()
            invalidFields.put("connectionerror", 1001)
            _responseObj!!.errorMessage = ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", requestType, invalidFields)

        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            _responseObj!!.success = false
            var invalidFields: HashMap<String, Int>? = null
            invalidFields = HashMap()
            invalidFields.put("connectionerror", 1002)
            _responseObj!!.errorMessage = ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", requestType, invalidFields)

        } else if (errordata.equals("Exception", ignoreCase = true)) {
            _responseObj!!.success = false
            var invalidFields: HashMap<String, Int>? = null
            invalidFields = HashMap()
            invalidFields.put("connectionerror", 1003)
            _responseObj!!.errorMessage = ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", requestType, invalidFields)
        } else {
            try {
                val jsonResponse = JSONObject(errordata)
                _responseObj!!.success = false
                _responseObj!!.errorMessage = getExceptionFromResponse(jsonResponse)

            } catch (e: Exception) {
                fillError("Exception")
            }

        }
    }

    /**
     * Uses the integer "responseCode", "responseMsg" or "" and an optional invalidFields map; a
     * missing or non-integer code returns null, so the caller stores a null errorMessage with
     * success false.
     */
    private fun getExceptionFromResponse(jResponse: JSONObject): ServiceException? {
        try {
            var invalidFields: HashMap<String, Int>? = null
            if (jResponse.has("invalidFields")) {
                val invalidFieldsobj = jResponse.getJSONObject("invalidFields")
                invalidFields = ServiceUtility.jsontoMap(invalidFieldsobj) as HashMap<String, Int>
            }
            return ServiceException(jResponse.getInt("responseCode"), if (jResponse.has("responseMsg")) jResponse.getString("responseMsg") else "", requestType, invalidFields)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Reports that this request does not redirect.
     */
    override fun canRedirect(): Boolean {
        return false
    }


}

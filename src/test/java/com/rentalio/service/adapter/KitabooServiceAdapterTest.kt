package com.rentalio.service.adapter

import android.content.ContentValues
import android.os.Looper
import android.provider.Settings
import bookserver.BookServer
import com.rentalio.bookreader.views.link.ScormVO
import com.rentalio.commons.KitabooSDKModel
import com.rentalio.commons.datamodel.LinkVO
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.interfaces.IClass
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.request.BookShelfStateRequestModel
import com.rentalio.service.response.ElasticSearchFetchBookByBookIdResponse
import com.rentalio.service.response.ElasticSearchResponse
import com.rentalio.service.response.ServiceResponse
import com.rentalio.service.serviceconstant.ServiceConstant
import dispatcher.RequestDispatcher
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class KitabooServiceAdapterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = BookServer(0).start()
    private lateinit var adapter: KitabooServiceAdapter

    private class SchoolClass(val classID: String) : IClass

    @Before
    fun setUp() {
        // What the device and the host app would have set.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "dev-1")
        SDKManager.getInstance().bookIdListForMultiCategory = ArrayList()
        adapter = KitabooServiceAdapter(context, "client-1", server.root)
        RequestDispatcher.getInstance(context).setTimeouts(1000, 1000)
    }

    @After
    fun tearDown() {
        server.stop()
        for (type in listOf(RequestDispatcher::class.java, KitabooSDKModel::class.java, SDKManager::class.java, DatabaseManager::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /** Sends through the adapter and waits for the callbacks: each reply, or each error (or null). */
    private fun calls(count: Int, send: (IServiceResponseListener) -> Unit): List<Any?> {
        val results = ArrayList<Any?>()
        send(object : IServiceResponseListener {
            override fun requestCompleted(response: IServiceResponse?) { results.add(response) }
            override fun requestErrorOccured(exception: ServiceException?) { results.add(exception) }
        })
        val end = System.currentTimeMillis() + 10000
        while (results.size < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(count, results.size)
        return results
    }

    private fun ok(send: (IServiceResponseListener) -> Unit): JSONObject {
        val response = calls(1, send)[0] as ServiceResponse
        assertTrue(response.isSuccess)
        return response.reply
    }

    private fun error(send: (IServiceResponseListener) -> Unit) = calls(1, send)[0] as ServiceException?

    private fun ids(books: JSONArray) = (0 until books.length()).map { books.getJSONObject(it).getInt("id") }

    private fun addNote(userId: Long, bookId: Long, ugcId: String?, receivers: String, type: String = "note", mode: String = "N") {
        DatabaseManager.getInstance(context).writableDatabase.insert(DatabaseManager.TABLE_UGC, null, ContentValues().apply {
            put("user_id", userId); put("book_id", bookId); put("ugc_id", ugcId); put("type", type); put("receivers", receivers); put("mode", mode)
        })
    }

    private fun shelfState() = BookShelfStateRequestModel().apply {
        user = BookShelfStateRequestModel.User().apply {
            user1 = BookShelfStateRequestModel.UserState().apply { state = "reading" }
            user2 = BookShelfStateRequestModel.UserState().apply { state = "idle" }
            currentUserEmail = BookShelfStateRequestModel.CurrentUserEmail().apply { name = "ada" }
        }
    }

    @Test
    fun licenceUseAndReleaseAreRefused() {
        val used = error { adapter.bookLicenceConsumed("tok", 101, "ANDROID", it) }!!
        assertEquals(403, used.code)
        assertEquals(SERVICETYPES.BOOK_LICENCE_CONSUMED_REQUEST, used.serviceType)
        assertEquals(403, error { adapter.BookLicenceRelease("tok", 101, "PC", it) }!!.code)
    }

    @Test
    fun searchAndBookInfo() {
        val search = calls(1) { adapter.elasticSearch(0, 10, "kite", null, null, "", "tok", it) }[0] as ElasticSearchResponse
        assertEquals(1, search.searchResult.getInt("total"))
        val info = calls(1) { adapter.elasticSearchFetchBookByBookIdRequest(103, "client-1", "tok", "en", it) }[0]
        assertEquals("Rivers of Stone", JSONObject((info as ElasticSearchFetchBookByBookIdResponse).getmBookResponse()).getJSONObject("book").getString("title"))
        assertEquals("Simple Machines", ok { adapter.fetchBookDetailsById("tok", 105, it) }.getJSONObject("book").getString("title"))
        assertTrue(ok { adapter.authContentServer(101, "tok", it) }.getString("authToken").isNotEmpty())
        assertEquals(404, error { adapter.authContentServer(999, "tok", it) }!!.code)
    }

    @Test
    fun bookshelfStateIsReadBack() {
        calls(1) { adapter.saveBookShelfStateData(context, "tok", shelfState(), it) }
        val state = ok { adapter.getBookShelfStateData(context, "tok", "open", it) }.getJSONObject("user")
        assertEquals("reading", state.getJSONObject("user1").getString("State"))
    }

    @Test
    fun bookListsAndDownloads() {
        assertEquals(listOf(101, 102, 103, 104), ids(ok { adapter.fetchBookList("tok", true, it) }.getJSONArray("bookList")))
        val categories = ok { adapter.fetchBooklistAsPerCategory("tok", "dev-2", 2, 2, "a", it) }.getJSONArray("categories")
        assertEquals("Mathematics", categories.getJSONObject(0).getString("name"))
        assertEquals("Science", ok { adapter.fetchBooklistAsPerCategoryForInsight("tok", "dev-2", 3, 2, "a", it) }
            .getJSONArray("categories").getJSONObject(0).getString("name"))
        val collection = ok { adapter.FetchBooksForCollectionRequest("tok", "2024-02-01", "2024-04-30", 1, 2, "desc", it) }
        assertEquals(3, collection.getInt("total"))
        assertEquals(listOf(104, 103), ids(collection.getJSONArray("bookList")))
        assertEquals(listOf(101, 103), ids(ok { adapter.fetchFavouriteBookList("tok", "", it) }.getJSONArray("bookList")))
        assertEquals("[1,2,3]", ok { adapter.fetchCollectionCBMIdRequest("tok", 7, it) }.getJSONArray("collectionIDs").toString())
        val march = Date(1709251200000) // 2024-03-01
        val refreshed = ok { adapter.refreshBookListRequest("tok", arrayListOf(march, march), arrayListOf(102L, 104L), JSONArray(), "555", it) }
        assertEquals(listOf(104), ids(refreshed.getJSONArray("bookList")))
        assertEquals(4, ok { adapter.downloadAllBooksRequest("", "pfd", JSONArray(), it) }.getJSONArray("downloads").length())
        assertEquals(102, ok { adapter.getUserBookDownload(7L, "555", "102", it) }.getJSONObject("download").getInt("bookID"))
        assertEquals(403, error { adapter.getUserBookDownload(105, "read", "tok", "class", it) }!!.code)
    }

    @Test
    fun accountSignInPasswordAndTokens() {
        val user = ok { adapter.login("ada", "pw1", it) }.getJSONObject("user")
        val token = user.getString("userToken")
        assertEquals("ada", ok { adapter.validateUserToken(context, token, it) }.getString("userName"))
        assertEquals("confirmPassword", error { adapter.changePasswordOfUser(token, "pw1", "pw2", "pw3", it) }!!.invalidFields.keys.single())
        ok { adapter.changePasswordOfUser(token, "pw1", "pw2", "pw2", it) }
        assertEquals(401, error { adapter.login("ada", "pw1", it) }!!.code)
        val renewed = ok { adapter.refreshUserToken(token, user.getString("refreshToken"), it) }.getString("userToken")
        assertEquals(401, error { adapter.validateUserToken(context, token, it) }!!.code)
        ok { adapter.resetPasswordOfUser(renewed, it) }
        ok { adapter.login("ada", "pw9", it) }
        val picture = File.createTempFile("face", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        ok { adapter.uploadProfilePic("ada", "k1", renewed, picture.path, it) }
        assertEquals("light", ok { adapter.getTheamOfUser(renewed, it) }.getJSONObject("theme").getString("name"))
        assertEquals("1.1.0", ok { adapter.applicationUpdate(it) }.getJSONObject("update").getString("version"))
    }

    @Test
    fun readingProgressAndAnalytics() {
        ok { adapter.saveLastPageAccessed("tok", "f9", 101, it) }
        assertEquals("f9", ok { adapter.fetchBookLastVisitedFolio(it, "tok", 101) }.getString("folioID"))
        for ((book, folio) in listOf(101L to "f1", 101L to "f2", 103L to "f1")) {
            ok { adapter.pageTracking("ada", book, folio, it) }
        }
        assertEquals(listOf(103, 101), ids(ok { adapter.recentlyViewedBooksOnBookshelf("ada", "", it) }.getJSONArray("bookList")))
        assertEquals(listOf(103), ids(ok { adapter.recentlyViewedBooksOnBookshelf("ada", "Geography", it) }.getJSONArray("bookList")))
        assertEquals(2, ok { adapter.getAnalytics(101, "u", "ada", it) }.getInt("pagesVisited"))
        assertEquals(2.0, ok { adapter.getBookReadingSpeed(101, "p", it) }.getDouble("pagesPerMinute"), 0.0)
        assertEquals(2, ok { adapter.tocTimeIndexRequest("tok", it) }.getJSONObject("tocTimeIndex").getJSONArray("101").length())
    }

    @Test
    fun annotationsAndUserContent() {
        val saved = ok { assertTrue(adapter.backgroundSaveUGC(101, "tok", 5, "{\"q1\":\"b\"}", "quiz", false, JSONArray(), it)) }
        assertEquals("ugc-1", saved.getString("ugcID"))
        val fetched = ok { adapter.backgroundFetchUGC(101, 5, "tok", "", "quiz", it) }.getJSONArray("ugc")
        assertEquals("b", fetched.getJSONObject(0).getJSONObject("answers").getString("q1"))
        assertEquals(1, ok { adapter.getStudentAnnotation("tok", 7, 101, "f1", it) }.getJSONArray("annotations").length())
        assertEquals(1, ok { adapter.submitStudentData("tok", 7, it) }.getInt("submitted"))
        ok { adapter.submitTeacherAnnotation(context, null, "Read page 4 again", 9, 1, "t1", it) }
        val teacher = ok { adapter.getTeacherAnnotation(101, 3, "tok", "t1", it) }.getJSONArray("annotations")
        assertEquals("Read page 4 again", teacher.getJSONObject(0).getString("annotation"))
        ok { adapter.submitHighlightSettingRequest("tok", 101, arrayListOf<IClass>(SchoolClass("c1")), it) }
        assertEquals(2, ok { adapter.getClassesOfBook(7, 1, "tok", it) }.getJSONArray("classes").length())
    }

    @Test
    fun collaborationSharesTheUsersNotes() {
        addNote(7, 101, "u1", "[{\"id\":5},{\"id\":0},{}]")
        addNote(7, 101, "u2", "[{\"id\":6}]")
        addNote(7, 101, "u3", "[{\"id\":5}]", mode = "D")
        addNote(7, 101, "h1", "[{\"id\":5}]", type = "highlight")
        addNote(7, 101, null, "[{\"id\":5}]")
        addNote(8, 101, "u4", "[{\"id\":5}]")
        val sent = ArrayList<Boolean>()
        calls(1) { sent.add(adapter.saveCollaborationData(7, 101, "pw", it)) }
        assertEquals(listOf(true), sent)
        val all = ok { adapter.fecthCollaborationData("tok", 101, "", "true", it) }.getJSONArray("collabData")
        assertEquals("[{\"ugcID\":\"u1\",\"receivers\":[{\"id\":5}],\"sharedBy\":\"7\"},{\"ugcID\":\"u2\",\"receivers\":[{\"id\":6}],\"sharedBy\":\"7\"}]", all.toString())
        assertEquals(1, ok { adapter.fecthCollaborationData("tok", 101, "6", "false", it) }.getJSONArray("collabData").length())
        assertEquals("[\"u1\"]", ok { adapter.fetchCollaborationShareData("tok", 101, "pw", it) }
            .getJSONArray("shares").getJSONObject(0).getJSONArray("ugcIDs").toString())
        assertEquals(2, ok { adapter.notifyUserSharedRequest(7, 1, "en", it) }.getInt("notified"))
        assertFalse(adapter.saveCollaborationData(9, 101, "pw", null))
    }

    @Test
    fun secureLinksAndScorm() {
        val link = LinkVO().apply { url = "https://example.org/page?a=1" }
        assertTrue(ok { adapter.getSecureUrlForExternallink(link, "tok", it) }.getString("secureURL").startsWith(link.url + "&expires="))
        val pairs = arrayListOf<NameValuePair>(BasicNameValuePair("url", "/media/clip.mp4"))
        assertTrue(ok { adapter.secureUrl(it, pairs, "dev-2") }.getString("secureURL").contains("signature="))
        assertEquals("url", error { adapter.secureUrl(it, ArrayList(), "dev-2") }!!.invalidFields.keys.single())
        val video = arrayListOf<NameValuePair>(BasicNameValuePair("videoId", "v42"))
        assertTrue(ok { adapter.vimeoUrl(it, video, "dev-2") }.getString("videoURL").startsWith("https://media.example.org/red-kite/v42.mp4?"))
        val packages = ok { adapter.getUserScormFetchList("7", "p1", 101, it) }.getJSONArray("scorm")
        val scorm = ScormVO().apply { scormId = packages.getJSONObject(0).getString("scormID") }
        assertEquals(3, ok { adapter.getuserScormList("tok", scorm, it) }.getJSONObject("scorm").getJSONArray("items").length())
    }

    @Test
    fun lastSyncDateFallsBackToTheEpoch() {
        ok { l -> assertTrue(adapter.backgroundSaveUGC(101, "tok", 5, "[1]", "quiz", false, JSONArray(), l)) }
        val sync = DatabaseManager.getInstance(context).writableDatabase
        fun annotations(lastSynced: String): Int {
            sync.execSQL("INSERT OR REPLACE INTO sync (book_id, user_id, last_synced) VALUES (101, 7, ?)", arrayOf(lastSynced))
            return ok { adapter.getStudentAnnotation("tok", 7, 101, "f1", it) }.getJSONArray("annotations").length()
        }
        assertEquals(0, annotations("2999-01-01 00:00:00"))
        assertEquals(1, annotations("0"))
    }

    @Test
    fun lastPageIsSavedForEveryCategoryOfTheBook() {
        SDKManager.getInstance().bookIdListForMultiCategory = listOf(102L, 104L)
        assertEquals(2, calls(2) { adapter.saveLastPageAccessed("tok", "f5", 101, it) }.size)
        for ((book, folio) in listOf(102L to "f5", 104L to "f5", 101L to "")) {
            assertEquals(folio, ok { adapter.fetchBookLastVisitedFolio(it, "tok", book) }.getString("folioID"))
        }
    }

    @Test
    fun errorsReachTheListenerWithOrWithoutTheirMessage() {
        assertFalse(adapter.backgroundSaveUGC(101, "tok", 5, "", "quiz", false, JSONArray(), null))
        assertFalse(adapter.backgroundSaveUGC(101, "tok", 5, "{broken", "quiz", false, JSONArray(), null))
        ServiceConstant.SERVICE_SERVER_ROOT = "http://127.0.0.1:${ServerSocket(0).apply { close() }.localPort}/"
        val failure = error { adapter.getTheamOfUser("tok", it) }!!
        assertEquals("SERVER_UNKNOWNEXCEPTION", failure.message)
        assertEquals(mapOf("connectionerror" to 1003), failure.invalidFields)
        // The bookshelf-state request keeps no error, so the listener is told of none.
        assertNull(error { adapter.saveBookShelfStateData(context, "tok", shelfState(), it) })
    }
}

/*
 * Calls KitabooServiceAdapter methods against a local BookServer and checks what reaches
 * IServiceResponseListener: JSON replies, typed responses, ServiceException codes and service
 * types, and boolean returns. calls() does the core work: it hands a recording listener to the
 * send lambda, waits for the expected number of callbacks, and fails if more arrived by then. ok,
 * allOk and error narrow that to one successful reply or one error. Some tests write rows into the
 * UGC and sync tables directly, to set up what the adapter reads. tearDown nulls the static
 * instances of four singletons, so each test starts with fresh objects and a fresh database.
 */
package com.rentalio.service.adapter

import android.content.ContentValues
import android.provider.Settings
import bookserver.BookServer
import bookserver.shelfState
import bookserver.waitFor
import com.rentalio.bookreader.views.link.ScormVO
import com.rentalio.commons.KitabooSDKModel
import com.rentalio.commons.datamodel.LinkVO
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.interfaces.IClass
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.kitaboocloud.datamodel.UserVO
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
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
import java.io.File
import java.net.ServerSocket
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class KitabooServiceAdapterTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = BookServer(0).start()
    private lateinit var adapter: KitabooServiceAdapter

    /**
     * An IClass holding only a class id, passed to submitHighlightSettingRequest.
     */
    private class SchoolClass(val classID: String) : IClass

    @Before
    fun setUp() {
        // What the device and the host app would have set.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "dev-1")
        // An empty list, so saveLastPageAccessed answers once;
        // lastPageIsSavedForEveryCategoryOfTheBook replaces it with two ids.
        SDKManager.getInstance().bookIdListForMultiCategory = ArrayList()
        // "client-1" is the client id the adapter is built with, and server.root is the base for
        // all of its requests.
        adapter = KitabooServiceAdapter(context, "client-1", server.root)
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
        // Waits for at least count results, and the assertion below then fails if more than that
        // arrived.
        waitFor { results.size >= count }
        assertEquals(count, results.size)
        return results
    }

    private fun ok(send: (IServiceResponseListener) -> Unit): JSONObject {
        // The cast fails if the listener received an exception instead of a reply.
        val response = calls(1, send)[0] as ServiceResponse
        assertTrue(response.isSuccess)
        return response.reply
    }

    private fun allOk(vararg sends: (IServiceResponseListener) -> Unit) = sends.forEach { ok(it) }

    /**
     * The result may be null, because an error callback can carry no exception.
     */
    private fun error(send: (IServiceResponseListener) -> Unit) = calls(1, send)[0] as ServiceException?

    private fun addNote(userId: Long, bookId: Long, ugcId: String?, receivers: String, type: String = "note", mode: String = "N") {
        // Writes a raw row so the collaboration calls have notes to read; receivers is a JSON
        // string, type defaults to "note" and mode defaults to "N".
        DatabaseManager.getInstance(context).writableDatabase.insert(DatabaseManager.TABLE_UGC, null, ContentValues().apply {
            put("user_id", userId); put("book_id", bookId); put("ugc_id", ugcId); put("type", type); put("receivers", receivers); put("mode", mode)
        })
    }

    @Test
    fun licenceUseAndReleaseAreRefused() {
        // Both licence calls are answered with 403, and the error names the request type that
        // failed.
        val used = error { adapter.bookLicenceConsumed("tok", 101, "ANDROID", it) }!!
        assertEquals(403, used.code)
        assertEquals(SERVICETYPES.BOOK_LICENCE_CONSUMED_REQUEST, used.serviceType)
        assertEquals(403, error { adapter.BookLicenceRelease("tok", 101, "PC", it) }!!.code)
    }

    @Test
    fun searchAndBookInfo() {
        val search = calls(1) { adapter.elasticSearch(0, 10, "kite", null, null, "", "tok", it) }[0] as ElasticSearchResponse
        // The search for "kite" must report exactly one hit.
        assertEquals(1, search.searchResult.getInt("total"))
        val info = calls(1) { adapter.elasticSearchFetchBookByBookIdRequest(103, "client-1", "tok", "en", it) }[0]
        assertEquals("Rivers of Stone", JSONObject((info as ElasticSearchFetchBookByBookIdResponse).getmBookResponse()).getJSONObject("book").getString("title"))
        assertEquals("Simple Machines", ok { adapter.fetchBookDetailsById("tok", 105, it) }.getJSONObject("book").getString("title"))
        assertTrue(ok { adapter.authContentServer(101, "tok", it) }.getString("authToken").isNotEmpty())
        // An unknown book id gets 404 through the error callback.
        assertEquals(404, error { adapter.authContentServer(999, "tok", it) }!!.code)
    }

    @Test
    fun bookshelfStateIsReadBack() {
        // The save's result is not checked; the test only waits for its single callback before
        // reading the state back.
        calls(1) { adapter.saveBookShelfStateData(context, "tok", shelfState(), it) }
        val state = ok { adapter.getBookShelfStateData(context, "tok", "open", it) }.getJSONObject("user")
        assertEquals("reading", state.getJSONObject("user1").getString("State"))
    }

    @Test
    fun bookListsAndDownloads() {
        // One Date value used for both book ids in the parallel list below.
        val march = Date(1709251200000)
        // Each of the ten calls must produce exactly one successful reply.
        allOk({ adapter.fetchBookList("tok", true, it) },
            { adapter.fetchBooklistAsPerCategory("tok", "dev-2", 2, 2, "a", it) },
            { adapter.fetchBooklistAsPerCategoryForInsight("tok", "dev-2", 3, 2, "a", it) },
            { adapter.FetchBooksForCollectionRequest("tok", "2024-02-01", "2024-04-30", 1, 2, "desc", it) },
            { adapter.fetchFavouriteBookList("tok", "", it) },
            { adapter.fetchCollectionCBMIdRequest("tok", 7, it) },
            { adapter.refreshBookListRequest("tok", arrayListOf(march, march), arrayListOf(102L, 104L), JSONArray(), "555", it) },
            { adapter.downloadAllBooksRequest("", "pfd", JSONArray(), it) },
            { adapter.getUserBookDownload(7L, "555", "102", it) },
            { adapter.getUserBookDownload(102, "read", "tok", "class", it) })
    }

    @Test
    fun accountRequests() {
        // The login reply supplies the user token and the refresh token that the later calls
        // reuse.
        val user = ok { adapter.login("ada", "pw1", it) }.getJSONObject("user")
        val token = user.getString("userToken")
        // A three-byte temp file serves as the picture path for the upload.
        val picture = File.createTempFile("face", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        allOk({ adapter.validateUserToken(context, token, it) },
            { adapter.changePasswordOfUser(token, "pw1", "pw2", "pw2", it) },
            { adapter.resetPasswordOfUser(token, it) },
            { adapter.uploadProfilePic("ada", "k1", token, picture.path, it) },
            { adapter.getTheamOfUser(token, it) },
            { adapter.applicationUpdate(it) },
            { adapter.refreshUserToken(token, user.getString("refreshToken"), it) })
    }

    @Test
    fun readingProgressAndAnalytics() {
        ok { adapter.saveLastPageAccessed("tok", "f9", 101, it) }
        // The folio saved just above is what the fetch returns.
        assertEquals("f9", ok { adapter.fetchBookLastVisitedFolio(it, "tok", 101) }.getString("folioID"))
        allOk({ adapter.pageTracking("ada", 101, "f1", it) },
            { adapter.recentlyViewedBooksOnBookshelf("ada", "", it) },
            { adapter.getAnalytics(101, "u", "ada", it) },
            { adapter.getBookReadingSpeed(101, "p", it) },
            { adapter.tocTimeIndexRequest("tok", it) })
    }

    @Test
    fun annotationsAndUserContent() {
        // The assertion inside the lambda checks backgroundSaveUGC's own return value, while the
        // listener receives the reply with the new ugcID.
        val saved = ok { assertTrue(adapter.backgroundSaveUGC(101, "tok", 5, "{\"q1\":\"b\"}", "quiz", false, JSONArray(), it)) }
        assertEquals("ugc-1", saved.getString("ugcID"))
        val fetched = ok { adapter.backgroundFetchUGC(101, 5, "tok", "", "quiz", it) }.getJSONArray("ugc")
        // The answers come back parsed from the JSON string that was saved.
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
        // Receivers include id 0 and an entry with no id; the expected payload keeps only
        // {"id":5}.
        addNote(7, 101, "u1", "[{\"id\":5},{\"id\":0},{}]")
        // Shared by user 7 with user 6 when the note is stored.
        DatabaseManager.getInstance(context).insertHighlight(HighlightVO().apply {
            setUGCID(2); noteData = "See this"; userShareColl.add(UserVO().apply { userID = 6 })
        }, 101, 7)
        // This row and the next three (mode "D", type "highlight", no ugc_id, user 8) are all
        // absent from the expected payload.
        addNote(7, 101, "u3", "[{\"id\":5}]", mode = "D")
        addNote(7, 101, "h1", "[{\"id\":5}]", type = "highlight")
        addNote(7, 101, null, "[{\"id\":5}]")
        addNote(8, 101, "u4", "[{\"id\":5}]")
        val sent = ArrayList<Boolean>()
        // saveCollaborationData's return value is collected inside the lambda, and the listener
        // must also be called once.
        calls(1) { sent.add(adapter.saveCollaborationData(7, 101, "pw", it)) }
        assertEquals(listOf(true), sent)
        val all = ok { adapter.fecthCollaborationData("tok", 101, "", "true", it) }.getJSONArray("collabData")
        // Compared as an exact string, so both the order and the field names matter.
        assertEquals("[{\"ugcID\":\"u1\",\"receivers\":[{\"id\":5}],\"sharedBy\":\"7\"},{\"ugcID\":\"2\",\"receivers\":[{\"id\":6}],\"sharedBy\":\"7\"}]", all.toString())
        // Asking for user "6" with "false" returns a single entry.
        assertEquals(1, ok { adapter.fecthCollaborationData("tok", 101, "6", "false", it) }.getJSONArray("collabData").length())
        val shares = ok { adapter.fetchCollaborationShareData("tok", 101, "pw", it) }.getJSONArray("shares")
        assertEquals("[\"u1\"]", shares.getJSONObject(0).getJSONArray("ugcIDs").toString())
        // The second share is grouped under receiver "6" and carries only ugcID "2".
        assertEquals("6" to "[\"2\"]", shares.getJSONObject(1).getString("id") to shares.getJSONObject(1).getJSONArray("ugcIDs").toString())
        assertEquals(2, ok { adapter.notifyUserSharedRequest(7, 1, "en", it) }.getInt("notified"))
        // User 9 has no notes, so the call returns false; it is made with a null listener.
        assertFalse(adapter.saveCollaborationData(9, 101, "pw", null))
    }

    @Test
    fun secureLinksAndScorm() {
        val link = LinkVO().apply { url = "https://example.org/page?a=1" }
        // secureUrl and vimeoUrl take the listener first and the parameter list second.
        allOk({ adapter.getSecureUrlForExternallink(link, "tok", it) },
            { adapter.secureUrl(it, arrayListOf<NameValuePair>(BasicNameValuePair("url", "/media/clip.mp4")), "dev-2") },
            { adapter.vimeoUrl(it, arrayListOf<NameValuePair>(BasicNameValuePair("videoId", "v42")), "dev-2") })
        val packages = ok { adapter.getUserScormFetchList("7", "p1", 101, it) }.getJSONArray("scorm")
        // The scorm id comes from the first package in the fetched list and feeds the next
        // request.
        val scorm = ScormVO().apply { scormId = packages.getJSONObject(0).getString("scormID") }
        ok { adapter.getuserScormList("tok", scorm, it) }
    }

    @Test
    fun lastSyncDateFallsBackToTheEpoch() {
        // Saves one annotation for the sync checks below.
        ok { l -> assertTrue(adapter.backgroundSaveUGC(101, "tok", 5, "[1]", "quiz", false, JSONArray(), l)) }
        val sync = DatabaseManager.getInstance(context).writableDatabase
        // Writes the last_synced value for book 101 and user 7, then counts the annotations
        // returned.
        fun annotations(lastSynced: String): Int {
            sync.execSQL("INSERT OR REPLACE INTO sync (book_id, user_id, last_synced) VALUES (101, 7, ?)", arrayOf(lastSynced))
            return ok { adapter.getStudentAnnotation("tok", 7, 101, "f1", it) }.getJSONArray("annotations").length()
        }
        // A far-future last_synced leaves nothing newer to return.
        assertEquals(0, annotations("2999-01-01 00:00:00"))
        // "0" is read as the epoch, so the saved annotation comes back.
        assertEquals(1, annotations("0"))
    }

    @Test
    fun lastPageIsSavedForEveryCategoryOfTheBook() {
        SDKManager.getInstance().bookIdListForMultiCategory = listOf(102L, 104L)
        // One callback per category id, so two replies.
        assertEquals(2, calls(2) { adapter.saveLastPageAccessed("tok", "f5", 101, it) }.size)
        // Both category ids get "f5", while book 101 itself keeps an empty folio, so the save goes
        // only to the category ids.
        for ((book, folio) in listOf(102L to "f5", 104L to "f5", 101L to "")) {
            assertEquals(folio, ok { adapter.fetchBookLastVisitedFolio(it, "tok", book) }.getString("folioID"))
        }
    }

    @Test
    fun errorsReachTheListenerWithOrWithoutTheirMessage() {
        // Empty data and malformed JSON both make backgroundSaveUGC return false, with no listener
        // given.
        assertFalse(adapter.backgroundSaveUGC(101, "tok", 5, "", "quiz", false, JSONArray(), null))
        assertFalse(adapter.backgroundSaveUGC(101, "tok", 5, "{broken", "quiz", false, JSONArray(), null))
        // Binding port 0 and closing it gives a local port with nothing listening, so the next
        // request cannot connect.
        ServiceConstant.SERVICE_SERVER_ROOT = "http://127.0.0.1:${ServerSocket(0).apply { close() }.localPort}/"
        // The bookshelf-state request keeps no error, so the listener is told of none.
        assertNull(error { adapter.saveBookShelfStateData(context, "tok", shelfState(), it) })
    }
}

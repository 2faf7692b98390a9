/*
 * Runs catalogue request classes through ServiceRequestRunner.run against BookServer, and checks
 * parsed book lists, sub-category counts, hash checks on replies and requests, and how failures
 * fill the response's errorMessage. setUp points ServiceConstants.SERVICE_SERVER_ROOT at the
 * server. between() repoints it at a tamperProxy that forwards each call and rewrites the reply.
 * tearDown stops both the server and every proxy started during the test.
 */
package com.rentalio.services.kitaboo.requests

import android.content.ContextWrapper
import android.content.res.Resources
import app.service.request.BookInfoRequest
import bookserver.BookServer
import bookserver.tamperProxy
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES
import com.rentalio.service.serviceconstant.ServiceConstant
import com.rentalio.services.client.ServiceRequestRunner
import com.rentalio.services.interfaces.IServiceResponse
import com.rentalio.services.kitaboo.response.BookListResponse
import com.rentalio.services.kitaboo.response.FetchSubCategoriesBookListServiceResponse
import com.rentalio.userlib.R
import com.sun.net.httpserver.HttpServer
import constants.ServiceConstants
import dispatcher.RequestDispatcher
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
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class CatalogueRequestsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = BookServer(0).start()
    /**
     * Kept so tearDown can stop every proxy a test started.
     */
    private val proxies = ArrayList<HttpServer>()

    @Before
    fun setUp() {
        ServiceConstants.SERVICE_SERVER_ROOT = server.root
    }

    @After
    fun tearDown() {
        server.stop()
        proxies.forEach { it.stop(0) }
    }

    private fun titles(response: IServiceResponse?): List<String> {
        // Each bookList entry holds a book object whose title is collected in list order.
        val list = JSONObject((response as BookListResponse).getmBookResponse()).getJSONArray("bookList")
        return (0 until list.length()).map { list.getJSONObject(it).getJSONObject("book").getString("title") }
    }

    /**
     * A null response gives null instead of throwing, so tests can assert on a missing list.
     */
    private fun subCategories(request: FetchSubCategoriesBookListServiceRequest) =
        (ServiceRequestRunner.run(request) as FetchSubCategoriesBookListServiceResponse?)
            ?.subCategoryObjList?.map { it.subCategoryName to it.numberOfBooks }

    /** Points the requests at a server in between that hands on each call and changes the reply. */
    private fun between(token: String? = null, change: (String) -> String) {
        val proxy = tamperProxy(server.root, token, change).also { proxies.add(it) }
        ServiceConstants.SERVICE_SERVER_ROOT = "http://127.0.0.1:${proxy.address.port}/"
    }

    @Test
    fun recentlyViewedListsTheBooksViewed() {
        // BookInfoRequest is sent through RequestDispatcher, which is why ServiceConstant's root
        // is set here as well.
        ServiceConstant.SERVICE_SERVER_ROOT = server.root
        // Viewing book 103 first is what puts it on the recently viewed list checked below.
        RequestDispatcher.getInstance(context).send(BookInfoRequest(103, "client-1", "tok", "dev-1", context, "en").request, "GET", false)
        val response = ServiceRequestRunner.run(RecentlyViewdMoreInfoBookListRequest(context, "tok", "dev-1"))

        assertTrue((response as BookListResponse).success)
        assertEquals(listOf("Rivers of Stone"), titles(response))
    }

    @Test
    fun recentlyAddedListsTheBooks() {
        val response = ServiceRequestRunner.run(RecentlyAddedBooksRequest(context, "tok", "dev-1"))

        assertTrue((response as BookListResponse).success)
        // The server's list of recently added books holds five entries.
        assertEquals(5, titles(response).size)
    }

    @Test
    fun subCategoriesCountCollectionsUnlessLtpmClient() {
        val request = FetchSubCategoriesBookListServiceRequest(context, "dev-1", "tok", 2, "Science")
        assertEquals(listOf("Chemistry" to 1L, "Physics" to 2L), subCategories(request))
        // getData returns the parsed response, which keeps the requested category name.
        assertEquals("Science", (request.getData() as FetchSubCategoriesBookListServiceResponse).categoryName)

        // A context whose resources report is_ltpm_client as true and every other boolean as
        // usual.
        val ltpm = object : ContextWrapper(context) {
            val res = object : Resources(context.assets, context.resources.displayMetrics, context.resources.configuration) {
                override fun getBoolean(id: Int) = id == R.bool.is_ltpm_client || super.getBoolean(id)
            }

            override fun getResources() = res
        }
        val books = subCategories(FetchSubCategoriesBookListServiceRequest(ltpm, "dev-1", "tok", 2, "Science"))
        // With that flag set, each count is one lower than in the first call.
        assertEquals(listOf("Chemistry" to 0L, "Physics" to 1L), books)
    }

    @Test
    fun replyWhoseHashDoesNotMatchIsRejected() {
        val request = { FetchSubCategoriesBookListServiceRequest(context, "dev-1", "tok", 1, "Science") }
        // The body changed on the way (same length, so the key is the same).
        between { it.replace("Physics", "Physica") }
        val rejected = ServiceRequestRunner.run(request()) as FetchSubCategoriesBookListServiceResponse
        assertFalse(rejected.success)
        // A rejected reply carries no sub-category list.
        assertNull(rejected.subCategoryObjList)
        between { it.replace("Stone", "Stane") }
        // A rewritten book list is rejected in the same way.
        assertFalse((ServiceRequestRunner.run(RecentlyAddedBooksRequest(context, "tok", "dev-1")) as BookListResponse).success)
        // The reply itself passes.
        between { it }
        // The unchanged reply passes through the proxy, so the rejections above come from the
        // edits, not from the proxy.
        assertEquals(2, subCategories(request())!!.size)
    }

    @Test
    fun requestWhoseHashDoesNotMatchIsRefused() {
        // Adds a "hash" header that does not match the request, which the server refuses with 401.
        val forged = RecentlyAddedBooksRequest(context, "tok", "dev-1").apply { client.addHeader("hash", "forged") }
        val refused = ServiceRequestRunner.run(forged) as BookListResponse
        assertFalse(refused.success)
        assertEquals(401, refused.errorMessage.code)
        // Handed on as another user than the one it was signed for.
        between(token = "eve") { it }
        assertEquals(401, (ServiceRequestRunner.run(RecentlyAddedBooksRequest(context, "tok", "dev-1")) as BookListResponse).errorMessage.code)
    }

    @Test
    fun errorsBecomeTheServiceException() {
        // "Poetry" is a category the server does not know.
        val request = FetchSubCategoriesBookListServiceRequest(context, "dev-1", "tok", 1, "Poetry")
        val response = ServiceRequestRunner.run(request) as FetchSubCategoriesBookListServiceResponse
        assertFalse(response.success)
        val error = response.errorMessage
        assertEquals(404, error.code)
        assertEquals("No such category", error.message)
        // The server's field errors arrive as a map from field name to code.
        assertEquals(mapOf("category" to 404), error.invalidFields)
        assertEquals(SERVICETYPES.FETCH_MULTICATEGORIES_BOOKLIST_REQUEST, error.serviceType)

        // Binding port 0 and then closing it leaves a local port with nothing listening.
        ServiceConstants.SERVICE_SERVER_ROOT = "http://127.0.0.1:${ServerSocket(0).apply { close() }.localPort}/"
        val failed = ServiceRequestRunner.run(RecentlyAddedBooksRequest(context, "tok", "dev-1")) as BookListResponse
        assertFalse(failed.success)
        // A failed connection is reported as code 1003, under the "connectionerror" field.
        assertEquals(1003, failed.errorMessage.code)
        assertEquals(mapOf("connectionerror" to 1003), failed.errorMessage.invalidFields)
    }
}

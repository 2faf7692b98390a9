/*
 * Checks, under Robolectric, that book service requests sent through RequestDispatcher reach a
 * local BookServer and come back either through the completed callback with parsed response data
 * or through the error callback with a ServiceException. setUp sets the Android id and client id
 * and points the service root at the server. tearDown stops the server, closes whatever a test
 * added to closeLater, and nulls the static instance fields of the dispatcher and SDK model, so
 * the next test builds them again. Each test dispatches one request and then runs the main looper
 * until the outcome arrives.
 */
package app.service.request

import android.provider.Settings
import bookserver.BookServer
import bookserver.shelfState
import bookserver.tamperProxy
import bookserver.waitFor
import com.rentalio.commons.KitabooSDKModel
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.service.Interface.IServiceResponseListener
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.networkcall.SERVICETYPES
import com.rentalio.service.response.ElasticSearchFetchBookByBookIdResponse
import com.rentalio.service.response.ElasticSearchResponse
import com.rentalio.service.response.SaveBookShelfStateDataResponse
import com.rentalio.service.serviceconstant.ServiceConstant
import dispatcher.RequestDispatcher
import network.ResponseData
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
import response.RequestCallback
import java.lang.ref.SoftReference
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket

@RunWith(RobolectricTestRunner::class)
class BookServiceRequestsTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance of the class for each test, so each test starts and later stops
     * its own server.
     */
    private val server = BookServer(0).start()
    /**
     * Sockets and proxies opened during a test, closed in tearDown after the server stops.
     */
    private val closeLater = ArrayList<AutoCloseable>()

    @Before
    fun setUp() {
        // What the device and the host app would have set.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "dev-1")
        KitabooSDKModel.getInstance().clientID = "client-1"
        ServiceConstant.SERVICE_SERVER_ROOT = server.root
        // Short timeouts let the connect and read timeout cases in the transport test fail well
        // inside the 10 s that waitFor allows.
        RequestDispatcher.getInstance(context).setTimeouts(1000, 1000)
    }

    @After
    fun tearDown() {
        server.stop()
        closeLater.forEach { it.close() }
        // Nulling the static instance fields makes the next getInstance build fresh objects, so
        // the timeouts and client id set here do not leak into another test.
        for (type in listOf(RequestDispatcher::class.java, KitabooSDKModel::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /** Dispatches the request and waits for the callback: whether it completed, and its data. */
    private fun dispatch(request: ResponseData): Pair<Boolean, IServiceResponse?> {
        // Stays null until one of the two callbacks fires. waitFor polls it while the looper
        // delivers the callback.
        var outcome: Pair<Boolean, IServiceResponse?>? = null
        val callback = object : RequestCallback {
            override fun requestCompleted(data: SoftReference<response.ResponseData>, l: IServiceResponseListener?) {
                // The soft reference is read inside the callback, while the response is still
                // held, so get() is expected to return it.
                outcome = true to data.get()!!.data
            }

            override fun requestErrorOccured(data: SoftReference<response.ResponseData>, l: IServiceResponseListener?) {
                outcome = false to data.get()!!.data
            }
        }
        RequestDispatcher.getInstance(context).dispatch(request, callback, null)
        // If no callback arrives within waitFor's 10 s, outcome is still null and the next line
        // throws a NullPointerException, which fails the test.
        waitFor { outcome != null }
        return outcome!!
    }

    /**
     * Fails the test unless the error path was taken, then returns the ServiceException carried in
     * the response's errorMessage.
     */
    private fun error(outcome: Pair<Boolean, IServiceResponse?>): ServiceException {
        assertFalse(outcome.first)
        return outcome.second!!.errorMessage
    }

    /**
     * Uses the same client id and device id that setUp stores, with a fixed token.
     */
    private fun bookInfo(bookId: Long) = BookInfoRequest(bookId, "client-1", "tok", "dev-1", context, "en")

    @Test
    fun licenceReleaseIsRefused() {
        val error = error(dispatch(ReleaseDeviceRequest(context, "tok", "dev-1", 101L, "ANDROID")))

        assertEquals(403, error.code)
        assertEquals(SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST, error.serviceType)
    }

    @Test
    fun searchParsesTheResult() {
        val outcome = dispatch(ElasticSearchRequest(0, 1, "RIVER", null, null, "MG", "tok", "dev-1", context))

        assertTrue(outcome.first)
        assertTrue((outcome.second as ElasticSearchResponse).searchResult.has("hits"))
    }

    @Test
    fun bookInfoAcceptsTheSignedReply() {
        val outcome = dispatch(bookInfo(103L))

        assertTrue(outcome.first)
        val response = outcome.second as ElasticSearchFetchBookByBookIdResponse
        assertEquals("Rivers of Stone", JSONObject(response.getmBookResponse()).getJSONObject("book").getString("title"))
    }

    @Test
    fun bookshelfStateIsSaved() {
        val outcome = dispatch(SaveBookShelfStateRequest(context, "tok", shelfState()))

        assertTrue(outcome.first)
        assertEquals(200, (outcome.second as SaveBookShelfStateDataResponse).responseCode)
    }

    @Test
    fun emptyBookshelfStateReplyIsNoSuccess() {
        // Checked on the request directly, without dispatching: an empty reply body is not a
        // success.
        assertFalse(SaveBookShelfStateRequest(context, "tok", shelfState()).isSuccessResponse(""))
    }

    @Test
    fun serverErrorBecomesTheServiceException() {
        val error = error(dispatch(bookInfo(999L)))

        // The server's error reply is spread over the exception: status 404, its message, its
        // per-field codes and the type of the request that failed.
        assertEquals(404, error.code)
        assertEquals("No such book", error.message)
        assertEquals(mapOf("bookID" to 404), error.invalidFields)
        assertEquals(SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST, error.serviceType)
    }

    @Test
    fun transportFailuresReachTheRequestAsTheirMarkers() {
        val loopback = InetAddress.getLoopbackAddress()
        // Refused: nothing listens at the port any more.
        val closed = ServerSocket(0, 1, loopback).apply { close() }
        // Connect timeout: a listener whose backlog is full takes no more connections.
        val full = ServerSocket(0, 1, loopback).also { closeLater.add(it) }
        // With a backlog of 1, each connect fills the queue until one times out after 300 ms. The
        // break stops there, and the loop gives up after 10 attempts.
        for (i in 0 until 10) {
            val socket = Socket().also { closeLater.add(it) }
            try {
                socket.connect(full.localSocketAddress, 300)
            } catch (e: java.net.SocketTimeoutException) {
                break
            }
        }
        // Read timeout: a listener that takes the connection and never answers.
        val silent = ServerSocket(0, 50, loopback).also { closeLater.add(it) }

        // In every case the code is 1 and connectionerror tells the three apart: 1003 for refused,
        // 1001 for connect timeout, 1002 for read timeout.
        for ((socket, code) in listOf(closed to 1003, full to 1001, silent to 1002)) {
            ServiceConstant.SERVICE_SERVER_ROOT = "http://127.0.0.1:${socket.localPort}/"
            val error = error(dispatch(bookInfo(103L)))
            assertEquals(1, error.code)
            assertEquals(mapOf("connectionerror" to code), error.invalidFields)
        }
    }

    @Test
    fun tamperedBookInfoReplyIsRejected() {
        // A party between app and server changes the book's title but keeps the signed header.
        val proxy = tamperProxy(server.root) { it.replace("Stone", "Stane") }
        // stop(0) shuts the proxy down without waiting for calls still in progress.
        closeLater.add(AutoCloseable { proxy.stop(0) })
        ServiceConstant.SERVICE_SERVER_ROOT = "http://127.0.0.1:${proxy.address.port}/"

        val outcome = dispatch(bookInfo(103L))

        // The hash header still belongs to the original body, so the request gets no response data
        // (null), yet the callback is still the completed one.
        assertTrue(outcome.first)
        assertNull(outcome.second)
    }
}

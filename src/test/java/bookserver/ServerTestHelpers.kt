/*
 * Helpers shared by the service request tests. waitFor drives the Robolectric main looper while it
 * polls a condition. tamperProxy starts a loopback HTTP server that forwards each call to a given
 * root and rewrites the reply body. shelfState builds a small bookshelf state model for save
 * requests.
 */
package bookserver

import android.os.Looper
import com.rentalio.service.request.BookShelfStateRequestModel
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL

/** Runs the main looper until done, for 10 s at most. */
fun waitFor(done: () -> Boolean) {
    // Deadline: the loop ends as soon as done() is true or 10 000 ms have passed, and the caller
    // checks which.
    val end = System.currentTimeMillis() + 10000
    while (!done() && System.currentTimeMillis() < end) {
        // Runs the tasks queued on the main thread, where request callbacks are delivered.
        shadowOf(Looper.getMainLooper()).idle()
        // Gives background network threads time to post their results between looper runs.
        Thread.sleep(5)
    }
}

/** A started server in between that hands each call on to the root, as the token when given, and changes the reply. */
fun tamperProxy(root: String, token: String? = null, change: (String) -> String): HttpServer {
    // Port 0 lets the system pick a free port. The caller reads it back from address.
    val proxy = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    proxy.createContext("/") { exchange ->
        val real = URL(root + exchange.requestURI.toString().substring(1)).openConnection()
        // Only the first value of each incoming header is passed on.
        exchange.requestHeaders.forEach { (name, values) -> real.setRequestProperty(name, values[0]) }
        token?.let { real.setRequestProperty("usertoken", it) }
        val body = change(real.getInputStream().reader().readText()).toByteArray()
        // The original hash header is copied unchanged, so the changed body arrives looking
        // signed.
        exchange.responseHeaders.set("hash", real.getHeaderField("hash"))
        // Always answers 200, with the length of the changed body rather than the original.
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    return proxy.apply { start() }
}

fun shelfState() = BookShelfStateRequestModel().apply {
    user = BookShelfStateRequestModel.User().apply {
        user1 = BookShelfStateRequestModel.UserState().apply { state = "reading" }
        user2 = BookShelfStateRequestModel.UserState().apply { state = "idle" }
        currentUserEmail = BookShelfStateRequestModel.CurrentUserEmail().apply { name = "ada" }
    }
}

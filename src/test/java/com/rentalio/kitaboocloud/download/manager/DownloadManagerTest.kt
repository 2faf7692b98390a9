/*
 * Drives DownloadManager under Robolectric against a local BookServer, and against a JDK
 * HttpServer for stalled or hand-built archives, checking states, progress, extracted files,
 * notifications and listener callbacks. Each test queues a book made by book(), whose overrides
 * record every state and progress value into shared lists. waitUntil then spins the main looper
 * until the listener has written an end into `ended`. setUp points Constants.ALLBOOKROOTPATH at a
 * folder under filesDir and registers disk stats before the manager is built, and tearDown stops
 * the server and clears the DatabaseManager singleton. JUnit builds a new instance per test, so
 * the lists start empty each time.
 */
package com.rentalio.kitaboocloud.download.manager

import android.app.Notification
import android.app.NotificationManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import bookserver.BookServer
import com.rentalio.database.controller.DBController
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.BookState.*
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IDownloadable
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener
import com.sun.net.httpserver.HttpServer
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Started when the field is initialised, so each test instance gets its own server, which
     * tearDown stops.
     */
    private val server = BookServer(0).start()
    private val root = File(context.filesDir, "books")
    private val states = ArrayList<BookState>()
    private val progressed = ArrayList<Float>()
    /**
     * Holds the saved IBook on completion, the string "none" when completion carries no saved
     * book, or "interrupted"; its size is what the tests wait on.
     */
    private val ended = ArrayList<Any>()
    private val listener = object : DownloadCompleteListener {
        // The success flag is not recorded, so tests tell outcomes apart by the book's state and
        // by what lands here.
        override fun downloadCompleted(book: IDownloadable, success: Boolean, savedBook: IBook?) { ended.add(savedBook ?: "none") }
        override fun downloadIntrrupted(book: IDownloadable) { ended.add("interrupted") }
    }
    private lateinit var manager: DownloadManager

    @Before
    fun setUp() {
        root.mkdirs()
        // Must be set before any download, because the tests look for the archive as root/978x.zip
        // and the extracted book as root/978x/.
        Constants.ALLBOOKROOTPATH = root.path + "/"
        // The arguments are total, free and available blocks, all above zero here;
        // noSpaceLeftAlertsAndEndsTheDownload re-registers them with zero free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000)
        // Set through the class, so it applies to every manager built afterwards.
        DownloadManager.setTabFragmentListener(BookShelfTabFragment())
        manager = DownloadManager(context)
    }

    @After
    fun tearDown() {
        server.stop()
        // Nulls the private static instance through reflection, so the next getInstance call in
        // the following test opens a fresh database instead of reusing this test's rows.
        DatabaseManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * The defaults give id 101, which is also the notification id checked later, and isbn "978x",
     * which names the archive file and the book folder.
     */
    private fun book(url: String, id: Long = 101, isbn: String = "978x") = object : UserBookVO(id, id, isbn, "The Red Kite", url) {
        // Records before delegating, so repeated states are kept; tests compare with distinct() or
        // last().
        override fun setCurrentState(state: BookState) { states.add(state); super.setCurrentState(state) }
        override fun updateProgress(done: Float, total: Float) { progressed.add(done); super.updateProgress(done, total) }
    }

    private fun waitUntil(done: () -> Boolean) {
        // Gives up after 10 seconds; the assertTrue below then fails the test instead of letting
        // it continue.
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            // Idling runs the handler messages and callbacks the manager posted, which would
            // otherwise never reach the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    private fun download(url: String): UserBookVO {
        val book = book(url)
        manager.addToQue(book, 1, listener)
        // Returns on the first recorded end, whether it is a completion or an interruption.
        waitUntil { ended.isNotEmpty() }
        return book
    }

    /** Serves the bytes with a length header; with a latch, holds back all but the first 4 KB until it opens. */
    private fun serve(bytes: ByteArray, hold: CountDownLatch? = null): String {
        // Port 0 lets the OS pick a free loopback port, and backlog 0 asks for the system default.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange ->
            val head = minOf(4096, bytes.size)
            // Content-Length is the full size, so the client knows the total even while the tail
            // is held back.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use {
                it.write(bytes, 0, head); it.flush()
                // Blocks this server's handler thread until the test counts the latch down;
                // without a latch the tail follows straight away.
                hold?.await()
                it.write(bytes, head, bytes.size - head)
            }
        }
        http.start()
        // The handler ignores the path and answers every request under "/".
        return "http://127.0.0.1:${http.address.port}/book.zip"
    }

    @Test
    fun downloadsAndExtractsAZipFromTheServer() {
        val handled = ArrayList<Any?>()
        // Records the STATE extra of each message the manager sends to this main-looper handler.
        manager.setDownLoadhandler(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) { handled.add(msg.data.getSerializable("STATE")) }
        })
        // A stored row for book 101 titled "Saved" is why the completed book must carry that title
        // rather than "The Red Kite".
        DBController.getInstance(context).manager.saveUserBooks(0, listOf(UserBookVO(101, 101, "978x", "Saved", "")))
        download(server.root + "content/101.zip")

        // distinct() collapses the repeats of each state, so this checks the order of the first
        // appearances.
        assertEquals(listOf(IN_QUEUE, DOWNLOADING, UNZIPPING, UNZIPPED), states.distinct())
        assertTrue(File(root, "978x/OPS/chapter1.xhtml").readText().contains("The kite turned"))
        // The archive is removed once it has been extracted.
        assertFalse(File(root, "978x.zip").exists())
        assertEquals("Saved", (ended.single() as UserBookVO).bookTitle)
        assertEquals(UNZIPPED, handled.last())
        // Runs the main looper one simulated second further, so work posted with a delay has run
        // before the notification is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(101)
        assertEquals("Download complete", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun progressNamesTheBookThatIsDownloading() {
        val named = HashSet<Long>()
        manager.setDownLoadhandler(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Only DOWNLOADING messages count, and each must carry the book that is being
                // fetched, so the set must hold both ids.
                if (msg.data.getSerializable("STATE") == DOWNLOADING) named.add((msg.data.getSerializable("BOOK_VO") as UserBookVO).ebookID)
            }
        })
        manager.addToQue(book(server.root + "content/101.zip"), 1, listener)
        // A different id and isbn keep the second book's files and notification apart from the
        // first.
        manager.addToQue(book(server.root + "content/104.tar", 104, "978y"), 1, listener)
        waitUntil { ended.size == 2 }
        assertEquals(setOf(101L, 104L), named)
    }

    @Test
    fun downloadingAgainReplacesTheBookFolder() {
        // Runs once for a zip and once for a tar, seeding a stale file in the book folder before
        // each download.
        for (url in listOf(server.root + "content/101.zip", server.root + "content/104.tar")) {
            File(root, "978x/OPS").mkdirs()
            File(root, "978x/OPS/old.xhtml").writeText("old")
            // Cleared because download() returns as soon as `ended` is non-empty.
            ended.clear()
            download(url)
            assertFalse(File(root, "978x/OPS/old.xhtml").exists())
            assertTrue(File(root, "978x/book.json").exists())
        }
    }

    @Test
    fun extractsATarWithoutFolderEntries() {
        download(server.root + "content/104.tar")
        assertEquals(UNZIPPED, states.last())
        assertTrue(File(root, "978x/OPS/chapter1.xhtml").readText().contains("The lamp had to burn"))
        assertFalse(File(root, "978x.tar").exists())
    }

    @Test
    fun resumesAPartialFileWithARangeRequest() {
        val url = server.root + "content/101.zip"
        // Leaves the first 100 bytes of the real archive as a partial file.
        File(root, "978x.zip").writeBytes(URL(url).readBytes().copyOf(100))
        download(url)
        // The first progress value is 100, so counting starts from the partial file's length
        // rather than from zero.
        assertEquals(100f, progressed.first())
        assertEquals(UNZIPPED, states.last())
        assertTrue(File(root, "978x/book.json").readText().contains("The Red Kite"))
    }

    @Test
    fun stopPausesAndKeepsThePartialFile() {
        val hold = CountDownLatch(1)
        // 65536 zero bytes, of which the server sends 4096 and then waits.
        val book = book(serve(ByteArray(65536), hold))
        manager.addToQue(book, 1, listener)
        // Stopping only once the download has started makes this a pause, not a removal from the
        // queue.
        waitUntil { DOWNLOADING in states }
        manager.stopDownload(book)
        // The latch opens only after the stop, so the rest of the body arrives too late; opening
        // it first could let the download finish.
        hold.countDown()
        waitUntil { ended.isNotEmpty() }

        assertEquals(listOf<Any>("interrupted"), ended)
        assertEquals(PAUSED, book.currentState)
        // The partial file stays on disk, shorter than the full body.
        assertTrue(File(root, "978x.zip").length() < 65536)
        assertNull(shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(101))
        assertTrue(manager.downloadingQueue.isEmpty())
    }

    @Test
    fun refusesAnArchiveEntryOutsideTheBookFolder() {
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use {
            it.putNextEntry(ZipEntry("inside.txt")); it.write(1)
            // This entry resolves to a path above the book folder.
            it.putNextEntry(ZipEntry("../outside.txt")); it.write(2)
        }
        val book = download(serve(zip.toByteArray()))

        assertEquals(UNZIP_ERROR, book.currentState)
        assertEquals(listOf<Any>("interrupted"), ended)
        // Neither the outside file nor the partly extracted book folder is left behind.
        assertFalse(File(root, "outside.txt").exists())
        assertFalse(File(root, "978x").exists())
    }

    @Test
    fun noSpaceLeftAlertsAndEndsTheDownload() {
        // Zero free and available blocks send the manager down its no-space path.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0)
        val book = download(server.root + "content/101.zip")

        assertEquals(DOWNLOAD_ERROR, book.currentState)
        assertEquals(listOf<Any>("interrupted"), ended)
        assertEquals("No space left on device", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }
}

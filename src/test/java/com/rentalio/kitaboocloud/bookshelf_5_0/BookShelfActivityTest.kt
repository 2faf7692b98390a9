/*
 * Launches the app's launcher activity against a local BookServer and checks the bookshelf end to
 * end. The list fills with the server's four books, and a tap queues, downloads and unzips one.
 * The finished notification's intent then reloads the list. Downloads run off the main thread, so
 * waitUntil polls in real time while idling the main looper. tearDown stops the server and clears
 * the RequestDispatcher and DatabaseManager singletons so the next test builds fresh ones.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0

import android.app.NotificationManager
import android.os.Environment
import android.os.Looper
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import bookserver.BookServer
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.enums.BookState
import dispatcher.RequestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BookShelfActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance per test, so each test starts its own server.
     */
    private val server = BookServer(0).start()

    @After
    fun tearDown() {
        server.stop()
        for (type in listOf(RequestDispatcher::class.java, DatabaseManager::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Fails the test if the condition is still false after 10 seconds.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    private fun row(list: ListView, position: Int) = (list.adapter.getItem(position) as UserBookVO).let {
        // Builds a fresh row view for the position and pairs the book with the status text read
        // from text2.
        it to (list.adapter.getView(position, null, list).findViewById<TextView>(android.R.id.text2)).text.toString()
    }

    @Test
    fun theLauncherListsTheServersBooksAndATapDownloadsOne() {
        // The server root reaches the activity through shared preferences, so it must be stored
        // before launch.
        Utils.insertSharedPrefernceStringValues(context, Constants.SETTINGS, Constants.SERVER_ROOT, server.root)
        // Registers block counts for external storage so free-space queries made during the
        // download report space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000)
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(BookShelfActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(BookShelfActivity::class.java, intent).setup()
        val list = controller.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        waitUntil { list.adapter.count == 4 }
        assertEquals(listOf("The Red Kite", "Numbers at Play", "Rivers of Stone", "The Lighthouse Keeper"),
            (0 until 4).map { row(list, it).first.bookTitle })

        list.performItemClick(null, 3, 3)
        val book = row(list, 3).first
        // Only the tapped book is queued.
        assertEquals(listOf(book), controller.get().downloadManager.downloadingQueue)
        waitUntil { book.currentState == BookState.UNZIPPED }
        assertEquals("UNZIPPED", row(list, 3).second)
        assertTrue(File(Constants.ALLBOOKROOTPATH, "9780000000104/OPS/chapter1.xhtml").exists())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Delivering the notification's saved content intent to the running activity simulates
        // tapping it.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(104)
        controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
        // The list is refilled with new objects, so identity changes while the downloaded state
        // persists.
        waitUntil { row(list, 3).first !== book }
        assertEquals("UNZIPPED", row(list, 3).second)
        // A book that was not downloaded shows an empty status.
        assertEquals("", row(list, 0).second)
        controller.pause().stop().destroy()
    }
}

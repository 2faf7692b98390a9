/*
 * Checks that ReaderEventSender turns each send call into the matching reader event on the
 * EventBus, in call order and with the values it was given. Each test collects every posted event
 * through one subscriber that is registered before the test and unregistered after it, so one
 * test's events do not reach the next. The openBook tests also read the Android log, captured by
 * Robolectric's ShadowLog, to find the analytics entry and check when it was written relative to
 * the posted book.
 */
package app.events

import android.view.ContextThemeWrapper
import android.view.View
import app.reader.BookInfoHolder
import app.reader.DrawViewHolder
import app.reader.FontConfig
import app.reader.FolioIdKeeper
import app.reader.HighlightStyle
import app.reader.PageModeHolder
import app.reader.SearchQueryState
import bus.EventBus
import com.rentalio.epubreader.R
import com.rentalio.Analytics.AnalyticsManager
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.DragRectView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import reader.AnnotationButtonHolder
import reader.FontSize
import reader.NewHighlight
import reader.NightModeState
import reader.StopEvent
import reader.TappedView
import reader.ViewSize

@RunWith(RobolectricTestRunner::class)
class ReaderEventSenderTest {

    private val context = RuntimeEnvironment.getApplication()
    private val received = ArrayList<Any>()
    /**
     * Kept in a field so that unregister is handed the very object that register was given.
     */
    private val subscriber: (Any) -> Unit = { received.add(it) }

    @Before
    fun subscribe() = EventBus.create().register(subscriber)

    @After
    fun unsubscribe() = EventBus.create().unregister(subscriber)

    /**
     * Counts only entries under the analytics tag whose message starts with BOOKOPEN, so other
     * logging does not change the counts the tests compare.
     */
    private fun bookOpens() = ShadowLog.getLogsForTag(AnalyticsManager.TAG).filter { it.msg.startsWith("BOOKOPEN") }

    @Test
    fun eachKindOfSendReachesTheReaderWithItsValues() {
        val sender = ReaderEventSender(context)
        val view = View(context)
        val fab = CustomFloatingActionButton(ContextThemeWrapper(context, R.style.AppTheme))
        val highlight = HighlightVO()

        sender.sendStop()
        sender.sendFontSize(18)
        sender.sendNightMode(true, "#000000")
        sender.sendSize(320, 480)
        sender.sendViewTap(view)
        sender.sendFabFolio(fab, "12")
        sender.sendHighlightAdd(highlight)
        sender.sendFolioChange("7")
        sender.sendHighlight(highlight)

        // Nine sends give nine events, so each send posts exactly one event; the indexes below
        // follow the call order.
        assertEquals(9, received.size)
        assertTrue(received[0] is StopEvent)
        assertEquals(18, (received[1] as FontSize).size)
        val night = received[2] as NightModeState
        assertTrue(night.enabled)
        assertEquals("#000000", night.nightModeColor)
        val size = received[3] as ViewSize
        assertEquals(320 to 480, size.width to size.height)
        assertSame(view, (received[4] as TappedView).view)
        val fabHolder = received[5] as AnnotationButtonHolder
        assertSame(fab, fabHolder.deleteButton)
        assertEquals("12", fabHolder.folioId)
        // sendHighlightAdd posts a NewHighlight while sendHighlight posts a HighlightStyle. Both
        // carry the same object, which is checked by identity.
        assertSame(highlight, (received[6] as NewHighlight).highlight)
        assertEquals("7", (received[7] as FolioIdKeeper).folioId)
        assertSame(highlight, (received[8] as HighlightStyle).highlight)
    }

    @Test
    fun valueEventsCarryWhatTheyAreSent() {
        val sender = ReaderEventSender(context)
        val drawView = DragRectView(context)

        sender.sendColors("#111111", "#FFEE00")
        sender.sendBackgroundColor("#00FF00")
        sender.sendFontFamily("Serif")
        sender.sendTheme("night")
        sender.sendBookPath("/books/1", 9L, "token")
        sender.sendBookPathTime("/books/2", 3L)
        sender.sendSearch("word", null, false, true, true)
        sender.sendDragRect(drawView)

        val colors = received[0] as HighlightStyle
        assertEquals("#111111" to "#FFEE00", colors.textColor to colors.backgroundColor)
        // sendBackgroundColor posts the same HighlightStyle type as sendColors and carries the
        // background colour.
        assertEquals("#00FF00", (received[1] as HighlightStyle).backgroundColor)
        assertEquals("Serif", (received[2] as FontConfig).fontName)
        assertEquals("night", (received[3] as PageModeHolder).pageMode)
        val book = received[4] as BookInfoHolder
        assertEquals(Triple("/books/1", 9L, "token"), Triple(book.bookPath, book.time, book.userToken))
        val timed = received[5] as BookInfoHolder
        // sendBookPathTime fills the path and time; its user token is not checked.
        assertEquals("/books/2" to 3L, timed.bookPath to timed.time)
        assertTrue((received[6] as SearchQueryState).forward)
        assertSame(drawView, (received[7] as DrawViewHolder).drawView)
    }

    @Test
    fun openBookRecordsTheAnalyticsEventBeforePostingTheBook() {
        val book = object : ClientBookInfoInterface {
            override fun getBookID() = 42L
        }
        var loggedBeforePost = 0
        // Runs when the book is posted and records how many BOOKOPEN entries exist at that moment.
        // The expected count of 1 shows the analytics entry was written first.
        val order: (Any) -> Unit = { if (it is BookInfoHolder) loggedBeforePost = bookOpens().size }
        EventBus.create().register(order)
        // The extra subscriber is removed in finally, so a failing openBook does not leave it
        // registered for later tests.
        try {
            ReaderEventSender(context).openBook(book, true)
        } finally {
            EventBus.create().unregister(order)
        }

        val entry = bookOpens().single().msg
        // The entry is "BOOKOPEN id=<book ID> folio= " followed by a JSON object. For ID 42 the
        // prefix is checked literally and the rest is parsed as JSON.
        assertTrue(entry.startsWith("BOOKOPEN id=42 folio= "))
        val json = JSONObject(entry.substringAfter("folio= "))
        assertEquals("0", json.getString("SuspendData"))
        // The timestamp must have the form yyyy-MM-dd HH:mm:ss.SSS; its value is not compared.
        assertTrue(json.getString("bookOpenTimestamp").matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}")))
        assertEquals(1, loggedBeforePost)
        val holder = received.single() as BookInfoHolder
        assertSame(book, holder.bookInfo)
        assertTrue(holder.offline)
    }

    @Test
    fun openBookDefaultPostsTheBookAsNotOffline() {
        val book = object : ClientBookInfoInterface {
            override fun getBookID() = 5L
        }
        ReaderEventSender(context).openBookDefault(book)

        assertEquals(1, bookOpens().size)
        // openBookDefault still writes one analytics entry and posts its book with offline set to
        // false.
        assertEquals(false, (received.single() as BookInfoHolder).offline)
    }

    @Test
    fun everySenderSharesTheOneBusAndAnUnregisteredReaderHearsNothing() {
        val other = ArrayList<Any>()
        val late: (Any) -> Unit = { other.add(it) }
        EventBus.create().register(late)
        ReaderEventSender(context).sendRefresh()
        EventBus.create().unregister(late)
        ReaderEventSender(context).sendRefresh()

        // The late listener hears only the first refresh, which was posted while it was
        // registered. The test's own subscriber hears both, which shows that two separate senders
        // reach the same bus.
        assertEquals(1, other.size)
        assertEquals(2, received.size)
    }
}

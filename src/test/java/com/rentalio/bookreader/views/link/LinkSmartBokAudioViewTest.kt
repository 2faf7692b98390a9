/*
 * Robolectric tests for LinkSmartBokAudioView, the popup player for an audio-sync link. The Before
 * method resets the SDKManager and GlobalDataManager singletons and stores a KitabooFixedBook with
 * two timed words in GlobalDataManager. It registers a 3000 ms local file with ShadowMediaPlayer
 * and builds and positions the view, whose listener records its callbacks in told. Tests advance
 * the main looper clock to drive playback, and they call the book's notifyReadAloudStateChanged to
 * pause or stop it. Most then check the word rect published to GlobalDataManager, the player and
 * popup state and the listener calls. After closes the view.
 */
package com.rentalio.bookreader.views.link

import android.app.Activity
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.util.Pair
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.datamodel.AudioSyncWordInfo
import com.rentalio.commons.datamodel.KitabooFixedBook
import com.rentalio.commons.datamodel.LinkVO
import com.rentalio.commons.notifier.GlobalDataManager
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener
import com.rentalio.epubreader.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermission
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LinkSmartBokAudioViewTest {

    private lateinit var activity: Activity
    private lateinit var book: KitabooFixedBook
    private lateinit var view: LinkSmartBokAudioView
    private lateinit var audio: File
    /**
     * Keeps listener callbacks in order, so a test can check that the stop is reported before the
     * request for the next link.
     */
    private val told = ArrayList<String>()
    private val first = Rect(10, 10, 50, 30)
    private val second = Rect(60, 10, 90, 30)

    /**
     * Builds one sync word; start and end are in seconds, as the Before doc gives them, and rect
     * is the area paired with the page in the published rect.
     */
    private fun word(start: Float, end: Float, rect: Rect) =
        AudioSyncWordInfo().apply { startPoint = start; endPoint = end; rectWord = rect }

    /** Opens the 3 s audio of sync link 7 on page 3, whose words are at 0-1 s and 1-2 s. */
    @Before
    fun openSyncedAudioLink() {
        for (c in listOf(SDKManager::class.java, GlobalDataManager::class.java)) {
            c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        SDKManager.getInstance().selectedLanguage = "en"
        SDKManager.getInstance().currentAudioPlayingFolioID = "f3"
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        book = KitabooFixedBook()
        GlobalDataManager.getInstance().localBookData = book
        // The words are added out of order, 1-2 s before 0-1 s, so the word at 500 ms being the
        // first rect shows it is found by time, not by list position.
        book._getAudioSyncWordInfosByLinkId(7).addAll(listOf(word(1f, 2f, second), word(0f, 1f, first)))
        // Removes read access for everyone, then gives it back to the owner only, so the first
        // test can show that playback leaves the read bit for others unset.
        audio = File(activity.filesDir, "a.mp3").apply { writeText("audio"); setReadable(false, false); setReadable(true) }
        // Gives the file a 3000 ms duration and no preparation delay; that duration becomes the
        // 00:03 total and the seek bar max.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(audio.path)), ShadowMediaPlayer.MediaInfo(3000, 0))
        val link = LinkVO().apply { linkID = 7; pageID = 3; isAudioSync = true; setType("AUDIO_SYNC") }

        // Built on the file path of the link with linkID 7, the id the book's sync words are
        // stored under.
        view = LinkSmartBokAudioView(activity, audio.path, link, 3, "isbn", "", true, true, true, 4)
        view.setAudioControlListener(object : AudioAutoPlayControlListener {
            override fun AudioStateChanged(linkView: View?) { told.add("stopped") }
            override fun getCurrentPageAudioSyncList(folioId: String?) { told.add("next on $folioId") }
        })
        view.setLinkView(View(activity))
        view.buildView(R.layout.link_audio_player)
        // The popup is set before setAudioPlayerPosition is called; the tests later check that
        // stopping dismisses it.
        view.audioPlayerPopup = PopupWindow(view.view, WRAP_CONTENT, WRAP_CONTENT)
        view.setAudioPlayerPosition()
    }

    @After
    fun closeAudio() = view.close()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun playsPublishingTheSpokenWordThenClearsItAndHandsOnToTheNextLink() {
        // The fling flag is set on the shared GlobalDataManager; the reset in Before discards it
        // for other tests.
        GlobalDataManager.getInstance().setFlingEnabled(true)
        // 1500 ms into the 3000 ms audio falls inside the 1-2 s word, so the published pair is
        // page 3 with the second rect.
        idle(1500)
        assertEquals(Pair(3L, second), GlobalDataManager.getInstance().currAudioSyncRect)
        assertEquals("00:03", view.view.findViewById<TextView>(R.id.totaltime).text.toString())
        assertEquals(3000, view.view.findViewById<SeekBar>(R.id.seekbar).max)

        // Another 2000 ms runs past the 3000 ms end. The rect is cleared and the listener hears
        // the stop and then a request for the next link on folio f3. The link sequence becomes 1,
        // the player is released and the popup is dismissed.
        idle(2000)
        assertNull(GlobalDataManager.getInstance().currAudioSyncRect)
        assertEquals(listOf("stopped", "next on f3"), told)
        assertEquals(1, SDKManager.getInstance().linkSequence)
        assertNull(view.mediaPlayer)
        assertFalse(view.audioPlayerPopup.isShowing)
        // The app's audio file is not opened to other apps.
        assertFalse(Files.getPosixFilePermissions(audio.toPath()).contains(PosixFilePermission.OTHERS_READ))
    }

    @Test
    fun aLinkOpenedOverAPausedOneReleasesItsPlayerAndAStreamThatCannotLoadCloses() {
        // State 2 pauses this view; its player is kept so the test can check that opening another
        // link releases it.
        book.notifyReadAloudStateChanged(2)
        val paused = view.mediaPlayer
        val url = "http://audio.invalid/a.mp3"
        // The stream URL is registered to fail with an IOException, so the new view cannot load
        // it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), IOException("offline"))
        val stream = LinkSmartBokAudioView(activity, url, LinkVO().apply { isExternal = true }, 3, "isbn", "", true, true, true, 4)
        stream.buildView(R.layout.link_audio_player)

        // The paused player ends up in the END state, and the failed stream leaves the new view
        // with no player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).state)
        assertNull(stream.mediaPlayer)
    }

    @Test
    fun theBookPausesThenStopsIt() {
        // 500 ms is inside the 0-1 s word.
        idle(500)
        book.notifyReadAloudStateChanged(2)
        assertFalse(view.mediaPlayer.isPlaying)
        assertEquals(PlayerUIConstants.VIDEO_PLAY_TEXT, view.view.findViewById<Button>(R.id.play).text)
        // The clock moves 1000 ms while paused, yet the rect stays on the first word, so the
        // position did not advance.
        idle(1000)
        assertEquals(Pair(3L, first), GlobalDataManager.getInstance().currAudioSyncRect)

        // State 3 stops: the player is released, the rect cleared and the popup dismissed.
        book.notifyReadAloudStateChanged(3)
        assertNull(view.mediaPlayer)
        assertNull(GlobalDataManager.getInstance().currAudioSyncRect)
        assertFalse(view.audioPlayerPopup.isShowing)
    }

    @Test
    fun timesShowHoursOnlyFromAnHour() {
        // 65000 ms is 65 s, that is 1 min 5 s, shown as mm:ss; 3725000 ms is 1 h 2 min 5 s, so an
        // hours field is added in front.
        assertEquals("01:05", view.getUpdatedTime(65_000))
        assertEquals("01:02:05", view.getUpdatedTime(3_725_000))
    }
}

/*
 * Tests CustomMarkupBookPlayerActivity and its CustomMarkupBookPlayer view under Robolectric. The
 * companion helpers write a media file into book 978's folder under external storage and register
 * its duration with ShadowMediaPlayer. They then build the activity from an Intent with videoUrl,
 * isbn and bookID, and take the player view as the content view's first child. The tests click
 * controls and advance the main looper to check seeking, speed, captions, the sleep timer, muting,
 * rebuilding after an error, closing and the animation page. Before each test the SDKManager and
 * GlobalDataManager singletons are nulled, so flags and preferences held there start fresh.
 */
package com.rentalio.bookreader.views.audiobook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.commons.Constants.Constants
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.notifier.GlobalDataManager
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomMarkupBookPlayerActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: CustomMarkupBookPlayerActivity
    private lateinit var player: CustomMarkupBookPlayer

    @Before
    fun resetReaderState() {
        // Nulling the static instance fields makes each test build new managers, so a flag such as
        // the video markup click does not carry over from another test.
        for (c in listOf(SDKManager::class.java, GlobalDataManager::class.java)) {
            c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // Fixes the language so texts and digits come out in English.
        SDKManager.getInstance().selectedLanguage = "en"
    }

    companion object {
        /** A file of book 978 (id 7), in the folder the player reads it from. */
        fun bookFile(name: String) = File(Environment.getExternalStorageDirectory(), "Android/data/" +
            "${RuntimeEnvironment.getApplication().packageName}/files/${Constants.ROOTFOLDER}978/$name").apply { parentFile!!.mkdirs() }

        /** Book 978's media file [name], [durationMs] long. */
        fun bookMedia(name: String, durationMs: Int = 60_000) = bookFile(name).apply {
            // The contents do not matter: the shadow player takes its duration from the media info
            // registered for this path.
            writeText("media")
            // The second MediaInfo argument is left at 0. The duration defaults to 60 000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(durationMs, 0))
        }

        /** Starts the player on book 978's media file [name] (60 s unless [durationMs]), as the reader would. */
        fun startPlayer(name: String, durationMs: Int = 60_000, extras: Intent.() -> Unit = {}): CustomMarkupBookPlayer {
            bookMedia(name, durationMs)
            val intent = Intent(RuntimeEnvironment.getApplication(), CustomMarkupBookPlayerActivity::class.java)
                .putExtra("videoUrl", "/$name").putExtra("isbn", "978").putExtra("bookID", 7L).apply(extras)
            val activity = Robolectric.buildActivity(CustomMarkupBookPlayerActivity::class.java, intent).setup().get()
            // The activity's layout puts the player view as the only child of the content view, so
            // index 0 is the player.
            return activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as CustomMarkupBookPlayer
        }
    }

    /** Opens book 7's video "/v.mp4" and lets it get ready. */
    private fun openVideo(srtUrl: String = "", isInline: Boolean = false, durationMs: Int = 60_000) {
        // A one-cue SRT: "Hello" from 1 s to 2 s, stored next to the video.
        if (srtUrl.isNotEmpty()) bookFile(srtUrl).writeText("1\n00:00:01,000 --> 00:00:02,000\nHello\n")
        player = startPlayer("v.mp4", durationMs) { putExtra("srtUrl", srtUrl).putExtra("isInline", isInline) }
        activity = player.context as CustomMarkupBookPlayerActivity
        // Lets the queued preparation callbacks run so the player reports its duration.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun playsTheBookVideoSeeksAndBackReleasesAndFinishes() {
        SDKManager.getInstance().setmIsVideoMarkupClicked(true)
        openVideo()
        // The seek bar counts seconds: 60 000 ms gives a maximum of 60.
        assertEquals(60, activity.findViewById<SeekBar>(R.id.audioSeekBar).max)
        assertTrue(player.getSimpleExoPlayer()!!.playWhenReady)
        val density = app.resources.displayMetrics.density
        // Outside full screen the play area is 350 dp wide, converted to pixels with the screen
        // density.
        assertEquals((350 * density).toInt(), activity.findViewById<View>(R.id.videoPlayArea).layoutParams.width)

        // Forward moves 15 s from 0 to 15 000 ms. Rewind then brings it back to 0.
        click(R.id.videoForwardTextView)
        assertEquals(15_000L, player.currentPosition)
        click(R.id.rewindVideoTextView)
        assertEquals(0L, player.currentPosition)
        click(R.id.videoPlayPauseTextView)
        assertFalse(player.getSimpleExoPlayer()!!.playWhenReady)

        activity.onBackPressed()
        // One second of looper time lets the delayed finish run. The markup click flag is cleared
        // on the way out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
        assertFalse(SDKManager.getInstance().ismIsVideoMarkupClicked())
    }

    @Test
    fun fullScreenButtonFillsTheScreenBeforeTheFrameSizeIsKnown() {
        openVideo()
        click(R.id.fullscreen)
        // Before any frame size is known, full screen falls back to MATCH_PARENT for the width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById<View>(R.id.videoPlayArea).layoutParams.width)
    }

    @Test
    fun closingWhilePlayingStopsTheProgressUpdates() {
        bookMedia("v.mp4")
        val controller = Robolectric.buildActivity(CustomMarkupBookPlayerActivity::class.java,
            Intent(app, CustomMarkupBookPlayerActivity::class.java).putExtra("videoUrl", "/v.mp4").putExtra("isbn", "978")).setup()
        shadowOf(Looper.getMainLooper()).idle()
        controller.get().onBackPressed()
        // Runs the activity down through pause, stop and destroy right after the back press.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // ZERO means no task is left scheduled on the main looper, so the progress updater has
        // stopped posting itself again.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun rebuildAfterAnErrorReleasesTheOldPlayerAndKeepsOneSetOfControls() {
        openVideo()
        val old = player.getSimpleExoPlayer()!!
        // Rebuilding after an error builds a new player. The old one is released and the view
        // still has exactly one child.
        player.onPlayerError(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, player.childCount)
        old.playWhenReady = false // a released player ignores it
        assertTrue(old.playWhenReady)
        assertTrue(player.getSimpleExoPlayer()!!.playWhenReady)
        // The new player is prepared on the same 60 s media.
        assertEquals(60, activity.findViewById<SeekBar>(R.id.audioSeekBar).max)
    }

    @Test
    fun inlineVideoFullScreenButtonReturnsToThePage() {
        openVideo(isInline = true)
        click(R.id.fullscreen)
        // For an inline video, the full-screen button closes the activity and returns to the page
        // instead of resizing.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun speedDialogAppliesTheChosenSpeed() {
        openVideo()
        click(R.id.videoSpeedTextView)
        val dialog = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idle()
        // Item 4 of the speed list is the one the following asserts expect to give 1.5x. The
        // choice only takes effect when Apply is pressed.
        dialog.findViewById<RecyclerView>(R.id.speedRecyclerView).findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.applySpeedButton).performClick()

        assertEquals(1.5f, player.getSimpleExoPlayer()!!.playbackParameters.speed)
        assertEquals("1.5x", activity.findViewById<TextView>(R.id.videoSpeedTextView).text.toString())
        assertFalse(dialog.isShowing)
    }

    /** The caption line the player view shows. */
    private fun captions() = activity.findViewById<ViewGroup>(R.id.videoView).getChildAt(1)

    @Test
    fun captionsTurnOffAndOnForThisBookAndStayOffWhenItReopens() {
        openVideo("c.srt")
        val prefs = app.getSharedPreferences("kitabooSDKPreference", Context.MODE_PRIVATE)
        click(R.id.videoCCTextView)
        // The caption setting is stored per book under SUBTITLE_STATUS_ plus the book id, here 7.
        assertFalse(prefs.getBoolean("SUBTITLE_STATUS_7", true))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.videoCCLineTextView).visibility)
        click(R.id.videoCCTextView)
        assertTrue(prefs.getBoolean("SUBTITLE_STATUS_7", false))
        assertEquals(PlayerUIConstants.ONLINE_VIDEO_CC_IC_TEXT, activity.findViewById<TextView>(R.id.videoCCTextView).text)
        // A third click turns captions off again, so the stored setting is off when the book
        // reopens.
        click(R.id.videoCCTextView)

        // Opening the book again builds a new activity. The stored off setting hides the captions
        // (GONE), and a retry still prepares the 60 s media.
        openVideo("c.srt")
        assertEquals(View.GONE, captions().visibility)
        player.retryPlaying()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60, activity.findViewById<SeekBar>(R.id.audioSeekBar).max)
    }

    @Test
    fun sleepModeAppliedPausesPlaybackWhenItRunsOut() {
        // A 30-minute video, so playback would outlast the timer if nothing paused it.
        openVideo(durationMs = 30 * 60_000)
        val told = ArrayList<Boolean>()
        player.onSleepTimerClicked(object : HDKitabooAudioBookController.OnSleepTimerSetListener {
            override fun isTimeSet(isSet: Boolean) { told.add(isSet) }
            override fun onSleepTimeSetError() {}
        })
        val dialog = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idle()
        // Item 1 of the timer list. Per the asserts below, it runs out after more than 14 minutes
        // and within 15 minutes 1 second.
        dialog.findViewById<RecyclerView>(R.id.rvTimer).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.applyTimerButton).performClick()
        // The listener is told true once the timer is applied, and false later when it runs out.
        assertEquals(listOf(true), told)
        assertFalse(dialog.isShowing)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14))
        assertTrue(player.getSimpleExoPlayer()!!.playWhenReady)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(listOf(true, false), told)
        assertFalse(player.getSimpleExoPlayer()!!.playWhenReady)
    }

    @Test
    fun soundButtonMutesAndUnmutesTheMusicStream() {
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Sets volume 5 first, so unmuting can be checked to restore the same level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        openVideo()
        click(R.id.btn_sound)
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        assertEquals(PlayerUIConstants.SOUND_OFF, activity.findViewById<TextView>(R.id.btn_sound).text)
        click(R.id.btn_sound)
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun animationCloseReturnsTheResult() {
        // The animation path loads the given URL into the WebView instead of playing media.
        SDKManager.getInstance().animationBottomCloseEnable(true)
        val intent = Intent(app, CustomMarkupBookPlayerActivity::class.java).putExtra("isAnimation", true)
            .putExtra("isInline", true).putExtra("url", "file:///android_asset/a.html")
        val activity = Robolectric.buildActivity(CustomMarkupBookPlayerActivity::class.java, intent).setup().get()
        assertEquals("file:///android_asset/a.html", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        activity.findViewById<View>(R.id.btnclose).performClick()
        // Close reports RESULT_OK with the boolean extra close set to true, then finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("close", false))
        assertTrue(activity.isFinishing)
    }
}

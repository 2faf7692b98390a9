/*
 * onCreate reads the intent extras, switches the locale if one is asked for, and builds exactly
 * one player view, web or video, as the content. Every later lifecycle callback forwards to
 * whichever player exists through a ?. call, so the other one, left null, ignores it. The video
 * player's play state, speed and position go into the saved-instance bundle and come back after
 * the activity is recreated.
 */
package com.rentalio.bookreader.views.audiobook

import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.rentalio.bookreader.views.audiobook.theme.ActionButton
import com.rentalio.bookreader.views.audiobook.theme.AllPopups
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookPlayer
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.theme.ButtonTheme
import com.rentalio.bookreader.views.audiobook.theme.OnVideoPlayer
import com.rentalio.bookreader.views.audiobook.theme.Popup
import com.rentalio.commons.iconify.Typefaces
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import java.util.Locale

/**
 * Shows a markup full screen: a video (extras "videoUrl", "srtUrl", "isbn", "bookID") or, with
 * "isAnimation", the web page of a 3D animation ("url"). "isInline" tells it was opened from a
 * markup on a page (with no "videoUrl", it plays the last clicked link's video of the open book);
 * "localName" is the language to show it in. The players finish it.
 */
class CustomMarkupBookPlayerActivity : AppCompatActivity() {

    /**
     * onCreate sets at most one of these two; the other stays null for the activity's life.
     */
    private var videoPlayer: CustomMarkupBookPlayer? = null
    private var webPlayer: CustomWebViewBookPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: Bundle()
        val localName = extras.getString("localName", "")
        // An empty localName keeps the current locale; otherwise the resources are switched before
        // any view is built, so the players pick up the chosen language.
        if (localName.isNotEmpty()) {
            val configuration = resources.configuration
            configuration.setLocale(Locale(localName))
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        // If Utils.getFontFilePath returns null, the bundled default font file is used.
        val typeface = Typefaces.get(this, Utils.getFontFilePath() ?: "kitabooread.ttf")
        // A missing extra reads as false, and a missing extras bundle was already replaced by an
        // empty one above.
        val isInline = extras.getBoolean("isInline")
        if (extras.getBoolean("isAnimation")) {
            webPlayer = CustomWebViewBookPlayer(this, typeface, isInline, extras.getString("url", ""))
            setContentView(webPlayer)
        } else {
            // The values are written into the local extras bundle so that the reads below treat an
            // inline launch exactly like one that passed them explicitly.
            if (isInline && extras.getString("videoUrl", "").isEmpty()) {
                // From a page's video markup: the link clicked last, in the open book.
                extras.putString("videoUrl", SDKManager.getInstance().getmLastClickedLinkVo().url)
                extras.putString("isbn", SDKManager.getInstance().currentBookISBN)
                extras.putLong("bookID", SDKManager.getInstance().getGetLocalBookData().bookID)
            }
            // isInline fills two arguments and the last one is false; a missing bookID reads as 0
            // and missing strings read as "".
            videoPlayer = CustomMarkupBookPlayer(this, playerTheme(), typeface, extras.getString("videoUrl", ""),
                extras.getString("srtUrl", ""), extras.getString("isbn", ""), extras.getLong("bookID"),
                isInline, isInline, false)
            setContentView(videoPlayer)
        }
    }

    /** White controls over the video; dialogs in the app's main colour. */
    private fun playerTheme(): AudioVideoBookThemeVo {
        // Masking with 0xFFFFFF drops the alpha byte, so an opaque colour 0xFF1E88E5 is formatted
        // as "#1E88E5".
        val main = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(this, R.color.kitaboo_main_color))
        val white = "#FFFFFF"
        return AudioVideoBookThemeVo(AudioVideoBookPlayer(OnVideoPlayer(white, white),
            AllPopups(Popup("#212121", ActionButton(ButtonTheme(main, white, main), ButtonTheme(white, main, main)),
                white, ButtonTheme(white, "#C62828", "#C62828")))))
    }

    override fun onBackPressed() {
        // Back goes through the on-screen back button's click handler instead of calling super, so
        // both exits run the same code.
        findViewById<View>(R.id.backButtonTextView).performClick()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the video player hears the volume keys, and the event is still passed on to super,
        // whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            // Volume down hands the player the system AudioManager; volume up passes nothing.
            videoPlayer?.onVolumeDown(getSystemService(AUDIO_SERVICE) as AudioManager)
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            videoPlayer?.onVolumeUp()
        return super.onKeyUp(keyCode, event)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // When called, this lays both kinds of player out full screen again, and the video player
        // also refreshes its full-screen icon.
        videoPlayer?.fullScreen()
        videoPlayer?.setFullScreenIcon()
        webPlayer?.fullScreen()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        videoPlayer?.let {
            // With no ExoPlayer yet, isPlaying is saved as false; the position is narrowed to Int
            // with toInt().
            outState.putBoolean("isPlaying", it.getSimpleExoPlayer()?.playWhenReady ?: false)
            outState.putInt("speed", it.speed)
            outState.putInt("position", it.currentPosition.toInt())
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onCreate has built a new player, so videoPlayer is set again for a
        // video; missing keys read as false or 0.
        videoPlayer?.onRestoreInstanceState(savedInstanceState.getBoolean("isPlaying"),
            savedInstanceState.getInt("speed"), savedInstanceState.getInt("position"))
    }

    override fun onStop() {
        super.onStop()
        // Only the video player is told the activity stopped.
        videoPlayer?.onStopCalled()
    }

    override fun onDestroy() {
        // The player learns whether this is a configuration change before its ExoPlayer is
        // released, and both happen before super.onDestroy.
        videoPlayer?.onDestroyCalled(isChangingConfigurations)
        videoPlayer?.getSimpleExoPlayer()?.release()
        super.onDestroy()
    }
}

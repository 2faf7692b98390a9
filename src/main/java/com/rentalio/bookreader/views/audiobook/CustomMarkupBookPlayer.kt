/*
 * Hosts a video player for a book's markup video inside a RelativeLayout: it inflates the control
 * bar, builds a SimpleExoPlayer with a DefaultTrackSelector, and plays a video file from the app's
 * external files folder merged with an optional WebVTT or SRT subtitle file. Construction runs
 * initVideoLayoutView, which creates the player and prepares the media through startVideo and
 * playMedia, then initVideo, which stores the book id, start position, play state and speed and
 * restores per-book choices from shared preferences. On the player's first READY state,
 * onMediaReady shows the controls, seeks to the stored position and applies play state and speed.
 * From then on setPlayPause drives the button, the player and a 300 ms progress loop posted on
 * handlers. Subtitle, audio-track and quality choices rewrite the track selector's parameters and
 * are saved under keys ending in the book id, and a CountDownTimer sleep timer pauses playback
 * while keeping its remaining time in shared preferences.
 */
package com.rentalio.bookreader.views.audiobook

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import device.TabletUtils

import com.rentalio.bookreader.helper.InlineVideoHelper
import com.rentalio.bookreader.encryption.ConversionUtils
import com.rentalio.bookreader.views.audiobook.adapter.MarkUpVideoCCAndFrameAdapter
import com.rentalio.bookreader.views.audiobook.adapter.NarrationSpeedAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.controllers.HDNarrationSpeedController
import com.rentalio.bookreader.views.audiobook.controllers.IHDNarrationSpeedCallBack
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.model.HDVideoBookModel
import com.rentalio.bookreader.views.audiobook.model.TocItem
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.bookreader.views.audiobook.views.AudioBookSeekBar
import com.rentalio.commons.Constants.Constants
import com.rentalio.commons.Constants.PlayerUIConstants
import com.rentalio.commons.AccessibilityUtils
import com.rentalio.commons.notifier.GlobalDataManager
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.commons.utils.Utils
import com.rentalio.epubreader.R
import com.rentalio.exoplayer3.C
import com.rentalio.exoplayer3.DefaultLoadControl
import com.rentalio.exoplayer3.DefaultRenderersFactory
import com.rentalio.exoplayer3.ExoPlaybackException
import com.rentalio.exoplayer3.ExoPlayerFactory
import com.rentalio.exoplayer3.Format
import com.rentalio.exoplayer3.PlaybackParameters
import com.rentalio.exoplayer3.Player
import com.rentalio.exoplayer3.RenderersFactory
import com.rentalio.exoplayer3.SimpleExoPlayer
import com.rentalio.exoplayer3.source.ExtractorMediaSource
import com.rentalio.exoplayer3.source.MergingMediaSource
import com.rentalio.exoplayer3.source.SingleSampleMediaSource
import com.rentalio.exoplayer3.source.TrackGroupArray
import com.rentalio.exoplayer3.trackselection.AdaptiveTrackSelection
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.trackselection.TrackSelectionArray
import com.rentalio.exoplayer3.ui.AspectRatioFrameLayout
import com.rentalio.exoplayer3.ui.SimpleExoPlayerView
import com.rentalio.exoplayer3.upstream.DataSource
import com.rentalio.exoplayer3.upstream.DefaultAllocator
import com.rentalio.exoplayer3.upstream.DefaultBandwidthMeter
import com.rentalio.exoplayer3.upstream.DefaultDataSourceFactory
import com.rentalio.exoplayer3.util.Util

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.apache.commons.io.FilenameUtils

/**
 * The view is built in code. Its media is given by url, a path inside the book's folder, and by
 * srtUrl, a subtitle path inside it that may be empty; isbn and bookID name the book folders
 * searched for the file. isInLine changes what the full-screen button does and, together with
 * isVerticalVideo, how the video is scaled. isFullScreenClicked chooses between a fixed-size play
 * area and one that fills the parent.
 */
class CustomMarkupBookPlayer(
    var mContext: Context,
    var audioVideoBookTheme: AudioVideoBookThemeVo,
    var typeFace: Typeface,
    private var url : String,
    private var srtUrl: String,
    private var isbn : String,
    private var bookID : Long,
    private var isInLine : Boolean,
    private var isFullScreenClicked : Boolean,
    private val isVerticalVideo : Boolean
) : RelativeLayout(mContext), View.OnClickListener, Player.EventListener, IHDNarrationSpeedCallBack {

    /**
     * Choice lists behind the more-options popup: a language, quality or subtitle row is shown
     * only when its list is non-empty. initVideo replaces each with an empty list.
     */
    private var _audioList: ArrayList<String>? = null
    private var bookId: Long = 0
    /**
     * Set false by initVideo; while it is false, onStopCalled pauses the player.
     */
    private var isMediaAudio: Boolean = false
    /**
     * Guards onMediaReady so that it runs only on the first READY state of a load. onPlayerError
     * clears it, and showMoreVideoOptionPopupMenu does nothing while it is false.
     */
    private var isMediaLoadingCompleted: Boolean = false
    /**
     * Last play request passed to setPlayPause; the progress loop in setProgress keeps re-posting
     * only while it is true.
     */
    private var isPlaying: Boolean = false
    /**
     * Start mode applied by onMediaReady: -1 or 1 plays, and any other value opens paused.
     */
    private var playState: Int = 0

    /**
     * Media duration in whole seconds, the same unit the seek bar uses.
     */
    private var maxTime: Int = 0
    private var _videoFrameList: java.util.ArrayList<String>? = null
    private var _ccList: ArrayList<String>? = null
    /**
     * Value that the next play/pause tap passes to setPlayPause before flipping it. It starts
     * false, so the first tap on media that began playing pauses it; STATE_ENDED sets it to true.
     */
    private var played: Boolean = false
    private var isBackpressed: Boolean = false
    private lateinit var progressBar: ProgressBar
    private lateinit var sleepTimeModel: AudioSleepTimerModel
    private lateinit var audioSeekBar: AudioBookSeekBar
    private var sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener? = null
    private lateinit var audioController: RelativeLayout
    /**
     * Set to 1 by initVideo when it is asked for full screen.
     */
    private var preMode: Int = 0
    /**
     * Index of the sleep mode last tapped in the timer dialog. It outlives the dialog, so the next
     * opening preselects that mode.
     */
    private var selectedMode: Int = 0
    lateinit var hdVideoBookModel: HDVideoBookModel
    /**
     * Media path given to initVideo; onDestroyCalled derives the temporary "_encrypt" file name
     * from it.
     */
    private var mMediaUrl: String = ""
    /**
     * Per-book selections restored in initVideo from shared preferences and written back when a
     * choice is applied.
     */
    private var currentSubtitlePos = 0
    private var currentQualityPos = 0
    private var currentAudioPos = 0
    /**
     * Whether captions show; the CC button and the popups flip it after calling setSubtitleOn or
     * setSubtitleOff.
     */
    private var isSubsTitleOn = true
    /**
     * While false, setSubtitles selects text group 0 whatever position was chosen.
     */
    private var hasNullCC: Boolean = false
    /**
     * True when playMedia finds no WEBVTT marker on the subtitle's first line; it picks the MIME
     * type of the text source.
     */
    private var isSrtFile: Boolean = false
    private var fileName: String? = null
    /**
     * Passed as the full-screen flag to initVideo from the constructor.
     */
    private var isFullScreen = false

    /**
     * Sleep timer in progress; setCountDownTimer cancels it before replacing it.
     */
    private var countDownTimer: CountDownTimer? = null

    var mAudioManager: AudioManager? = null
    private var mIsFullScreenClicked: Boolean = false

    // VideoPlayer Control
    private var simpleExoPlayer: SimpleExoPlayer? = null
    /**
     * When set, onDestroyCalled stops the service it names, unless the teardown is for a
     * configuration change.
     */
    private var intent: Intent? = null

    private var mediaDataSourceFactory: DataSource.Factory? = null
    /**
     * Track selector shared by changeAudioTrack, setSubtitles, setVideoFrame and the subtitle
     * toggles; getTrackSelector and prepareBookPlayer each replace it with a new one.
     */
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Last parameters built by the subtitle toggles or by getTrackSelector.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Start position in milliseconds. onMediaReady seeks there, first dropping it to 0 when it is
     * not before the end.
     */
    private var lastPlayedPosition: Int = 0
    private var fullScreen: Boolean = false
    /**
     * Index of the chapter last jumped to by tapOnPlayPause or tapOnVideoPlayPause.
     */
    private var playingChapterPosition: Int = 0
    /**
     * Index into the speed lists of HDNarrationSpeedController. It changes only when initVideo or
     * setAudioSpeed gets a value other than -1, or when the speed dialog applies.
     */
    private var speedPosition = 2
    /**
     * Created on the first setProgress call. The progress loop posts on it, and onDestroyCalled
     * clears it.
     */
    private var handlers: Handler? = null
    /**
     * Outer container that is hidden when the back button closes the player.
     */
    private var parentContainerMarkUp: RelativeLayout? = null
    private var isManualPause: Boolean?=false
    /**
     * Set once the decoded video is taller than it is wide; used for non-inline full-screen
     * scaling.
     */
    private var isVertical = false

    /**
     * Layout comes first: initVideoLayoutView assigns progressBar and audioSeekBar and creates the
     * player. initVideo touches progressBar, so the reverse order would throw
     * UninitializedPropertyAccessException.
     */
    init {
        initVideoLayoutView()
        // Starts from lastPlayedPosition, which is still 0 here, with play state 1 so the media
        // plays once ready, speed index 2, and no full screen.
        initVideo(bookID, lastPlayedPosition, 1, 2, isFullScreen, this.url, this.srtUrl)
        // The open book's bookmarks play in this player until it is released.
        HDAudioTOCController.player = this
    }


    /**
     * Inflates the controller layout into this view, themes and labels each control, and routes
     * its clicks to onClick. It then creates the player or, when one already exists, restarts the
     * media through startVideo. onPlayerError also calls it after removeAllViews to rebuild the
     * views.
     */
    fun initVideoLayoutView() {
        val layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val controllerView = layoutInflater.inflate(R.layout.custom_markup_video_book_controller_view, this)

        audioController = controllerView.findViewById<RelativeLayout>(R.id.player_controller_layout)
        // When the SDK language is Arabic the controls are laid out right to left; every other
        // language uses left to right.
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true))
            audioController.layoutDirection = LAYOUT_DIRECTION_RTL
        else
            audioController.layoutDirection = LAYOUT_DIRECTION_LTR

        // Controls stay hidden until onMediaReady shows them. The seek bar is not yet assigned at
        // this point, which is why updatePlayerButtonVisibility checks isInitialized.
        updatePlayerButtonVisibility(true)

        audioSeekBar = controllerView.findViewById<AudioBookSeekBar>(R.id.audioSeekBar)

        mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // If the music stream is already at zero volume, the sound button starts in its muted
        // state.
        onVolumeDown(mAudioManager)
        findViewById<TextView>(R.id.videoForwardTextView).setTypeface(typeFace);
        findViewById<TextView>(R.id.videoCCTextView).typeface = typeFace
        findViewById<TextView>(R.id.videoForwardTextView).setText("\u04b8");
        findViewById<TextView>(R.id.videoCCTextView).text = PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT
        findViewById<TextView>(R.id.videoForwardTextView).contentDescription = mContext.resources.getString(R.string.forward_sec_talk_back)
        AccessibilityUtils.applyAccessibility(findViewById<TextView>(R.id.videoForwardTextView))

        findViewById<TextView>(R.id.rewindVideoTextView).typeface = typeFace;
        findViewById<TextView>(R.id.rewindVideoTextView).setText("\u04b4");
        findViewById<TextView>(R.id.rewindVideoTextView).setContentDescription(mContext.resources.getString(R.string.rewind_sec_talk_back));
        AccessibilityUtils.applyAccessibility(findViewById<TextView>(R.id.rewindVideoTextView));

        val controllerParent = findViewById<RelativeLayout>(R.id.controller_parent)
        setRTLDirection(controllerParent)

        findViewById<TextView>(R.id.backButtonTextView).typeface = typeFace
        findViewById<TextView>(R.id.backButtonTextView).contentDescription = mContext.resources.getString(R.string.back_talk_back)
        AccessibilityUtils.applyAccessibility(findViewById<TextView>(R.id.backButtonTextView))

        findViewById<TextView>(R.id.btn_sound).typeface = typeFace
        findViewById<TextView>(R.id.fullscreen).typeface = typeFace

        // Inline players show another glyph on the full-screen button, because there that button
        // closes the player.
        if (isInLine)
            findViewById<TextView>(R.id.fullscreen).setText(")")

        findViewById<TextView>(R.id.fullscreen).setContentDescription(mContext.resources.getString(R.string.orientation_talk_back))
        AccessibilityUtils.applyAccessibility(findViewById<TextView>(R.id.fullscreen))

        findViewById<TextView>(R.id.videoMoreTextView).typeface = typeFace
        findViewById<TextView>(R.id.videoMoreTextView).visibility = GONE
        findViewById<TextView>(R.id.videoMoreTextView).setContentDescription(mContext.resources.getString(R.string.more_options_talk_back))
        AccessibilityUtils.applyAccessibility(findViewById<TextView>(R.id.videoMoreTextView))
        findViewById<TextView>(R.id.videoMoreTextView).text = PlayerUIConstants.TB_MENU_ICON
        val btnSound = findViewById<TextView>(R.id.btn_sound)
        // Flips the sound icon horizontally for Arabic.
        mirrorText(btnSound)
        findViewById<TextView>(R.id.videoPlayPauseTextView).typeface = typeFace

        progressBar = controllerView.findViewById<ProgressBar>(R.id.videoProgressbar)

        audioSeekBar = controllerView.findViewById<AudioBookSeekBar>(R.id.audioSeekBar)
        audioSeekBar.progressDrawable = ContextCompat.getDrawable(mContext, R.drawable.audio_progress_drawable)

        // The label shows the speed at speedPosition, with its digits converted by convertString.
        findViewById<TextView>(R.id.videoSpeedTextView).setText(convertString(HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[speedPosition].speed))

        // Color.parseColor throws IllegalArgumentException on a theme color string it cannot
        // parse, so the theme must supply valid colors.
        findViewById<TextView>(R.id.videoEndTime).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.textColor))
        findViewById<TextView>(R.id.videoStartTime).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.textColor))
        findViewById<TextView>(R.id.videoPlayPauseTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor))
        findViewById<TextView>(R.id.videoForwardTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor))
        findViewById<TextView>(R.id.rewindVideoTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor))
        findViewById<TextView>(R.id.videoSpeedTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor))
        findViewById<TextView>(R.id.videoMoreTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor))
        findViewById<TextView>(R.id.backButtonTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor))
        findViewById<TextView>(R.id.videoCCTextView).setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.onVideoPlayer.iconsColor))

        findViewById<TextView>(R.id.backButtonTextView).setText("2")

        // Every control below is handled by onClick through its view id.
        findViewById<TextView>(R.id.videoSpeedTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_sound).setOnClickListener(this)
        findViewById<TextView>(R.id.videoPlayPauseTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.rewindVideoTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.videoForwardTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.backButtonTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.fullscreen).setOnClickListener(this)
        findViewById<TextView>(R.id.videoCCTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.prevVideoTextView).setOnClickListener(this)
        findViewById<TextView>(R.id.videoMoreTextView).setOnClickListener(this)

        // When called from the constructor no player exists yet, so one is built here.
        if (simpleExoPlayer == null) {
            startAndInflateExoPlayer()
        } else {
            startVideo()
        }
    }

    @SuppressLint("SetTextI18n")
    fun setTextDirection(textView: TextView) {
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            textView.textDirection = TEXT_DIRECTION_ANY_RTL
            textView.textAlignment= TEXT_ALIGNMENT_VIEW_START
            textView.gravity = Gravity.END
        } else  {
            textView.textDirection = TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        }
    }

    /**
     * Only for Arabic: a scaleX of -1 flips the view horizontally, and other languages leave it
     * untouched.
     */
    fun mirrorText(textView: TextView) {
        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
            textView.setScaleX(-1f)
            textView.setScaleY(1f)
            textView.setTranslationX(1f)
        }
    }

    /**
     * Sizes the play area and picks the video's resize mode. When isFullScreenClicked is false,
     * the area is a fixed box that the video fills. When it is true, the area fills the parent and
     * the mode follows orientation and shape: a vertical video fills in portrait and fits in
     * landscape, and a horizontal one fills in landscape and fits in portrait.
     */
    fun fullScreen() {
        val orientation: Int
        // When not full screen, the play area is a fixed box in dp: 800x600 on tablets and 350x250
        // on phones. Example: at density 2.0, a phone box is 700x500 px.
        if (!isFullScreenClicked) {
            orientation = resources.configuration.orientation
            val relativeLayoutParams = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams
            findViewById<SimpleExoPlayerView>(R.id.videoView).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
            if (!TabletUtils.isTablet(mContext)) {
                relativeLayoutParams.height = (250 * mContext.resources.displayMetrics.density).toInt()
                relativeLayoutParams.width = (350 * mContext.resources.displayMetrics.density).toInt()
            } else {
                relativeLayoutParams.height = (600 * mContext.resources.displayMetrics.density).toInt()
                relativeLayoutParams.width = (800 * mContext.resources.displayMetrics.density).toInt()
            }
            findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams = relativeLayoutParams
        } else {
            //fullScreen-Expand
            orientation = resources.configuration.orientation
            // Inline players take their shape from the isVerticalVideo flag given at construction
            // rather than from the decoded format.
            if (isInLine) {
                if(isVerticalVideo) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        findViewById<SimpleExoPlayerView>(R.id.videoView).setResizeMode(
                            AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    } else {
                        findViewById<SimpleExoPlayerView>(R.id.videoView).setResizeMode(
                            AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    }
                }else{
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        findViewById<SimpleExoPlayerView>(R.id.videoView).setResizeMode(
                            AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    } else {
                        findViewById<SimpleExoPlayerView>(R.id.videoView).setResizeMode(
                            AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    }
                }
            }else{
                if (simpleExoPlayer!!.videoFormat != null) {
                    Log.e("HEIGHT1 x WIDTH1",simpleExoPlayer!!.videoFormat!!.height.toString()+"x"+simpleExoPlayer!!.videoFormat!!.width.toString())
                }

                // When not inline, the video's shape comes from the decoded format (none yet counts
                // as horizontal); once true, isVertical stays true on later calls.
                if(simpleExoPlayer!!.videoFormat != null && simpleExoPlayer!!.videoFormat!!.height>simpleExoPlayer!!.videoFormat!!.width){
                    isVertical =true
                }

                if(isVertical) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        findViewById<SimpleExoPlayerView>(R.id.videoView).setResizeMode(
                            AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    } else {
                        findViewById<SimpleExoPlayerView>(R.id.videoView).setResizeMode(
                            AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    }
                }else{
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        findViewById<SimpleExoPlayerView>(R.id.videoView).setResizeMode(
                            AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    } else {
                        findViewById<SimpleExoPlayerView>(R.id.videoView).setResizeMode(
                            AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    }

                }
            }

            // Full-screen mode stretches the play area to its parent in both directions.
            val relativeLayoutParams = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams
            relativeLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
            relativeLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
            findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams = relativeLayoutParams
        }
    }

    /**
     * Restarts through startVideo, which stops the player and prepares the media again.
     */
    fun retryPlaying() {
        startVideo()
    }

    fun setRTLDirection(rtlView: View) {
        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
            rtlView.layoutDirection = LAYOUT_DIRECTION_RTL
        } else {
            rtlView.layoutDirection = LAYOUT_DIRECTION_LTR
        }
    }

    fun isBackpressed() = isBackpressed


    /**
     * Divides the music stream's volume by its maximum. A ratio of 0, such as 0 of 15, mutes
     * through setSoundOff and shows the muted icon; any other level only sets the spoken
     * description to mute. audioManager must be non-null.
     */
    fun onVolumeDown(audioManager: AudioManager?) {
        val currentVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()
        val volume = currentVolume / maxVolume
        if (volume == 0f) {
            setSoundOff()
            findViewById<TextView>(R.id.btn_sound).text = PlayerUIConstants.SOUND_OFF
            findViewById<TextView>(R.id.btn_sound).setContentDescription(mContext.resources.getString(R.string.unmute_talk_back))
        } else {
            findViewById<TextView>(R.id.btn_sound).setContentDescription(mContext.resources.getString(R.string.mute_talk_back))
        }
        AccessibilityUtils.applyAccessibility(findViewById<TextView>(R.id.btn_sound))
    }

    /**
     * Unmutes only when the button shows muted, so volume keys pressed while sound is on change
     * nothing here.
     */
    fun onVolumeUp() {
        if (findViewById<TextView>(R.id.btn_sound).text == PlayerUIConstants.SOUND_OFF) {
            setSoundOn()
            findViewById<TextView>(R.id.btn_sound).text = PlayerUIConstants.SOUND_ON
        }
    }

    /**
     * Pauses by clearing playWhenReady directly. isPlaying, the button icon and the progress loop
     * therefore keep their state instead of going through setPlayPause.
     */
    fun onStopCalled() {
        if (!isMediaAudio)
            simpleExoPlayer?.playWhenReady = false
    }

    /**
     * Stores the start state for a load and restores the book's saved subtitle, quality,
     * audio-track and caption choices. lastPlayedPosition and playState are read later by
     * onMediaReady at the first READY state. progressBar must already be assigned.
     */
    fun initVideo(bookId: Long, lastPlayedPosition: Int, playState: Int, speed: Int, fullScreen: Boolean, url: String, srtUrl: String) {
        progressBar.visibility = View.VISIBLE
        isMediaAudio = false
        this.bookId = bookId
        mMediaUrl = url
        this.playState = playState
        this.fullScreen = fullScreen
        isMediaLoadingCompleted = false
        this.lastPlayedPosition = lastPlayedPosition
        // Each choice list starts empty, which hides the matching row of the more-options popup.
        _audioList = ArrayList()
        _ccList = ArrayList()
        _videoFrameList = ArrayList()

        // Preference keys end in the book id; for bookId 42, the subtitle position is stored under
        // AUDIO_SUBTITLE_42. A missing position reads as 0, and a missing caption status reads as
        // true.
        currentSubtitlePos = Utils.getSharedPreferenceIntValue(mContext, "currentSubTitle", "AUDIO_SUBTITLE_$bookId", 0)
        currentQualityPos = Utils.getSharedPreferenceIntValue(mContext, "currentVideoFrame", "VIDEO_FRAME_$bookId", 0)
        currentAudioPos = Utils.getSharedPreferenceIntValue(mContext, "currentAudioTrack", "AUDIO_TRACK_$bookId", 0)
        isSubsTitleOn = Utils.getSharedPreferenceBooleanValue(mContext, "SUBTITLE_STATUS_$bookId", true)


        findViewById<TextView>(R.id.videoNextTextView).visibility = View.GONE
        findViewById<TextView>(R.id.prevVideoTextView).visibility = View.GONE
        findViewById<TextView>(R.id.videoBookMarkImageView).visibility = View.GONE
        // The caption line shows only when captions are on and a subtitle path was given.
        if (isSubsTitleOn && srtUrl.isNotEmpty()) {
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.GONE
        }
        // A speed of -1 keeps the current speedPosition.
        if (speed != -1) {
            speedPosition = speed
        }

        if (playState != -1)
            this.playState = playState

        if (fullScreen) {
            preMode = 1
        }

        findViewById<TextView>(R.id.videoSpeedTextView).text = convertString(HDNarrationSpeedController.getAudioNarrationSpeedList(mContext)[speedPosition].speed)
        findViewById<TextView>(R.id.videoSpeedTextView).setContentDescription(mContext.resources.getString(R.string.video_speed_talk_back))
        AccessibilityUtils.applyAccessibility(findViewById<TextView>(R.id.videoSpeedTextView))

        // Keeps the part after the last slash, so "media/clip.mp4" gives "clip.mp4". Without a
        // slash, lastIndexOf returns -1 and drop(0) keeps the whole string.
        fileName = mMediaUrl.drop(mMediaUrl.lastIndexOf("/") + 1)

        // Registers this view with HDNarrationSpeedController as a speed callback, so
        // didTapOnApply and didTapOnCancelSpeed can reach it.
        HDNarrationSpeedController.addCallBack(this)
        // When called from the constructor a player already exists, so initPlayer builds nothing.
        initPlayer()
    }

    /**
     * Builds the player through prepareBookPlayer only when none exists.
     */
    private fun initPlayer() {
        if (simpleExoPlayer == null) {
            Log.e("TAG", "Service simpleExoPlayer")
            prepareBookPlayer()
        }
    }

    /**
     * Only logs; cancelling leaves the speed unchanged.
     */
    override fun didTapOnCancelSpeed() {
        Log.e("used in future", "")
    }

    /**
     * Applies the chosen speed index through setAudioSpeed, where -1 keeps the current speed.
     */
    override fun didTapOnApply(speedPosition: Int) {
        setAudioSpeed(speedPosition)
    }

    fun speedSetCancel() {
        Log.e("used in future", "")
    }

    /**
     * Dispatches every control click by view id; v must be non-null. The play/pause, forward and
     * rewind branches use simpleExoPlayer, which must exist.
     */
    override fun onClick(v: View?) {
        val i = v!!.id
        if (i == R.id.audioPlayPauseButtonTextView || i == R.id.videoPlayPauseTextView) {
            // At the end of the media, playPause starts playback because isPlaying is false, and
            // the player seeks to 0. Then 500 ms later setPlayPause(played) runs. STATE_ENDED had
            // set played to true, so playback stays on and played flips to false, making the next
            // tap pause.
            if (simpleExoPlayer!!.playbackState == Player.STATE_ENDED) {
                playPause()
                simpleExoPlayer!!.seekTo(0)
                audioSeekBar.progress = 0
                Handler(Looper.myLooper()!!).postDelayed({
                    if (simpleExoPlayer != null) {
                        setPlayPause(played)
                        played = !played
                        Log.e("setPlayPause", played.toString())
                    }
                }, 500)

            } else {
                // Otherwise the tap applies played and then flips it, so successive taps alternate
                // between pause and play.
                setPlayPause(played)
                played = !played
                Log.e("setPlayPause", played.toString())
            }
        }

        else if (i == R.id.audioForwardTextViewView || i == R.id.videoForwardTextView) {
            if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
                rewindVideo()
            } else {
                forwardVideo()
            }
        }


        else if (i == R.id.audioRewindTextView || i == R.id.rewindVideoTextView) {
            if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
                forwardVideo()
            } else {
                rewindVideo()
            }
        }

        else if (i == R.id.audioSpeedTextView || i == R.id.videoSpeedTextView) {
            navigateToSpeedUpPopUp()
        }

        else if (i == R.id.videoMoreTextView) {
            showMoreVideoOptionPopupMenu(findViewById<TextView>(R.id.videoMoreTextView))

        }

        else if (i == R.id.btn_sound) {
            if (findViewById<TextView>(R.id.btn_sound).text == PlayerUIConstants.SOUND_ON) {
                setSoundOff()
                findViewById<TextView>(R.id.btn_sound).text = PlayerUIConstants.SOUND_OFF
                findViewById<TextView>(R.id.btn_sound).setContentDescription(mContext.resources.getString(R.string.unmute_talk_back))
            } else {
                setSoundOn()
                findViewById<TextView>(R.id.btn_sound).text = PlayerUIConstants.SOUND_ON
                findViewById<TextView>(R.id.btn_sound).setContentDescription(mContext.resources.getString(R.string.mute_talk_back))
            }
        } else if (i == R.id.backButtonTextView) {
            simpleExoPlayer?.release()
            parentContainerMarkUp?.visibility = View.GONE
            isBackpressed = true
            SDKManager.getInstance().setmIsVideoMarkupClicked(false)
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION)
            (mContext as CustomMarkupBookPlayerActivity).finish()
        }
        else if (i == R.id.videoCCTextView) {
            // Toggles captions on the track selector; each setter also saves the new status for
            // this book.
            if (isSubsTitleOn)
                setSubtitleOff()
            else
                setSubtitleOn()
            isSubsTitleOn = !isSubsTitleOn
        }

        else if (i == R.id.fullscreen) {
            // A non-inline player switches between the fixed box and full size. An inline player
            // instead resets the inline player reference to position 0 with the current play
            // state, when that reference and its helper exist, and then closes the activity.
            if (!isInLine) {
                isFullScreenClicked = !isFullScreenClicked
                fullScreen()
            }else{
                if(InlineVideoHelper.getVideoInstance(mContext).getPlayerRef() != null && InlineVideoHelper.getVideoInstance(
                        mContext).getPlayerRef().getPlayerHelper()!= null) {
                    // An IOException from setVideoPosition is printed, and closing goes ahead.
                    try {
                        InlineVideoHelper.getVideoInstance(mContext).getPlayerRef().setVideoPosition(0,isPlaying)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION)
                (mContext as CustomMarkupBookPlayerActivity).finish()
            }

        }
    }

    /**
     * Stores the stream's level in "last_audio_volume" before muting, so the saved level is the
     * one from before the mute. API 23 and later mute with ADJUST_MUTE, and older versions use
     * setStreamMute. The isSoundMute flag it sets is shared by every instance.
     */
    private fun setSoundOff() {
        isSoundMute = true
        val value = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        Utils.insertSharedPrefernceIntValues(mContext, "kitabooSDKPreference", "last_audio_volume", value)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAudioManager!!.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
        } else {
            mAudioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, true)
        }
    }
    /**
     * Unmutes the music stream, showing the system volume UI on API 23 and later.
     */
    private fun setSoundOn() {
        isSoundMute = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAudioManager!!.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI)
        } else {
            mAudioManager!!.setStreamMute(AudioManager.STREAM_MUSIC, false)
        }
        mAudioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC), 0)
    }

    @SuppressLint("SetTextI18n")
    private fun navigateToSpeedUpPopUp() {
        val dialog: Dialog
        val dialogBinding: View
        // The transparent background is inset by 20 px on every side, leaving a margin around the
        // dialog.
        val drawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 20)

        dialog = Dialog(mContext, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        if (TabletUtils.isTablet(mContext)) {
            dialogBinding = View.inflate(mContext, R.layout.audio_speed_pop_up_layout, null)
        } else {
            dialogBinding = View.inflate(mContext, R.layout.audio_speed_pop_up_layout, null)
        }

        dialog.window?.setBackgroundDrawable(drawable)
        dialog.setContentView(dialogBinding)
        dialog.setCanceledOnTouchOutside(true)

        val tvSpeed = dialogBinding.findViewById<TextView>(R.id.speedTitleTextView)
        setTextDirection(tvSpeed)
        tvSpeed.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        val speedRecyclerView = dialogBinding.findViewById<RecyclerView>(R.id.speedRecyclerView)
        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
            speedRecyclerView.layoutDirection = LAYOUT_DIRECTION_RTL
        } else {
            speedRecyclerView.layoutDirection = LAYOUT_DIRECTION_LTR
        }

        val cancelBtn = dialogBinding.findViewById<Button>(R.id.cancelSpeedButton)
        cancelBtn.setContentDescription(mContext.resources.getString(R.string.cancel_talk_back))
        cancelBtn.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        cancelBtn.setBackgroundResource(R.drawable.roundedwhitebuttons)
        (cancelBtn.getBackground() as GradientDrawable).setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))

        val okBtn = dialogBinding.findViewById<Button>(R.id.applySpeedButton)
        okBtn.setContentDescription(mContext.resources.getString(R.string.apply_talk_back))
        okBtn.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        okBtn.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        okBtn.setBackgroundResource(R.drawable.blue_rounded_square)
        (okBtn.getBackground() as GradientDrawable).setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        speedRecyclerView.layoutManager = LinearLayoutManager(mContext)
        val speedNarrationList = HDNarrationSpeedController.getVideoSpeedList(mContext)
        val adapter = NarrationSpeedAdapter(mContext, speedNarrationList, speedPosition, audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup)
        speedRecyclerView.adapter = adapter

        adapter.setOnSpeedClick(NarrationSpeedClickListener(adapter))
        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }
        okBtn.setOnClickListener {
            speedPosition = adapter.speedPosition
            HDNarrationSpeedController.applySpeed(speedPosition)
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.BOTTOM
        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
            dialog.window?.decorView?.layoutDirection = LAYOUT_DIRECTION_RTL
        } else {
            dialog.window?.decorView?.layoutDirection = LAYOUT_DIRECTION_LTR
        }

        dialog.show()
    }

    /**
     * Forwards a tapped row to the adapter's selection, so the list shows the pending choice until
     * Apply reads it.
     */
    private inner class NarrationSpeedClickListener(val adapter: NarrationSpeedAdapter) : NarrationSpeedAdapter.OnNarrationSpeedClick {

        override fun onNarrationSpeedClick(position: Int) {
            adapter.setSelectedPos(position)
        }
    }

    /**
     * For each audio renderer, clears earlier overrides, enables the renderer and selects track 0
     * of group trackPosition; trackPosition 1 gives the override (1, 0). The choice is saved only
     * when mapped track info exists. Exceptions are caught and dropped, and by then
     * currentAudioPos already holds the new value.
     */
    private fun changeAudioTrack(trackPosition: Int) {
        try {
            currentAudioPos = trackPosition
            val mappedTrackInfo = trackSelector!!.currentMappedTrackInfo
            val parametersBuilder = trackSelector!!.parameters.buildUpon()
            if (mappedTrackInfo != null) {
                val rendererCount = mappedTrackInfo.rendererCount
                for (i in 0 until rendererCount) {
                    if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                        parametersBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)
                        val selectionOverride = DefaultTrackSelector.SelectionOverride(currentAudioPos, 0)
                        parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), selectionOverride)
                    }

                }
                trackSelector!!.setParameters(parametersBuilder)
                Utils.insertSharedPrefernceIntValues(mContext, "currentAudioTrack", "AUDIO_TRACK_$bookId", trackPosition)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Hides the CC controls, then for each text renderer selects track 0 of a group derived from
     * the subtitle position. With hasNullCC true, three entries and position 1, group 2 is chosen;
     * with one entry or hasNullCC false, group 0 is chosen. The position is saved when mapped
     * track info exists, and exceptions are dropped.
     */
    private fun setSubtitles(subTitlePos: Int) {
        try {
            currentSubtitlePos = subTitlePos
            findViewById<TextView>(R.id.videoCCTextView).setText(PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT_FILL)
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.GONE
            findViewById<TextView>(R.id.videoCCTextView).visibility = View.GONE
            val mappedTrackInfo = trackSelector!!.currentMappedTrackInfo
            val parametersBuilder = trackSelector!!.parameters.buildUpon()
            if (mappedTrackInfo != null) {
                val rendererCount = mappedTrackInfo.rendererCount
                for (i in 0 until rendererCount) {
                    if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                        parametersBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)
                        val trackIndex = if (_ccList!!.size == 1 || !hasNullCC) 0 else currentSubtitlePos + 1
                        val selectionOverride = DefaultTrackSelector.SelectionOverride(trackIndex, 0)
                        parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), selectionOverride)
                    }
                }

                trackSelector!!.setParameters(parametersBuilder)
                Utils.insertSharedPrefernceIntValues(mContext, "currentSubTitle", "AUDIO_SUBTITLE_$bookId", subTitlePos)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * For each video renderer, selects track currentQualityPos in the group whose index equals the
     * renderer index i. With the video renderer at index 0 and quality 2, the override is group 0,
     * track 2. The quality is saved when mapped track info exists, and exceptions are dropped.
     */
    private fun setVideoFrame(track: Int) {
        try {
            currentQualityPos = track
            val mappedTrackInfo = trackSelector!!.currentMappedTrackInfo
            val parametersBuilder = trackSelector!!.parameters.buildUpon()
            if (mappedTrackInfo != null) {
                val rendererCount = mappedTrackInfo.rendererCount
                for (i in 0 until rendererCount) {
                    if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                        parametersBuilder.clearSelectionOverrides(i).setRendererDisabled(i, false)
                        val selectionOverride = DefaultTrackSelector.SelectionOverride(i, currentQualityPos)
                        parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), selectionOverride)
                    }
                }

                trackSelector!!.setParameters(parametersBuilder)
                Utils.insertSharedPrefernceIntValues(mContext, "currentVideoFrame", "VIDEO_FRAME_$bookId", currentQualityPos)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Returns the index of the first audio entry containing the given text, or -1 when none does;
     * entries ["hi", "en-US"] searched for "en" give 1.
     */
    private fun getCurrentAudioLang(currentAudioLang: String): Int {
        for ((index, value ) in _audioList!!.withIndex()) {
            if (value.contains(currentAudioLang)) {
                return index
            }
        }
        return -1
    }

    /**
     * Same search over the quality list: ["480p", "720p"] searched for "720" gives 1, and no match
     * gives -1.
     */
    private fun getCurrentQuality(currentBitRate: String): Int {
        for ((index, value) in _videoFrameList!!.withIndex()) {
            if (value.contains(currentBitRate)) {
                return index
            }
        }
        return -1
    }

    /**
     * Once the media has loaded, shows a drop-down 500 px wide under the more button, with a row
     * for each non-empty choice list. The language and quality rows open the choice dialog with
     * view type 0 or 1 and the saved selection.
     */
    private fun showMoreVideoOptionPopupMenu(moreView: View) {

        if(isMediaLoadingCompleted && (!_audioList!!.isEmpty() || !_ccList!!.isEmpty() || !_videoFrameList!!.isEmpty())) {
            val popupView: View =
                LayoutInflater.from(mContext).inflate(
                    R.layout.custom_video_more_option,
                    null
                )
            // The width and margins are raw pixels and are not scaled by screen density.
            val layoutParams = RelativeLayout.LayoutParams(500, RelativeLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(
                16, 16, 16,
                0
            ) //set margins using layout param
            popupView.layoutParams = layoutParams
            // create the popup window
            val width = 500
            val height = RelativeLayout.LayoutParams.WRAP_CONTENT
            val popupWindow = PopupWindow(popupView, width, height)
            val langLayout = popupView.findViewById<LinearLayout>(R.id.llLangLayout)
            val qualityLayout = popupView.findViewById<LinearLayout>(R.id.llQualityLayout)
            val subtitleLayout = popupView.findViewById<LinearLayout>(R.id.llSubtitleLayout)

            if (!_audioList!!.isEmpty()) {
                langLayout.visibility = View.VISIBLE
                val iconlang = popupView.findViewById<TextView>(R.id.iconlang)
                iconlang.setTypeface(typeFace);
                iconlang.setText(PlayerUIConstants.LANGUAGE_IC_TEXT);

                langLayout.setOnClickListener({
                    popupWindow.dismiss();
                    navigateVideoCcFrameUpPopUp(0, _audioList!!, currentAudioPos)
                });
            }

            if (!_videoFrameList!!.isEmpty()) {
                qualityLayout.visibility = View.VISIBLE;
                val iconQuality = popupView.findViewById<TextView>(R.id.iconQuality)
                iconQuality.setTypeface(typeFace);
                iconQuality.setText(PlayerUIConstants.QUALITY_VIDEO_IC_TEXT);
                qualityLayout.setOnClickListener({
                    popupWindow.dismiss();
                    navigateVideoCcFrameUpPopUp(1, _videoFrameList!!, currentQualityPos)
                });
            }
            // The subtitle row toggles captions on the player's track selector and hides itself
            // when captions go off.
            subtitleLayout.setOnClickListener({
                popupWindow.dismiss()
                if (isSubsTitleOn) setSubtitleOff()
                else setSubtitleOn()
                isSubsTitleOn = !isSubsTitleOn
                subtitleLayout.visibility = if (isSubsTitleOn) View.VISIBLE else View.GONE

                val iconSubtitle = popupView.findViewById<TextView>(R.id.iconSubtitle)
                iconSubtitle.setTypeface(typeFace);
                iconSubtitle.setText(PlayerUIConstants.CC_SUBTITLE__1_VIDEO_IC_TEXT);
            });
            // The popup is focusable and closes on an outside touch; a failure to show it is
            // printed and ignored.
            try {
                popupWindow.isOutsideTouchable = true
                popupWindow.isFocusable = true

                popupWindow.showAsDropDown(moreView, 0, 0);
            } catch (e: Exception) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Enables renderer index 2 by position, shows the caption icon and line and saves the status
     * as true; getTrackSelector reads the same preference when it builds a new selector. Any
     * exception, including one from a missing trackSelector, is dropped.
     */
    private fun setSubtitleOn() {
        try {
            findViewById<TextView>(R.id.videoCCTextView).setText(PlayerUIConstants.ONLINE_VIDEO_CC_IC_TEXT)
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.VISIBLE
            trackSelectorParameters = trackSelector!!.buildUponParameters()
                .setRendererDisabled(2, false)
                .build()
            trackSelector!!.setParameters(trackSelectorParameters)
            Utils.insertSharedPreferenceBooleanValue(mContext, "SUBTITLE_STATUS_$bookId", true)
        } catch (e: Exception) {
        }

    }

    /**
     * Disables renderer index 2 and saves false. The caption line goes INVISIBLE here, keeping its
     * space, whereas other paths use GONE.
     */
    private fun setSubtitleOff() {
        try {
            findViewById<TextView>(R.id.videoCCTextView).setText(PlayerUIConstants.CC_SUBTITLE_VIDEO_IC_TEXT)
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = View.INVISIBLE
            trackSelectorParameters = trackSelector!!.buildUponParameters()
                .setRendererDisabled(2, true)
                .build()
            trackSelector!!.setParameters(trackSelectorParameters)
            Utils.insertSharedPreferenceBooleanValue(mContext, "SUBTITLE_STATUS_$bookId", false)
        } catch (e: Exception) {
        }

    }

    @SuppressLint("SetTextI18n")
    private fun navigateVideoCcFrameUpPopUp(viewType: Int, dataList: ArrayList<String>, selectedPos: Int) {
        val dialog: Dialog
        val dialogBinding: View
        val drawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 20)

        dialog = Dialog(mContext, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)


        dialogBinding = View.inflate(mContext, R.layout.cc_videoframe_pop_up_layout, null)

        dialog.window?.setBackgroundDrawable(drawable)
        dialog.setContentView(dialogBinding)
        dialog.setCanceledOnTouchOutside(true)

        val titleTextView = dialogBinding.findViewById<TextView>(R.id.speedTitleTextView)
        titleTextView.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        titleTextView.setText(if (viewType == 1) "Quality" else "Select Language")


        // For subtitles, a switch shows the caption state. Toggling it only updates isSubsTitleOn
        // and the ON/OFF label; the tracks change on Apply.
        if (viewType == 2) {
            val switchCC = dialogBinding.findViewById<SwitchCompat>(R.id.switch_cc)
            val ccStatus = dialogBinding.findViewById<TextView>(R.id.ccStatus)
            val subtitleLayout = dialogBinding.findViewById<LinearLayout>(R.id.llSubtitleLayout)
            subtitleLayout.visibility = View.VISIBLE
            // The first state set matches unchecked and the second matches checked, so index 0 of
            // each color array is the off color.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            )
            val thumbColors = intArrayOf(Color.WHITE, ContextCompat.getColor(mContext, R.color.kitaboo_main_color))
            val trackColors = intArrayOf(Color.GRAY, resources.getColor(R.color.transparent_kitaboo_main_color))
            DrawableCompat.setTintList(DrawableCompat.wrap(switchCC.thumbDrawable), ColorStateList(states, thumbColors))
            DrawableCompat.setTintList(DrawableCompat.wrap(switchCC.trackDrawable), ColorStateList(states, trackColors))
            switchCC.isChecked = isSubsTitleOn
            ccStatus.text = if (isSubsTitleOn) "ON" else "OFF"
            switchCC.setOnCheckedChangeListener { button, _ ->
                if(button.isChecked) {
                    isSubsTitleOn = true;
                    switchCC.isChecked = true
                } else {
                    isSubsTitleOn = false
                    switchCC.isChecked = false
                }

                ccStatus.text = if(isSubsTitleOn) "ON" else "OFF"
            }
        }

        val choicesRecyclerView = dialogBinding.findViewById<RecyclerView>(R.id.speedRecyclerView)

        val cancelBtn = dialogBinding.findViewById<Button>(R.id.cancelSpeedButton)
        cancelBtn.setContentDescription(mContext.resources.getString(R.string.cancel_talk_back))
        cancelBtn.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        cancelBtn.setBackgroundResource(R.drawable.roundedwhitebuttons)
        (cancelBtn.getBackground() as GradientDrawable).setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))

        val okBtn = dialogBinding.findViewById<Button>(R.id.applySpeedButton)
        okBtn.setContentDescription(mContext.resources.getString(R.string.apply_talk_back))
        okBtn.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        okBtn.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        okBtn.setBackgroundResource(R.drawable.blue_rounded_square)
        (okBtn.getBackground() as GradientDrawable).setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))

        choicesRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // Rows start with selectedPos marked, and taps only move the adapter's selection through
        // VideoCcFrameClickListener.
        val adapter = MarkUpVideoCCAndFrameAdapter(getContext(), dataList, selectedPos, audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup)
        choicesRecyclerView.adapter = adapter
        adapter.setOnClick(VideoCcFrameClickListener(adapter))
        cancelBtn.setOnClickListener { dialog.dismiss() }
        // Apply switches to the chosen audio track or quality; a subtitle choice is only stored.
        okBtn.setOnClickListener {
            when (viewType) {
                0 -> {
                    changeAudioTrack(adapter.getSelectedPosition())
                }
                1 -> {
                    setVideoFrame(adapter.getSelectedPosition())
                }
                else -> if (isSubsTitleOn) {
                    currentSubtitlePos = adapter.getSelectedPosition()
                } else {
                    setSubtitleOff()
                }
            }
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.BOTTOM
        dialog.show()

    }

    private inner class VideoCcFrameClickListener(val adapter: MarkUpVideoCCAndFrameAdapter) : MarkUpVideoCCAndFrameAdapter.OnVideoCCFrameClick {

        override fun onCcFrameClick(position: Int) {
            adapter.setSelectedPos(position)
        }
    }

    /**
     * Builds a track selector that follows the stored caption status, creates a player with the
     * default load control and renderers, and prepares the media through startVideo. It runs on
     * construction and when onPlayerError rebuilds the player.
     */
    private fun startAndInflateExoPlayer() {
        val loadControl = DefaultLoadControl()  // Creating default load control instance.
        val renderFactory = DefaultRenderersFactory(mContext)   // Creating default render factory instance.
        getTrackSelector(true)
        getExoPlayerInstance(renderFactory, loadControl)
        startVideo()
    }

    /**
     * Builds the media URI as external storage + "/Android/data/" + package + "/files/" +
     * Constants.ROOTFOLDER + isbn + the absolute form of url. If a player exists, it stops the
     * player, sets the seek bar to position and prepares the media again. The play area is resized
     * afterwards in either case.
     */
    private fun startVideo(position: Int = 0) {
        val uri = Uri.parse(Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" + context.packageName + "/files/" + Constants.ROOTFOLDER + isbn + File(url).absolutePath)
        // The subtitle path is prefixed in place once; a later call (a retry) finds it prefixed.
        if (srtUrl.isNotEmpty() && !srtUrl.startsWith(Environment.getExternalStorageDirectory().absolutePath + "/Android/data/")) {
            srtUrl = Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" + context.packageName + "/files/" + Constants.ROOTFOLDER + isbn + "/" + srtUrl;
        }
        // An empty srtUrl parses to an empty URI; playMedia then gives the text source no MIME
        // type.
        val uriSrt = Uri.parse(srtUrl)
        if (simpleExoPlayer != null) {
            simpleExoPlayer!!.stop()
            // position moves only the seek bar; the player itself is not seeked here.
            audioSeekBar.setProgress(position)
            playMedia(uri,uriSrt)
        }
        fullScreen()
    }

    /**
     * Flips the current play state through setPlayPause.
     */
    fun playPause() {
        setPlayPause(!isPlaying)
    }

    /**
     * Cancels any sleep timer, zeroes its stored hours, minutes, seconds and mode index, and tells
     * the listener that no timer is set.
     */
    fun stopTimeOnExoStateEnd() {
        if(countDownTimer != null)
            countDownTimer!!.cancel()
        Log.d("tick", "cancelled")
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
        sleepTimerSetListener?.isTimeSet(false)
    }

    /**
     * Runs once per load, on the first READY state. It attaches the player to the view, sizes the
     * play area for tablets in portrait and shows the controls. The rest is posted so that it runs
     * after the current state callback returns.
     */
    private fun onMediaReady() {
        Log.e("TAG", "Service onMediaReady ")
        findViewById<SimpleExoPlayerView>(R.id.videoView).setPlayer(simpleExoPlayer)

        updateMediaAspectRatio(findViewById<SimpleExoPlayerView>(R.id.videoView).height, findViewById<SimpleExoPlayerView>(R.id.videoView).width)

        // Enable Video Interfaces
        updatePlayerButtonVisibility(false)

        Handler(Looper.myLooper()!!).post {
            initSeekBar()
            setProgress()
            // A saved position at or past the end restarts the media: 90000 ms saved for a 60000
            // ms video seeks to 0.
            if (lastPlayedPosition >= simpleExoPlayer!!.duration)
                lastPlayedPosition = 0

            simpleExoPlayer!!.seekTo(lastPlayedPosition.toLong())
            // A playState value of -1 or 1 means resume playing; any other value opens the
            // media paused.
            isPlaying = playState == -1 || playState == 1
            setAudioSpeed(speedPosition)
            setPlayPause(isPlaying)
        }
    }

    /**
     * Skips 15 s ahead unless playback is within 16 s of the end, in which case it jumps to the
     * end. For a 100000 ms video, 80000 ms goes to 95000, while 85000 goes to 100000. The seek bar
     * is updated here only while paused, because the progress loop updates it during playback.
     */
    private fun forwardVideo() {
        if (simpleExoPlayer!!.currentPosition < simpleExoPlayer!!.duration.toInt() - 16000) {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.currentPosition + 15000)
            if (!isPlaying)
                audioSeekBar.setProgress(simpleExoPlayer!!.currentPosition.toInt() / 1000);
        } else {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.duration)
            if (!isPlaying)
                audioSeekBar.setProgress(simpleExoPlayer!!.currentPosition.toInt() / 1000);
        }
    }

    /**
     * Steps back 15 s when more than 16 s in, and otherwise returns to 0: 20000 ms becomes 5000,
     * and 10000 becomes 0. As with forward, the seek bar is updated here only while paused.
     */
    private fun rewindVideo() {

        if (simpleExoPlayer!!.currentPosition > 16000) {
            simpleExoPlayer!!.seekTo(simpleExoPlayer!!.currentPosition - 15000)
            if (!isPlaying)
                audioSeekBar.setProgress(simpleExoPlayer!!.currentPosition.toInt() / 1000);
        } else {
            simpleExoPlayer!!.seekTo(0)
            if (!isPlaying)
                audioSeekBar.setProgress(simpleExoPlayer!!.currentPosition.toInt() / 1000);
        }
    }


    /**
     * Takes focus, listens for drags and sets the range in whole seconds; a 125400 ms video gives
     * a maximum of 125.
     */
    private fun initSeekBar() {
        audioSeekBar.requestFocus()
        audioSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                doProgressChange(progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        audioSeekBar.progress = 0
        audioSeekBar.max = simpleExoPlayer!!.duration.toInt() / 1000
        maxTime = simpleExoPlayer!!.duration.toInt() / 1000
    }

    /**
     * Only user drags seek, converting seconds to milliseconds (42 becomes 42000). Progress set by
     * the refresh loop is ignored, so the bar never seeks the player back onto itself.
     */
    fun doProgressChange(progress: Int, fromUser: Boolean) {
        if (fromUser) {
            simpleExoPlayer!!.seekTo((progress * 1000).toLong())
            audioSeekBar.setProgress(progress);
        }
    }


    /**
     * Registers this view for player events, decides the subtitle format, finds the video file,
     * merges it with the text source and prepares the player to start as soon as it can. When the
     * file exists, the video goes through ConversionUtils.getAssetFromPath. Otherwise the missing
     * path is used as it is, playback is marked paused and the spinner is hidden.
     */
    private fun playMedia(uri: Uri, uriSrt: Uri) {
        addExoplayerControlListener()
        val mediaDataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(mContext, resources.getString(R.string.app_name)));

        val videoSource: ExtractorMediaSource

        if (srtUrl.isNotEmpty()) {
            // A subtitle file that does not mention WEBVTT on its first line is treated as SRT
            val data = BufferedReader(FileReader(srtUrl)).use { it.readLine() }
            // An empty file gives a null first line, so it also counts as SRT.
            isSrtFile = data?.contains("WEBVTT") != true
        } else{
            findViewById<TextView>(R.id.videoCCTextView).visibility = GONE
            findViewById<TextView>(R.id.videoCCLineTextView).visibility = GONE
        }
        val file = File(url);
        // The isbn folder is tried first, and the bookID folder second.
        var videoSourceFile = File(Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" + getContext().packageName + "/files/" + Constants.ROOTFOLDER + isbn + file.absolutePath)
        if(!videoSourceFile.exists()){
            videoSourceFile = File(Environment.getExternalStorageDirectory().absolutePath + "/Android/data/" + getContext().packageName + "/files/" + Constants.ROOTFOLDER + bookID + file.absolutePath)
        }
        if (videoSourceFile.exists()) {
            val videoUri = Uri.parse(ConversionUtils.getAssetFromPath(getContext(), videoSourceFile.absolutePath, 1, isbn + file.name) as String)
            videoSource = ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(videoUri)
        } else {
            val videoUri = Uri.parse(videoSourceFile.absolutePath)
            videoSource = ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(videoUri)

            // Video file not found locally
            setPlayPause(false)
            progressBar.visibility = View.GONE
        }
        // The MIME type is text/vtt, application/x-subrip, or null when no subtitle path was
        // given; OFFSET_SAMPLE_RELATIVE makes cue times relative to the sample.
        val textFormat = Format.createTextSampleFormat(null, if(srtUrl.isNotEmpty()) (if (!isSrtFile) "text/vtt" else "application/x-subrip") else null, null, Format.NO_VALUE, Format.NO_VALUE, "en", null, Format.OFFSET_SAMPLE_RELATIVE) // Setting Language to ENG as default condition
        val textSourceSrt = SingleSampleMediaSource(uriSrt, mediaDataSourceFactory, textFormat, C.TIME_UNSET)
        // Create tracks which can be merged
        val mergingMediaSource = MergingMediaSource(videoSource, textSourceSrt)
        if (simpleExoPlayer != null) {
            simpleExoPlayer?.prepare(mergingMediaSource);
        }
        findViewById<SimpleExoPlayerView>(R.id.videoView).setPlayer(simpleExoPlayer);
        // Playback starts as soon as the player can; onMediaReady then applies the stored play
        // state.
        simpleExoPlayer?.setPlayWhenReady(true);

        findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = View.VISIBLE
    }

    private fun addExoplayerControlListener() {
        simpleExoPlayer!!.addListener(this)
    }

    /**
     * Player position in milliseconds, or 0 when there is no player.
     */
    val currentPosition: Long
        get() = if (simpleExoPlayer != null) {
            simpleExoPlayer!!.currentPosition
        } else 0

    /**
     * Only tablets in portrait take the given size for the play area, with a 300 px minimum width;
     * other cases keep the size fullScreen set. onMediaReady passes the video view's current
     * height and width.
     */
    fun updateMediaAspectRatio(height: Int, mediaWidth: Int) {
        if (TabletUtils.isTablet(mContext) && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val relativeLayoutParams = findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams
            relativeLayoutParams.height = height
            relativeLayoutParams.width = mediaWidth
            findViewById<RelativeLayout>(R.id.videoPlayArea).minimumWidth=300
            findViewById<RelativeLayout>(R.id.videoPlayArea).layoutParams = relativeLayoutParams
        }
    }

    /**
     * Cancels any running sleep timer but keeps its stored remaining time.
     */
    fun stopCountDownTimer() {
        if(countDownTimer != null) {
            countDownTimer!!.cancel()
            Log.d("tick", "cancelled")
        }
    }

    fun setPlayed(play: Boolean) {
        played = play
    }

    /**
     * Applies play state and speed only when a player exists.
     */
    fun onRestoreInstanceState(isPlaying: Boolean, speedPos :Int, pLastPlayedPosition : Int) {
        if (simpleExoPlayer != null) {
            setPlayPause(isPlaying)
            setAudioSpeed(speedPos)
        }
    }

    fun isManualPause(): Boolean? = isManualPause

    fun getPlayed() = played

    fun setManualPause(manualPause: Boolean?) {
        isManualPause = manualPause
    }

    /**
     * Central play switch: stores the state, sets playWhenReady and updates the icon and spoken
     * description. Pausing moves the seek bar to the current second, and playing runs setProgress,
     * which starts another refresh loop. A player must exist.
     */
    fun setPlayPause(play: Boolean) {
        isPlaying = play
        simpleExoPlayer!!.playWhenReady = play
        if (!isPlaying) {
            findViewById<TextView>(R.id.videoPlayPauseTextView).text = PlayerUIConstants.ONLINE_VIDIEO_PLAY_IC_TEXT
            findViewById<TextView>(R.id.videoPlayPauseTextView).setContentDescription(mContext.resources.getString(R.string.play_video_talk_back))
            AccessibilityUtils.applyAccessibility(findViewById<TextView>(R.id.videoPlayPauseTextView))
            audioSeekBar.setProgress(simpleExoPlayer!!.currentPosition.toInt() / 1000);
        } else {
            setProgress()
            findViewById<TextView>(R.id.videoPlayPauseTextView).text =  PlayerUIConstants.DOWNLOAD_PAUSE_IC_TEXT
            findViewById<TextView>(R.id.videoPlayPauseTextView).setContentDescription(mContext.resources.getString(R.string.pause_video_talk_back))
            AccessibilityUtils.applyAccessibility(findViewById<TextView>(R.id.videoPlayPauseTextView))
        }
    }

    //ExoPlayer Intializations
    private fun prepareBookPlayer() {
        // The load control keeps a 1 s minimum and 5 s maximum buffer, needs 500 ms to start and
        // 1000 ms after a rebuffer, and prefers the time thresholds over size.
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 16))
            .setBufferDurationsMs(1 * 1000, 5 * 1000, 500, 1000)
            .setTargetBufferBytes(-1)
            .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        val parameters = trackSelector!!.buildUponParameters().build()
        trackSelector!!.setParameters(parameters)
        mediaDataSourceFactory = DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, resources.getString(R.string.app_name)))
        val renderFactory = DefaultRenderersFactory(mContext)
        // An existing player is kept; only a missing one is created here.
        if (simpleExoPlayer == null) {
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderFactory, trackSelector!!, loadControl, null)
        }
        startVideo()
    }

    fun getSimpleExoPlayer() = simpleExoPlayer

    fun setSimpleExoPlayer(simpleExoPlayer: SimpleExoPlayer?) {
        this.simpleExoPlayer = simpleExoPlayer
    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    /**
     * Creates a new adaptive track selector and enables or disables renderer index 2 from the
     * caption status stored for bookID, which defaults to on.
     */
    fun getTrackSelector(showSubtitles: Boolean) {
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        if (Utils.getSharedPreferenceBooleanValue(mContext, "SUBTITLE_STATUS_$bookID", true)) {
            trackSelectorParameters = trackSelector!!.buildUponParameters().setRendererDisabled(2, false).build()
        } else {
            trackSelectorParameters = trackSelector!!.buildUponParameters().setRendererDisabled(2, true).build()
        }
        trackSelector!!.setParameters(trackSelectorParameters)
    }

    /**
     * Creates a new player from the current trackSelector, so getTrackSelector must run first or
     * the !! throws.
     */
    fun getExoPlayerInstance(renderFactory: RenderersFactory, loadControl: DefaultLoadControl) {
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, renderFactory, trackSelector!!, loadControl, null)
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    /**
     * Buffering shows the spinner. The end state disables forward at half opacity, pauses, ends
     * the sleep timer and sets played, so the next play tap restarts from 0. The first READY after
     * a load runs onMediaReady, and every READY hides the spinner and refreshes progress.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.e("playerState", "Service onPlayerStateChanged $playbackState")
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                progressBar.visibility = View.VISIBLE
            }
            Player.STATE_ENDED -> {
                // After removeAllViews in onPlayerError, findViewById can return null, and the end
                // state is then not handled.
                if (findViewById<TextView>(R.id.videoForwardTextView) != null) {
                    findViewById<TextView>(R.id.videoForwardTextView).isEnabled = false
                    findViewById<TextView>(R.id.videoForwardTextView).alpha = 0.5f
                    progressBar.visibility = View.GONE
                    setPlayPause(false);
                    sleepTimerSetListener?.isTimeSet(false)
                    sleepTimeFinished()
                    stopTimeOnExoStateEnd()
                    played = true
                }
            }
            Player.STATE_READY -> {
                if (!isMediaLoadingCompleted) {
                    onMediaReady()
                    isMediaLoadingCompleted = true
                }

                progressBar.visibility = View.GONE
                setProgress()
            }
        }
    }


    /**
     * Ends the sleep timer: cancels it, zeroes its stored hours, minutes, seconds and mode index,
     * and pauses. Unlike stopTimeOnExoStateEnd, it does not notify the listener.
     */
    private fun sleepTimeFinished() {
        com.rentalio.exoplayer3.util.Log.d("tick", "gone")
        stopCountDownTimer()
        Log.d("tick", "cancelled")
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
        setPlayPause(false)
    }

    /**
     * Sets the seek bar range and both time labels from the player, re-enables forward unless the
     * media has ended, and starts a refresh loop on handlers.
     */
    private fun setProgress() {
        audioSeekBar.setMax(simpleExoPlayer!!.duration.toInt() / 1000)
        maxTime = simpleExoPlayer!!.duration.toInt() / 1000

        findViewById<TextView>(R.id.videoStartTime).setText(stringForTime(simpleExoPlayer!!.currentPosition.toInt()))
        findViewById<TextView>(R.id.videoEndTime).setText(stringForTime(simpleExoPlayer!!.duration.toInt()))

        if (simpleExoPlayer!!.playbackState != Player.STATE_ENDED) {
            findViewById<TextView>(R.id.videoForwardTextView).isEnabled = true
            findViewById<TextView>(R.id.videoForwardTextView).alpha = 1.0f
        }

        if(handlers == null)
            // Handler() binds to the calling thread's looper, which must exist.
            handlers = Handler()
        // While playing, this runnable re-posts itself every 300 ms to refresh the seek bar and
        // time labels. It stops re-posting once isPlaying is false or onDestroyCalled removes it,
        // and each call to setProgress starts another loop.
        handlers!!.post(object : Runnable {
            override fun run() {

                if (isPlaying) {
                    audioSeekBar.progress = simpleExoPlayer!!.currentPosition.toInt() / 1000;
                    // The elapsed label stops changing once the position passes the duration, and
                    // a removed label is skipped.
                    if (simpleExoPlayer!!.duration.toInt() >= simpleExoPlayer!!.currentPosition.toInt() && findViewById<TextView>(R.id.videoStartTime) != null)
                        findViewById<TextView>(R.id.videoStartTime).setText(stringForTime(simpleExoPlayer!!.currentPosition.toInt()))

                    if (findViewById<TextView>(R.id.videoEndTime) != null)
                        findViewById<TextView>(R.id.videoEndTime).setText(stringForTime(simpleExoPlayer!!.duration.toInt()))

                    handlers!!.postDelayed(this, 300)
                }

            }
        })

    }

    @SuppressLint("SetTextI18n")
    fun convertString(stringVar: String): String {
        return if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
            stringVar.replace("1", "١")
                .replace("2", "٢").replace("3", "٣").replace("4", "٤")
                .replace("5", "٥").replace("6", "٦").replace("7", "٧")
                .replace("8", "٨").replace("9", "٩").replace("0", "٠")
        } else {
            stringVar
        }
    }

    val speed: Int
        get() = speedPosition

    /**
     * Splits milliseconds into hours, minutes and seconds and formats them with the default
     * locale. 3725000 ms gives "1:02:05", and 65000 ms gives "01:05", since hours appear only when
     * above zero. The result passes through convertString.
     */
    fun stringForTime(timeMs: Int): String {
        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder, Locale.getDefault())
        val  STR_FORMAT_MAX = "%d:%02d:%02d"
        val  STR_FORMAT_MIN = "%02d:%02d"
        val totalSeconds = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds / 60) % 60
        val hours = totalSeconds / 3600
        formatBuilder.setLength(0)
        return if (hours > 0) convertString(formatter.format(STR_FORMAT_MAX, hours, minutes, seconds).toString()) else convertString(formatter.format(STR_FORMAT_MIN, minutes, seconds).toString())
    }

    /**
     * A speedPos of -1 keeps the current index, and any other value must be a valid index into the
     * video speed list. When a player exists, that entry's speedInfo becomes its playback speed;
     * the label is updated either way.
     */
    fun setAudioSpeed(speedPos:Int) {
        var pos = speedPos
        if (pos==-1){
            pos = speedPosition
        }
        speedPosition = pos

        if (simpleExoPlayer != null) {
            val speed = HDNarrationSpeedController.getVideoSpeedList(mContext)[speedPosition].speedInfo
            simpleExoPlayer!!.playbackParameters = PlaybackParameters(speed)
        }

        findViewById<TextView>(R.id.videoSpeedTextView).text = convertString(HDNarrationSpeedController.getVideoSpeedList(mContext)[speedPosition].speed)
    }

    /**
     * true hides the CC group, speed label, controller, bottom bar and seek bar, and false shows
     * them all.
     */
    fun updatePlayerButtonVisibility(isDisable: Boolean) {
        findViewById<LinearLayout>(R.id.llCcLayout).visibility = if (isDisable) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.videoSpeedTextView).visibility = if (isDisable) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = if (isDisable) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.videoBottomRelativeLayout).visibility = if (isDisable) View.GONE else View.VISIBLE
        // The first call comes from initVideoLayoutView before the seek bar is assigned, so the
        // seek bar is skipped then.
        if (this::audioSeekBar.isInitialized)
            audioSeekBar.setVisibility(if (isDisable) View.GONE else View.VISIBLE)
    }

    /**
     * Tapping the selected chapter toggles between play and pause. Any other chapter plays and
     * seeks to the number between the first and any second "=" in its url, in seconds:
     * "track?start=120" seeks to 120000 ms. A url without "=" throws IndexOutOfBoundsException,
     * and a non-numeric value throws NumberFormatException.
     */
    fun tapOnPlayPause(content: TocItem, position: Int, selected: Boolean) {
        if (selected && this.isPlaying) {
            setPlayPause(false);
        } else if (selected && !this.isPlaying) {
            setPlayPause(true);
        } else {
            setPlayPause(true);
            val from = content.url.split("=")
            simpleExoPlayer!!.seekTo((from[1].toLong())*1000)
            this.playingChapterPosition = position;
        }
    }

    /**
     * Same toggle for a selected video item; any other item plays and seeks to its seek_time in
     * seconds, so 30 becomes 30000 ms.
     */
    fun tapOnVideoPlayPause(content: Content, position: Int, selected: Boolean) {
        if (selected && this.isPlaying) {
            setPlayPause(false);
        } else if (selected && !this.isPlaying) {
            setPlayPause(true);
        } else {
            setPlayPause(true);
            val seekTime = content.seek_time.toLong()
            simpleExoPlayer!!.seekTo(seekTime*1000)
            this.playingChapterPosition = position;
        }
    }

    /**
     * Replaces any running timer with one for the given total, ticking every second. Each tick
     * stores the remaining hours, minutes and seconds, and at the end it tells the listener and
     * pauses through sleepTimeFinished. A user-started timer also starts playback.
     */
    fun setCountDownTimer(hours: Int, minutes: Int, seconds: Int, isUserStarted: Boolean, sleepTimerSetListener: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        this.sleepTimerSetListener = sleepTimerSetListener
        // Long arithmetic keeps the total in range: 1 h 30 min 0 s is 5400 s, which gives 5400000
        // ms.
        val totalMs = (hours * 60L * 60L + minutes * 60L + seconds) * 1000
        Log.d("tick", "new")
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = object : CountDownTimer(totalMs, 1000.toLong()) {

            override fun onTick(millisUntilFinished: Long) {
                onTimeElapsed(millisUntilFinished)
                Log.d("onTick: ", millisUntilFinished.toString())
            }

            override fun onFinish() {
                sleepTimerSetListener.isTimeSet(false)
                sleepTimeFinished()
            }
        }

        countDownTimer!!.start()
        if (isUserStarted)
            setPlayPause(true)
    }

    /**
     * Formats the remaining time as hh:mm:ss and splits it back into numbers: 3725000 ms gives
     * "01:02:05", stored as 1, 2 and 5.
     */
    private fun onTimeElapsed(millisUntilFinished: Long) {
        val hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
        com.rentalio.exoplayer3.util.Log.d("tick", "visible")

        val splitTime = hms.split(":")
        val hours = if (splitTime[0] == "00") 0 else (splitTime[0].toInt())
        val mins = if (splitTime[1] == "00") 0 else (splitTime[1].toInt())
        val seconds = if (splitTime[2] == "00") 0 else (splitTime[2].toInt())
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", hours)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", mins)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", seconds)
    }

    /**
     * A mode value of 0 means off: the timer is cancelled, its stored values are zeroed, and the
     * callback hears that none is set. Any other value counts as minutes: 15 stores 0 h, 15 min
     * and 0 s and starts a 900000 ms timer that also starts playback.
     */
    private fun setSleepTimer(audioSleepTimerModel: AudioSleepTimerModel, callBack: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        if (audioSleepTimerModel.value == 0) {
            if(countDownTimer != null)
                countDownTimer!!.cancel()
            Log.d("tick", "cancelled")
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
            Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
            callBack.isTimeSet(false)
        } else {
            if (audioSleepTimerModel.value != 0) {
                stopCountDownTimer()
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", audioSleepTimerModel.value)
                Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
                setCountDownTimer(0, audioSleepTimerModel.value, 0, true, callBack)
            }
        }
    }

    /**
     * Restarts the timer for an exact time, storing its parts first and starting playback.
     */
    private fun setSleepTimer(hr: Int, mins: Int, seconds: Int, callBack: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        stopCountDownTimer()
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", hr)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", mins)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", seconds)
        setCountDownTimer(hr, mins, seconds, true, callBack)
    }

    /**
     * Same reset as stopTimeOnExoStateEnd, but without telling the listener.
     */
    private fun clearSleepTimer() {
        stopCountDownTimer()
        Log.d("tick", "cancelled")
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_hours", "sleep_hours", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_mins", "sleep_mins", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "sleep_secs", "sleep_secs", 0)
        Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
    }

    /**
     * Opens the timer dialog and keeps the callback, so both the end of the media and the timer's
     * finish can report to it.
     */
    fun onSleepTimerClicked(callBack: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        openSleepTimer(callBack)
        sleepTimerSetListener = callBack
    }

    /**
     * Shows the sleep timer dialog with the modes from HDNarrationSpeedController and the last
     * chosen mode marked. Apply sets a timer for that mode unless playback is at its end.
     */
    private fun openSleepTimer(callBack: HDKitabooAudioBookController.OnSleepTimerSetListener) {
        var dialog: Dialog
        val dialogBinding: View
        val drawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 20)

        dialog = Dialog(mContext, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Phones get the mobile timer layout with the default dialog theme, and tablets get the tab
        // layout with the tab theme.
        if (!TabletUtils.isTablet(mContext)) {
            dialogBinding = View.inflate(mContext, R.layout.audio_timer_pop_up_layout_mobile, null)
        } else {
            // Replaces the dialog created above, so tablets get the tablet theme.
            dialog = Dialog(mContext, R.style.Theme_timer_Dialog_tab)
            dialogBinding = View.inflate(mContext, R.layout.audio_timer_pop_up_layout_tab, null)
        }

        dialog.window?.setBackgroundDrawable(drawable)
        dialog.setContentView(dialogBinding)
        dialog.setCanceledOnTouchOutside(true)

        val timerTitle = dialogBinding.findViewById<TextView>(R.id.tvTimer)
        setTextDirection(timerTitle)
        timerTitle.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.titleTextColor))
        val customTimerLayout = dialogBinding.findViewById<ConstraintLayout>(R.id.clCustomTimer)
        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
            customTimerLayout.layoutDirection = LAYOUT_DIRECTION_RTL
        } else {
            customTimerLayout.layoutDirection = LAYOUT_DIRECTION_LTR
        }

        val npHour = dialogBinding.findViewById<NumberPicker>(R.id.npHours)
        val npMin = dialogBinding.findViewById<NumberPicker>(R.id.npMinutes)

        // The hour picker runs from 0 to 24, and the minute picker from 0 to 60.
        npHour.maxValue = 24
        npHour.minValue = 0
        npMin.maxValue = 60
        npMin.minValue = 0

        val timerRecyclerView = dialogBinding.findViewById<RecyclerView>(R.id.rvTimer);
        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
            timerRecyclerView.layoutDirection = LAYOUT_DIRECTION_RTL
        } else {
            timerRecyclerView.layoutDirection = LAYOUT_DIRECTION_LTR
        }

        val cancelBtn = dialogBinding.findViewById<Button>(R.id.cancelTimerButton)
        cancelBtn.setContentDescription(mContext.resources.getString(R.string.cancel_talk_back))
        cancelBtn.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.textColor))
        cancelBtn.setBackgroundResource(R.drawable.roundedwhitebuttons)
        (cancelBtn.getBackground() as GradientDrawable).setStroke(3, Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.cancel.borderColor))

        val okBtn = dialogBinding.findViewById<Button>(R.id.applyTimerButton)
        okBtn.setContentDescription(mContext.resources.getString(R.string.apply_talk_back))
        okBtn.setTextColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.textColor))
        okBtn.setBackgroundColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))
        okBtn.setBackgroundResource(R.drawable.blue_rounded_square)
        (okBtn.getBackground() as GradientDrawable).setColor(Color.parseColor(audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup.actionButton.main.background))

        timerRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // The sleep modes are listed as plain choices; a tap chooses the mode Apply sets.
        val timerAdapter = MarkUpVideoCCAndFrameAdapter(mContext, ArrayList(HDNarrationSpeedController.getSleepTimerModeList(mContext)
            .map { if (it.value == 0) "Off" else "${it.value} min" }), selectedMode, audioVideoBookTheme.audioVideoBookPlayer.allPopups.popup)
        timerRecyclerView.adapter = timerAdapter
        timerAdapter.setOnClick(object : MarkUpVideoCCAndFrameAdapter.OnVideoCCFrameClick {
            override fun onCcFrameClick(position: Int) {
                timerAdapter.setSelectedPos(position)
                selectedMode = position
            }
        })

        // Cancel closes the dialog and leaves the timer and stored mode as they were.
        cancelBtn.setOnClickListener {
            if (Utils.getSharedPreferenceIntValue(mContext, "position", "position", 0) == 0){
                Utils.insertSharedPrefernceIntValues(mContext, "position", "position", 0)
            }
            dialog.dismiss()
        }
        // Set when a finger goes down on Apply; returning false lets the click still fire. A click
        // that arrives without a touch, such as one from an accessibility service, leaves it
        // false.
        var isApplyClicked: Boolean = false
        okBtn.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                isApplyClicked = true
            }
            false
        }
        okBtn.setOnClickListener {
            // Duration and position are compared as hh:mm:ss strings, so a position in the same
            // second as the end counts as the end: 600400 ms and 600100 ms both give "00:10:00".
            val totalAudioTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(simpleExoPlayer!!.duration),
                TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer!!.duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(simpleExoPlayer!!.duration)),
                TimeUnit.MILLISECONDS.toSeconds(simpleExoPlayer!!.duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer!!.duration)))


            val contPlayingTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(simpleExoPlayer!!.currentPosition),
                TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer!!.currentPosition) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(simpleExoPlayer!!.currentPosition)),
                TimeUnit.MILLISECONDS.toSeconds(simpleExoPlayer!!.currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(simpleExoPlayer!!.currentPosition)))

            if (totalAudioTime != contPlayingTime) {

                // The mode index is saved and immediately read back, so the model used is the one
                // at selectedMode.
                Utils.insertSharedPrefernceIntValues(mContext, "position", "position", selectedMode)
                sleepTimeModel = (HDNarrationSpeedController.getSleepTimerModeList(mContext)[Utils.getSharedPreferenceIntValue(mContext, "position", "position", 0)])
                callBack.isTimeSet(true)
                setSleepTimer(sleepTimeModel, callBack)
                dialog.dismiss()
            } else {
                // At the end of the media, the error callback fires only when Apply was touched.
                if (isApplyClicked == true)
                    callBack.onSleepTimeSetError()
                dialog.dismiss()
            }
        }
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.BOTTOM
        if (SDKManager.getInstance().getSelectedLanguage().equals("ar", ignoreCase = true)) {
            dialog.window?.decorView?.layoutDirection = LAYOUT_DIRECTION_RTL
        } else {
            dialog.window?.decorView?.layoutDirection = LAYOUT_DIRECTION_LTR
        }

        dialog.show()
    }

    /**
     * Returns the current time in UTC, formatted as "yyyy-MM-dd HH:mm:ss.SSS".
     */
    fun getDateTime(): String {
        val date = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDateFormat.format(date)
    }

    fun setBackpressed(backpressed: Boolean) {
         isBackpressed = backpressed;
    }

    fun setFullScreenValue(fullScreenValue: Boolean) {
         mIsFullScreenClicked = fullScreenValue
    }

    fun setParentContainerMarkUp(parentContainerMarkUp: RelativeLayout?) {
        this.parentContainerMarkUp = parentContainerMarkUp
    }

    // Changing The Fullscreen Icon while Orientation changes
    fun setFullScreenIcon() {
        // Only landscape switches the icon; in portrait the existing icon is kept.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            setFullScreenIconToZoomOut()

    }

    companion object {
        /**
         * Process-wide mute flag shared by every player instance; setSoundOff and setSoundOn set
         * it.
         */
        var isSoundMute: Boolean = false
    }

    fun setFullScreenIconToZoomOut() {
        findViewById<TextView>(R.id.fullscreen).text = "\u1eab"
    }

    fun getMaxTime(): Int {
        return maxTime
    }

    fun setMaxTime(maxTime: Int) {
        this.maxTime = maxTime
    }

    fun getParentContainerMarkUp(): RelativeLayout? {
        return parentContainerMarkUp
    }

    /**
     * Stops the progress loop, unregisters from HDAudioTOCController only if this player is still
     * the registered one, and ends the sleep timer. For a configuration change, the timer is
     * cancelled but its stored remaining time is kept. Otherwise the timer is cleared and the
     * temporary copy is deleted, with "book/clip.mp4" mapping to "book/clip_encrypt.mp4".
     */
    fun onDestroyCalled(isConfigChange: Boolean) {
        // The player is released next, so the progress updates stop with it.
        handlers?.removeCallbacksAndMessages(null)
        if (HDAudioTOCController.player == this)
            HDAudioTOCController.player = null
        if(!isConfigChange) {
            // FilenameUtils builds the name; a path with no extension, such as "clip", becomes
            // "clip_encrypt.".
            val videoFile = File(FilenameUtils.removeExtension(mMediaUrl) + "_encrypt." + FilenameUtils.getExtension(mMediaUrl))
            if(videoFile.exists())
                videoFile.delete()
        }

        val intent = this.intent
        if (!isConfigChange && intent != null)
            mContext.stopService(intent);

        if (isConfigChange) {
            stopCountDownTimer()
        } else
            clearSleepTimer()
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        // Errors reported by the player take the path that keeps the current views.
        onPlayerError(true)
    }

    /**
     * An error from the player keeps the controls in place and resets the load flag so the next
     * READY state runs onMediaReady again. A call not from the player replaces the views and
     * releases the player for a new one, then shows the controls after 5 s.
     */
    fun onPlayerError(fromPlayer: Boolean) {
        if (!fromPlayer) {
            // In the rebuild, initVideoLayoutView still finds the old player set and runs
            // startVideo on it; startAndInflateExoPlayer then replaces it with a new one.
            removeAllViews()
            simpleExoPlayer?.release()
            initVideoLayoutView()
            startAndInflateExoPlayer()
            Handler(Looper.myLooper()!!).postDelayed({
                if (simpleExoPlayer != null) {
                    findViewById<SimpleExoPlayerView>(R.id.videoView).setPlayer(simpleExoPlayer)
                    updatePlayerButtonVisibility(true)
                    findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = View.VISIBLE
                    progressBar.visibility = View.VISIBLE
                }
            }, 5000)
        } else {
            if (simpleExoPlayer != null) {
                findViewById<SimpleExoPlayerView>(R.id.videoView).setPlayer(simpleExoPlayer);
                updatePlayerButtonVisibility(true)
                findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = View.VISIBLE

            }
            // This undoes the hide just above, so the controls end up visible and the spinner
            // hidden.
            updatePlayerButtonVisibility(false)
            findViewById<RelativeLayout>(R.id.player_controller_layout).visibility = View.VISIBLE
            progressBar.visibility = View.GONE

        }
        isMediaLoadingCompleted = false

    }

}

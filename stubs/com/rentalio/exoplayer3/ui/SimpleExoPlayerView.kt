/* Stand-in player view (see com/rentalio/exoplayer3/ExoPlayer.kt). */
package com.rentalio.exoplayer3.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.TextView
import com.rentalio.exoplayer3.SimpleExoPlayer

/** How the video fills its view: FIT keeps the aspect ratio, FILL stretches it. */
object AspectRatioFrameLayout {
    /**
     * Only these two constants are kept here; the library's AspectRatioFrameLayout is itself a
     * FrameLayout subclass, and it also has fixed-width and fixed-height modes.
     */
    const val RESIZE_MODE_FIT = 0
    const val RESIZE_MODE_FILL = 3
}

/** Shows a player's video, sized by the resize mode, with its captions along the bottom. */
class SimpleExoPlayerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), SurfaceHolder.Callback {

    private val surface = SurfaceView(context)
    /**
     * Captions go into a plain TextView, and no playback controls are added. The library view
     * instead overlays a SubtitleView and a playback control bar.
     */
    private val captions = TextView(context)
    private var player: SimpleExoPlayer? = null
    private var resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    private var surfaceReady = false

    init {
        addView(surface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        captions.setTextColor(Color.WHITE)
        captions.setBackgroundColor(0x99000000.toInt())
        addView(captions, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        surface.holder.addCallback(this)
    }

    fun setResizeMode(resizeMode: Int) {
        this.resizeMode = resizeMode
        requestLayout()
    }

    fun setPlayer(player: SimpleExoPlayer?) {
        if (this.player !== player) {
            this.player?.setVideoSurfaceHolder(null)
            this.player?.setTextOutput(null)
        }
        this.player = player
        player?.setTextOutput(captions)
        if (surfaceReady) player?.setVideoSurfaceHolder(surface.holder)
        requestLayout()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        player?.setVideoSurfaceHolder(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        player?.setVideoSurfaceHolder(null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val format = player?.videoFormat
        if (resizeMode != AspectRatioFrameLayout.RESIZE_MODE_FIT || format == null) return
        val scale = minOf(measuredWidth / format.width.toFloat(), measuredHeight / format.height.toFloat())
        surface.measure(MeasureSpec.makeMeasureSpec((format.width * scale).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((format.height * scale).toInt(), MeasureSpec.EXACTLY))
    }
}

/*
 * Stand-in for the repackaged media-player library (none is served): the types the markup video
 * player names. SimpleExoPlayer hands playback on to android.media.MediaPlayer.
 */
package com.rentalio.exoplayer3

import android.content.Context
import com.rentalio.exoplayer3.source.TrackGroupArray
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector
import com.rentalio.exoplayer3.trackselection.TrackSelectionArray
import com.rentalio.exoplayer3.upstream.DefaultAllocator

/** Playback states and the listener told of their changes. */
interface Player {
    interface EventListener {
        fun onLoadingChanged(isLoading: Boolean)
        fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray)
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)
        fun onPlayerError(error: ExoPlaybackException)
    }

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}

/** Constants shared by the player's parts. */
object C {
    const val TRACK_TYPE_AUDIO = 1
    const val TRACK_TYPE_VIDEO = 2
    const val TRACK_TYPE_TEXT = 3
    const val TIME_UNSET = Long.MIN_VALUE + 1
}

/** A media format: the sample MIME type and, for video, the frame size. */
class Format(@JvmField val sampleMimeType: String?, @JvmField val width: Int, @JvmField val height: Int) {
    companion object {
        const val NO_VALUE = -1
        const val OFFSET_SAMPLE_RELATIVE = Long.MAX_VALUE

        /**
         * Only the MIME type is kept here; ExoPlayer's Format also keeps the id, codecs, language
         * and flags.
         */
        fun createTextSampleFormat(id: String?, sampleMimeType: String?, codecs: String?, bitrate: Int,
                                   selectionFlags: Int, language: String?, drmInitData: Any?,
                                   subsampleOffsetUs: Long) = Format(sampleMimeType, NO_VALUE, NO_VALUE)
    }
}

/** The playback speed. */
class PlaybackParameters(@JvmField val speed: Float)

/** A playback failure reported to the listeners. */
class ExoPlaybackException(message: String) : Exception(message)

/** Makes players. */
object ExoPlayerFactory {
    fun newSimpleInstance(context: Context, renderersFactory: RenderersFactory, trackSelector: DefaultTrackSelector,
                          loadControl: DefaultLoadControl, drmSessionManager: Any?) =
        SimpleExoPlayer(context, trackSelector)
}

/** Makes the renderers; MediaPlayer renders by itself. */
interface RenderersFactory

class DefaultRenderersFactory(context: Context) : RenderersFactory

/** Buffering settings; MediaPlayer buffers by itself. */
class DefaultLoadControl {
    /**
     * Every setting is ignored here; ExoPlayer's load control buffers by them.
     */
    class Builder {
        fun setAllocator(allocator: DefaultAllocator) = this
        fun setBufferDurationsMs(minBufferMs: Int, maxBufferMs: Int, playbackMs: Int, rebufferMs: Int) = this
        fun setTargetBufferBytes(bytes: Int) = this
        fun setPrioritizeTimeOverSizeThresholds(prioritize: Boolean) = this
        fun createDefaultLoadControl() = DefaultLoadControl()
    }
}

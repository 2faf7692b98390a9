/*
 * Stand-in track selection (see com/rentalio/exoplayer3/ExoPlayer.kt). The player maps its
 * MediaPlayer tracks to three renderers: 0 video, 1 audio, 2 text.
 */
package com.rentalio.exoplayer3.trackselection

import com.rentalio.exoplayer3.C
import com.rentalio.exoplayer3.source.TrackGroupArray
import com.rentalio.exoplayer3.upstream.DefaultBandwidthMeter

class TrackSelectionArray

class AdaptiveTrackSelection {
    class Factory(bandwidthMeter: DefaultBandwidthMeter? = null)
}

/** Holds which renderers are off and which track group each renderer plays. */
class DefaultTrackSelector(trackSelectionFactory: AdaptiveTrackSelection.Factory) {

    /** Told when the parameters change. */
    @JvmField var onChange: Runnable? = null
    /** Set by the player once its tracks are known. */
    @JvmField var currentMappedTrackInfo: MappedTrackInfo? = null
    private var current = Parameters(emptySet(), emptyMap())
    val parameters: Parameters get() = current

    fun buildUponParameters() = parameters.buildUpon()

    fun setParameters(parameters: Parameters?) {
        current = parameters ?: Parameters(emptySet(), emptyMap())
        onChange?.run()
    }

    fun setParameters(builder: ParametersBuilder) = setParameters(builder.build())

    class Parameters(private val disabled: Set<Int>, private val overrides: Map<Int, SelectionOverride>) {
        fun getRendererDisabled(rendererIndex: Int) = rendererIndex in disabled

        fun getSelectionOverride(rendererIndex: Int) = overrides[rendererIndex]

        fun buildUpon() = ParametersBuilder(disabled.toMutableSet(), overrides.toMutableMap())
    }

    class ParametersBuilder(private val disabled: MutableSet<Int>, private val overrides: MutableMap<Int, SelectionOverride>) {
        fun setRendererDisabled(rendererIndex: Int, disabled: Boolean): ParametersBuilder {
            if (disabled) this.disabled.add(rendererIndex) else this.disabled.remove(rendererIndex)
            return this
        }

        fun clearSelectionOverrides(rendererIndex: Int): ParametersBuilder {
            overrides.remove(rendererIndex)
            return this
        }

        /**
         * The groups argument is ignored here, so overrides are keyed by renderer only; the
         * library keys them by renderer and track groups.
         */
        fun setSelectionOverride(rendererIndex: Int, groups: TrackGroupArray, override: SelectionOverride): ParametersBuilder {
            overrides[rendererIndex] = override
            return this
        }

        fun build() = Parameters(disabled.toSet(), overrides.toMap())
    }

    /** Plays track [trackIndex] of track group [groupIndex]. */
    class SelectionOverride(@JvmField val groupIndex: Int, @JvmField val trackIndex: Int)

    /** The renderers: 0 video, 1 audio, 2 text. */
    class MappedTrackInfo {
        val rendererCount = 3

        fun getRendererType(rendererIndex: Int) =
            intArrayOf(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT)[rendererIndex]

        /**
         * Always empty here; the library returns the groups mapped to the renderer.
         */
        fun getTrackGroups(rendererIndex: Int) = TrackGroupArray()
    }
}

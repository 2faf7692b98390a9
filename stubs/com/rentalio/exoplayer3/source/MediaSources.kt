/* Stand-in media sources (see com/rentalio/exoplayer3/ExoPlayer.kt): what the player is to play. */
package com.rentalio.exoplayer3.source

import android.net.Uri
import com.rentalio.exoplayer3.Format
import com.rentalio.exoplayer3.upstream.DataSource

/** Something to play. */
interface MediaSource

/** A media file. */
class ExtractorMediaSource(@JvmField val uri: Uri) : MediaSource {
    /**
     * The data source factory is ignored; ExoPlayer reads the media through it.
     */
    class Factory(dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri) = ExtractorMediaSource(uri)
    }
}

/** A side file of one format, such as captions. */
class SingleSampleMediaSource(@JvmField val uri: Uri, dataSourceFactory: DataSource.Factory,
                              @JvmField val format: Format, durationUs: Long) : MediaSource

/** Sources played together. */
class MergingMediaSource(vararg sources: MediaSource) : MediaSource {
    @JvmField val sources: List<MediaSource> = sources.toList()
}

/** The track groups of one renderer. */
class TrackGroupArray

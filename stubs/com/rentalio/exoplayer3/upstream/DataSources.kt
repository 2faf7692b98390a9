/* Stand-in data sources (see com/rentalio/exoplayer3/ExoPlayer.kt); MediaPlayer reads by itself. */
package com.rentalio.exoplayer3.upstream

import android.content.Context

interface DataSource {
    interface Factory
}

/**
 * Both arguments are ignored, unlike the library's factory.
 */
class DefaultDataSourceFactory(context: Context, userAgent: String) : DataSource.Factory

class DefaultAllocator(trimOnReset: Boolean, individualAllocationSize: Int)

class DefaultBandwidthMeter

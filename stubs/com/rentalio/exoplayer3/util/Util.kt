/* Stand-in helpers (see com/rentalio/exoplayer3/ExoPlayer.kt). */
package com.rentalio.exoplayer3.util

import android.content.Context
import android.os.Build

object Util {
    /**
     * The library's helper puts a slash and the app's version name after the name and ends with
     * its own library tag. This stub leaves out the version and ends with MediaPlayer.
     */
    fun getUserAgent(context: Context, applicationName: String) =
        "$applicationName (Linux;Android ${Build.VERSION.RELEASE}) MediaPlayer"
}

object Log {
    fun d(tag: String, message: String) = android.util.Log.d(tag, message)

    fun e(tag: String, message: String) = android.util.Log.e(tag, message)
}

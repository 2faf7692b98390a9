package com.rentalio.bookreader.views.audiobook.views

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * The seek bar of the audio and video book players, in seconds.
 */
class AudioBookSeekBar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs)

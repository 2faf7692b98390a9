package com.rentalio.bookreader.views.audiobook.controllers

/**
 * Controls an audio or video book.
 */
class HDKitabooAudioBookController {

    /**
     * Told whether a sleep timer runs, and when one cannot be set.
     */
    interface OnSleepTimerSetListener {
        fun isTimeSet(isSet: Boolean)

        fun onSleepTimeSetError()
    }
}

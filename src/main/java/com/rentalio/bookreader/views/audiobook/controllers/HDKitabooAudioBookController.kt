package com.rentalio.bookreader.views.audiobook.controllers

/**
 * Controls an audio or video book.
 */
class HDKitabooAudioBookController {

    companion object {
        /** The open book and its reader, set by the host when it opens the book. */
        var bookID: Long? = null
        /**
         * Each of these stays null until the host sets it, so every read must allow for null.
         */
        var userId: Long? = null
        var bookVersions: String? = null
        var userToken: String? = null
    }

    /**
     * Told whether a sleep timer runs, and when one cannot be set.
     */
    interface OnSleepTimerSetListener {
        /**
         * isSet is true when a timer now runs and false when none does.
         */
        fun isTimeSet(isSet: Boolean)

        fun onSleepTimeSetError()
    }
}

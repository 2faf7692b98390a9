package com.rentalio.bookreader.views.audiobook.model

/**
 * A sleep-timer choice: 0 turns the timer off, any other value is minutes.
 */
class AudioSleepTimerModel(val value: Int)

package com.rentalio.bookreader.views.audiobook.model

/**
 * A chapter of a video book, starting [seek_time] seconds in.
 */
class Content(val seek_time: String)

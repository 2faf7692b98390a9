package com.rentalio.bookreader.views.audiobook.model

/**
 * A video book.
 */
class HDVideoBookModel

package com.rentalio.bookreader.views.audiobook.model;

/**
 * An audio book.
 */
public class HDAudioBookModel {
}

package com.rentalio.epubreader.datamodel;

/**
 * The table of contents of a reflowable book.
 */
public class TableOfContent {
}

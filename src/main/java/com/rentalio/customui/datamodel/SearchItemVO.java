package com.rentalio.customui.datamodel;

/**
 * One search result in a book.
 */
public class SearchItemVO {
}

package com.rentalio.customui.datamodel;

/**
 * A bookmark on a page.
 */
public class BookMarkVO {
}

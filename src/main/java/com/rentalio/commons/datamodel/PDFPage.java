package com.rentalio.commons.datamodel;

/**
 * A page of a fixed-layout book.
 */
public class PDFPage implements IPage {
}

package com.rentalio.commons.datamodel;

/**
 * A page of an open book.
 */
public interface IPage {
}

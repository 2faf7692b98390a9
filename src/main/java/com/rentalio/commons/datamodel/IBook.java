package com.rentalio.commons.datamodel;

/**
 * An open book.
 */
public interface IBook {
}

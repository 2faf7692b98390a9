package com.rentalio.epubreader.datamodel;

/**
 * An audio clip of a reflowable book.
 */
public class AudioVO {
}

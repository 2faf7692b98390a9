package com.rentalio.kitaboocloud.interfaces;

/**
 * A book of the user's shelf, as the download listener gets it back from the local store.
 */
public interface IBook {
}

package com.rentalio.customui.interfaces;

/**
 * A user of the reader: a teacher or a student.
 */
public interface IUser {

    /** @return the user's id on the book server. */
    long getUserID();
}

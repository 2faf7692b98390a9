package com.rentalio.customui.interfaces;

/**
 * A user of the reader: a teacher or a student.
 */
public interface IUser {
}

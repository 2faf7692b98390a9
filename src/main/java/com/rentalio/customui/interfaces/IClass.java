package com.rentalio.customui.interfaces;

/**
 * A class (group of students) the user belongs to.
 */
public interface IClass {
}

package com.rentalio.customui.toc;

/**
 * A thumbnail entry of a reflowable book's page list.
 */
public class ThumbListVO {
}

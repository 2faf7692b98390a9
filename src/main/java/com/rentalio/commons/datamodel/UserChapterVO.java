package com.rentalio.commons.datamodel;

/**
 * A chapter of the user's own resources.
 */
public class UserChapterVO {
}

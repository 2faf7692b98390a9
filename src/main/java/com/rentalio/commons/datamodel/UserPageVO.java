package com.rentalio.commons.datamodel;

/**
 * The user's data on one page.
 */
public class UserPageVO {
}

package com.rentalio.customui.datamodel;

/**
 * A pen stroke or protractor drawing on a page.
 */
public class PentoolVO {
}

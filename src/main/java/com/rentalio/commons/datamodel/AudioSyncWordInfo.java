package com.rentalio.commons.datamodel;

/**
 * One word of a page's read-aloud audio.
 */
public class AudioSyncWordInfo {
}

package com.rentalio.commons.datamodel;

import android.graphics.Rect;

/**
 * One word of a page's read-aloud audio: when it is spoken (seconds into the audio) and where it
 * is on the page.
 */
public class AudioSyncWordInfo {
    /**
     * Seconds into the audio, e.g. 1.25 to 1.6 for one spoken word.
     */
    public float startPoint;
    public float endPoint;
    public Rect rectWord;
}

package com.rentalio.customui.interfaces;

import android.view.View;

/**
 * The reader's side of an audio link: told when its audio stops, and asked for the next synced
 * links of a page when the book reads on.
 */
public interface AudioAutoPlayControlListener {

    void AudioStateChanged(View linkView);

    /**
     * Returns nothing. The page's list is not handed back by this call.
     */
    void getCurrentPageAudioSyncList(String folioId);
}

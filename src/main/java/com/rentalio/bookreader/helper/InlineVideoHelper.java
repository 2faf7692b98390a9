package com.rentalio.bookreader.helper;

import android.content.Context;

import com.rentalio.bookreader.views.link.InlinePlayer;

/**
 * Keeps the inline video surface of the reader screen, so the full-screen player can hand the
 * playback back to it.
 */
public class InlineVideoHelper {

    /**
     * What an inline markup is told about its video.
     */
    public interface VideoStateListener {

        void onBuffer();

        void onPlay();

        void onStart();

        void onClose();
    }

    private static InlinePlayer videoInstance;

    /**
     * @return the inline video surface of the screen of this context, made on first use.
     */
    public static InlinePlayer getVideoInstance(Context context) {
        if (videoInstance == null || videoInstance.getContext() != context) {
            videoInstance = new InlinePlayer(context);
        }
        return videoInstance;
    }
}

package com.rentalio.bookreader.helper;

import android.content.Context;

import com.rentalio.bookreader.views.link.InlinePlayer;

/**
 * Gives the full-screen video player an inline video surface, and names what an inline markup is
 * told about its video.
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

    /**
     * @return a new inline video surface in this context; it has a player once an
     * InlineVideoPlayer is made on it.
     */
    public static InlinePlayer getVideoInstance(Context context) {
        // Returns a new surface on every call; nothing is cached or shared.
        return new InlinePlayer(context);
    }
}

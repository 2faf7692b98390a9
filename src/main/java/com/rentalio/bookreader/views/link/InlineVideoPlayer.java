package com.rentalio.bookreader.views.link;

/**
 * Plays a video markup inline on its page, on an InlinePlayer surface.
 */
public class InlineVideoPlayer {

    private final InlinePlayer player;

    public InlineVideoPlayer(InlinePlayer player) {
        this.player = player;
        // Links the surface back to this player, once, at construction.
        player.setPlayerRef(this);
    }

    /**
     * @return the surface the video plays on.
     */
    public InlinePlayer getPlayerHelper() {
        return player;
    }

    /**
     * Moves the inline video to a position in ms and plays or pauses it there.
     */
    public void setVideoPosition(int position, boolean play) {
        // Seek first, so playback resumes at position and not at the old spot.
        player.seekTo(position);
        if (play) {
            player.start();
        } else {
            player.pause();
        }
    }
}

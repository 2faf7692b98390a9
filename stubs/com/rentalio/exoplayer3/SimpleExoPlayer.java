/*
 * Stand-in for the repackaged media-player library (see ExoPlayer.kt): a player that hands
 * playback on to android.media.MediaPlayer. State changes reach the listeners later, on the main
 * thread, and every call is harmless after release().
 */
package com.rentalio.exoplayer3;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.rentalio.exoplayer3.source.ExtractorMediaSource;
import com.rentalio.exoplayer3.source.MediaSource;
import com.rentalio.exoplayer3.source.MergingMediaSource;
import com.rentalio.exoplayer3.source.SingleSampleMediaSource;
import com.rentalio.exoplayer3.trackselection.DefaultTrackSelector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays one media file with an optional SubRip caption file. The track selector's renderer 1 is
 * the audio and renderer 2 the captions.
 */
public class SimpleExoPlayer {

    private static final String TAG = "SimpleExoPlayer";

    private final Context context;
    private final DefaultTrackSelector trackSelector;
    /**
     * Playback goes through android.media.MediaPlayer here, where ExoPlayer decodes with its own
     * renderers, so formats, speed and captions are limited to what MediaPlayer supports.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Listeners here hear only onPlayerStateChanged and onPlayerError. ExoPlayer also calls
     * onLoadingChanged and onTracksChanged, which this stub never does.
     */
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private boolean prepared;
    private boolean released;
    private long pendingSeek = -1;
    private long lastPosition;
    private long duration = C.TIME_UNSET;
    private Format videoFormat;
    private SingleSampleMediaSource captionSource;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f);
    private TextView textOutput;

    public SimpleExoPlayer(Context context, DefaultTrackSelector trackSelector) {
        this.context = context;
        this.trackSelector = trackSelector;
        trackSelector.onChange = this::applyTrackSelection;
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> setState(Player.STATE_ENDED));
        mediaPlayer.setOnSeekCompleteListener(mp -> pendingSeek = -1);
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        mediaPlayer.setOnTimedTextListener((mp, text) -> {
            if (textOutput != null) {
                textOutput.setText(text == null ? "" : text.getText());
            }
        });
    }

    public void addListener(Player.EventListener listener) {
        if (!released && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Loads the media file of the source (a MergingMediaSource may add a caption file). READY is
     * reported once MediaPlayer has prepared it, an error through onPlayerError.
     */
    public void prepare(MediaSource source) {
        if (released) {
            return;
        }
        mediaPlayer.reset();
        prepared = false;
        duration = C.TIME_UNSET;
        captionSource = null;
        Uri media = null;
        List<MediaSource> sources = source instanceof MergingMediaSource
                ? ((MergingMediaSource) source).sources : Collections.singletonList(source);
        for (MediaSource s : sources) {
            if (s instanceof ExtractorMediaSource) {
                media = ((ExtractorMediaSource) s).uri;
            } else if (s instanceof SingleSampleMediaSource) {
                captionSource = (SingleSampleMediaSource) s;
            }
        }
        setState(Player.STATE_BUFFERING);
        try {
            if (media.getScheme() == null || "file".equals(media.getScheme())) {
                mediaPlayer.setDataSource(media.getPath());
            } else {
                mediaPlayer.setDataSource(context, media);
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(String.valueOf(e));
        }
    }

    private void onPrepared() {
        if (released) {
            return;
        }
        prepared = true;
        duration = mediaPlayer.getDuration();
        int width = mediaPlayer.getVideoWidth();
        videoFormat = width > 0 ? new Format(null, width, mediaPlayer.getVideoHeight()) : null;
        // MediaPlayer takes SubRip side files only; WebVTT captions are not shown.
        if (captionSource != null && "application/x-subrip".equals(captionSource.format.sampleMimeType)) {
            try {
                mediaPlayer.addTimedTextSource(captionSource.uri.getPath(), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "captions not loaded", e);
            }
        }
        trackSelector.currentMappedTrackInfo = new DefaultTrackSelector.MappedTrackInfo();
        applyTrackSelection();
        if (pendingSeek >= 0) {
            mediaPlayer.seekTo((int) pendingSeek);
        }
        applySpeed();
        if (playWhenReady) {
            mediaPlayer.start();
        }
        setState(Player.STATE_READY);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean play) {
        if (released || play == playWhenReady) {
            return;
        }
        playWhenReady = play;
        if (prepared && playbackState != Player.STATE_ENDED) {
            if (play) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        report();
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** Seeks to a position in ms; from the end, playback goes on when it is to play. */
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        pendingSeek = Math.max(0, duration >= 0 ? Math.min(positionMs, duration) : positionMs);
        if (prepared) {
            mediaPlayer.seekTo((int) pendingSeek);
            if (playbackState == Player.STATE_ENDED) {
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                setState(Player.STATE_READY);
            }
        }
    }

    /** The position in ms; right after a seek, its target. */
    public long getCurrentPosition() {
        if (prepared && !released && pendingSeek < 0) {
            lastPosition = mediaPlayer.getCurrentPosition();
        }
        return pendingSeek >= 0 ? pendingSeek : lastPosition;
    }

    /** The length in ms, or C.TIME_UNSET until the media is prepared. */
    public long getDuration() {
        return duration;
    }

    /** The frame size, or null until known or for audio alone. */
    public Format getVideoFormat() {
        return videoFormat;
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        playbackParameters = parameters;
        applySpeed();
    }

    private void applySpeed() {
        // Speed is ignored below Android M in this stub, since MediaPlayer gains setPlaybackParams
        // only there. ExoPlayer changes speed on older versions too.
        if (!prepared || released || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackParameters.speed));
            // A new speed starts a paused MediaPlayer.
            if ((!playWhenReady || playbackState == Player.STATE_ENDED) && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "speed not set", e);
        }
    }

    /** Shows the video on the surface, or none for null. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (!released) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /** Shows the captions in the view, or none for null. */
    public void setTextOutput(TextView view) {
        // This stub takes a TextView and shows or hides it itself, where ExoPlayer hands caption
        // cues to a TextOutput listener and leaves the view to the app.
        textOutput = view;
        applyTrackSelection();
    }

    /** Applies the track selector: captions on or off, the audio track and caption track chosen. */
    private void applyTrackSelection() {
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        boolean captions = !parameters.getRendererDisabled(2);
        if (textOutput != null) {
            textOutput.setVisibility(captions ? View.VISIBLE : View.GONE);
        }
        if (!prepared || released) {
            return;
        }
        try {
            MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
            DefaultTrackSelector.SelectionOverride audio = parameters.getSelectionOverride(1);
            DefaultTrackSelector.SelectionOverride text = parameters.getSelectionOverride(2);
            int audioTrack = audio == null ? -1 : trackIndex(tracks, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, audio.groupIndex);
            if (audioTrack >= 0) {
                mediaPlayer.selectTrack(audioTrack);
            }
            int textTrack = trackIndex(tracks, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, text == null ? 0 : text.groupIndex);
            if (textTrack >= 0 && captions) {
                mediaPlayer.selectTrack(textTrack);
            } else if (textTrack >= 0) {
                mediaPlayer.deselectTrack(textTrack);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "tracks not selected", e);
        }
    }

    /** The index of the n-th track of a type, or -1. */
    private static int trackIndex(MediaPlayer.TrackInfo[] tracks, int type, int n) {
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == type && n-- == 0) {
                return i;
            }
        }
        return -1;
    }

    public void stop() {
        if (released) {
            return;
        }
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        setState(Player.STATE_IDLE);
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    private void setState(int state) {
        playbackState = state;
        report();
    }

    private void report() {
        final boolean play = playWhenReady;
        final int state = playbackState;
        handler.post(() -> {
            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(play, state);
            }
        });
    }

    private void fail(String message) {
        // The switch to IDLE is not reported through onPlayerStateChanged in this stub, unlike
        // ExoPlayer, which reports it along with the error.
        playbackState = Player.STATE_IDLE;
        handler.post(() -> {
            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerError(new ExoPlaybackException(message));
            }
        });
    }
}

/*
 * Shows a popup audio player for a book link, with play, close, a drag handle, a seek bar and time
 * labels, and publishes the rectangle of the word being spoken while read-aloud audio plays. The
 * constructors resolve the audio path through setData, register a broadcast receiver and subscribe
 * to read-aloud state changes. buildView then inflates the layout, creates or reuses the player
 * and wires the listeners. The MediaPlayer is static, so every instance drives the same player.
 * While it plays, updateProgress reposts itself every 100 ms to refresh the UI and the highlight.
 * Completion, state 3 and the close button all end in close, which releases the player and undoes
 * the registrations.
 */
package com.rentalio.bookreader.views.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.ReadAloudStateControlListener;
import com.rentalio.epubreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Registers itself in each constructor to receive ReadAloudStateChanged, so the state callbacks
 * can arrive before or after buildView.
 */
public class LinkSmartBokAudioView implements MediaPlayer.OnErrorListener, ReadAloudStateControlListener {

    Context context;
    /**
     * Shared by all instances: a new instance's buildView sees a player left by another one, and
     * close on any instance stops it, releases it and sets it to null for all.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Set by setData: the URL for external links, otherwise the path resolved through
     * ConversionUtils, falling back to the raw URL.
     */
    private String audioPath;
    private SeekBar seekBar;
    private TextView currentTimeText, totalTimeText;
    private View rootView;
    private Button playButton, closeButton;
    private PopupWindow audioPlayerPopup;
    private AudioAutoPlayControlListener audioControlListener;
    /**
     * Created with the looper of the constructing thread. It carries both the 100 ms progress loop
     * and the readiness poll in playAudioWhenReady.
     */
    private Handler updateHandler = new Handler();
    private Handler hideHandler = new Handler();
    /**
     * updateRunnable is replaced on each updateProgress call, and only one is pending at a time,
     * so removing the latest one in close stops the loop.
     */
    private Runnable updateRunnable, hideRunnable;
    private LinkVO link;
    /**
     * Stays null until the first sort; highlightCurrentWord loads it lazily if buildView did not.
     */
    private ArrayList<AudioSyncWordInfo> wordInfos;

    public void setLinkView(View linkView) {
        this.linkView = linkView;
    }

    /**
     * Passed to audioControlListener.AudioStateChanged when the close button is tapped and when
     * playback completes.
     */
    View linkView;
    private Typeface typeface;
    private Button dragHandle;
    /**
     * These four flags are set only by the second constructor. With the first one they stay false
     * and 0, so setSeekBar hides the seek bar, the time labels and the drag handle, and
     * setAudioPlayerPosition uses case 0.
     */
    private boolean seekBarVisible;
    private boolean timeVisible;
    private boolean dragHandleVisible;
    private int popupPosition;

    /**
     * context is assigned before setData because setData passes it to ConversionUtils for local
     * files. pageId and challengeID are not stored.
     */
    public LinkSmartBokAudioView(Context context, String url, LinkVO link, long pageId, String type, String challengeID) {
        this.context = context;
        setData(url, link, type);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(Intent.CATEGORY_HOME);
        // The receiver field's initializer runs before this constructor body, so receiver is
        // already non-null when it is registered here.
        context.registerReceiver(receiver, filter);
        // From here on, read-aloud state changes reach this instance until close removes the
        // listener.
        GlobalDataManager.getInstance().getLocalBookData().addReadAloudStateChangedListener(this);

    }

    /**
     * Does the same as the first constructor, but first stores the visibility flags and the popup
     * position code used later by setSeekBar and setAudioPlayerPosition.
     */
    public LinkSmartBokAudioView(Context context, String url, LinkVO link, long pageId, String type, String challengeID,
                                 boolean isSeekbar, boolean isTimeVisible, boolean isDrag , int position) {
        this.context = context;
        seekBarVisible = isSeekbar;
        timeVisible = isTimeVisible;
        dragHandleVisible = isDrag;
        popupPosition = position;
        setData(url, link, type);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(Intent.CATEGORY_HOME);
        context.registerReceiver(receiver, filter);
        GlobalDataManager.getInstance().getLocalBookData().addReadAloudStateChangedListener(this);

    }

    /**
     * Polls every 100 ms until some instance has created the shared player, then plays it unless it
     * is already playing. This is how a "play" read-aloud state that arrives before buildView is
     * handled.
     */
    private void playAudioWhenReady() {
        // Each run checks again and posts another try until a player exists. For example, if the
        // player appears 250 ms after the first call, the try at 300 ms finds it.
        if (mediaPlayer == null && updateHandler != null) {
            updateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playAudioWhenReady();

                }
            }, 100);
        } else if (!mediaPlayer.isPlaying()) {
            playAudio();
        }
    }

    /**
     * Reloads the word infos for this link and sorts them by ascending startPoint.
     * Collections.sort is stable, so entries with equal start points keep their fetched order. The
     * ordering is the same as in sortWordInfos.
     */
    private void sortWordInfosByLine() {
        wordInfos = GlobalDataManager.getInstance().getLocalBookData()._getAudioSyncWordInfosByLinkId(link.getLinkID());
        Collections.sort(wordInfos, new Comparator<AudioSyncWordInfo>() {
            @Override
            public int compare(final AudioSyncWordInfo object1, final AudioSyncWordInfo object2) {
                // Returns 1, -1 or 0 from explicit comparisons rather than by subtracting the two
                // start points.
                if (object1.startPoint > object2.startPoint) {
                    return 1;
                } else if (object1.startPoint < object2.startPoint) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Fetches and sorts the same way as sortWordInfosByLine. buildView picks between the two by
     * isLineAudioSync.
     */
    private void sortWordInfos() {
        wordInfos = GlobalDataManager.getInstance().getLocalBookData()._getAudioSyncWordInfosByLinkId(link.getLinkID());
        Collections.sort(wordInfos, new Comparator<AudioSyncWordInfo>() {
            @Override
            public int compare(final AudioSyncWordInfo object1, final AudioSyncWordInfo object2) {

                if (object1.startPoint > object2.startPoint) {
                    return 1;
                } else if (object1.startPoint < object2.startPoint) {
                    return -1;
                }

                return 0;


            }
        });
    }

    private void highlightCurrentWord() {
        if (wordInfos == null) {
            sortWordInfos();
        }

        if (link.isAudioSync()) {
            // The position comes in milliseconds and is turned into seconds to match startPoint
            // and endPoint. For example, 2500 ms becomes 2.5, which falls inside a word spanning
            // 2.4 to 2.8.
            float time = mediaPlayer.getCurrentPosition() / 1000f;
            for (AudioSyncWordInfo wordInfo : wordInfos) {
                // Bounds are inclusive and every match is published. When ranges overlap, the last
                // match in sorted order is the rectangle left set.
                if (wordInfo.startPoint <= time && wordInfo.endPoint >= time) {
                    // The rectangle is paired with this link's page id, so the reader can tell
                    // which page to draw it on.
                    GlobalDataManager.getInstance().setCurrAudioSyncRect(
                            new Pair<Long, Rect>((long) link.getPageID(), wordInfo.rectWord));
                }
            }
        }
    }

    private void updateProgress() {

        // The seek bar and time labels are refreshed only when auto-play, read-to-me and
        // let-me-read are all off. When they are refreshed, setSeekBar must already have run.
        // Highlighting and rescheduling happen in every mode.
        if (!GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay() &&
                !GlobalDataManager.getInstance().getLocalBookData().isReadToMe() && !GlobalDataManager.getInstance().getLocalBookData().isLetMeRead()) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            totalTimeText.setText(getUpdatedTime(mediaPlayer.getDuration()));
            currentTimeText.setText(getUpdatedTime(mediaPlayer.getCurrentPosition()));
        }
        highlightCurrentWord();
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop keeps itself alive only while playing. A pause or a release ends it,
                // and playAudio, onStopTrackingTouch or state 4 start it again.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                    updateProgress();
                }
            }
        };
        updateHandler.postDelayed(updateRunnable, 100);
    }

    @Override
    public void ReadAloudStateChanged(int state) {
        // 1 = play, 2 = pause, 3 = stop, 4 = prepare and resume
        switch (state) {
            // State 1 waits for the shared player to exist before playing it.
            case 1:
                // No UI is touched here; playback and the progress loop start through playAudio
                // once the player exists.
                playAudioWhenReady();
                Log.d("State called :", " play");
                break;

            case 2:
                // Uses the same monitor as playAudio and pauseAudio, so a pause does not
                // interleave with a toggle on this instance.
                synchronized (this) {
                    if (mediaPlayer != null) {
                        if (playButton != null) {
                            // Sets the play label before pausing, matching what the button shows
                            // for a stopped player.
                            playButton.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
                        }
                        mediaPlayer.pause();
                        Log.d("State called :", " pause");

                    }
                }
                break;
            case 3:
                // close releases the player first, then the highlight is cleared so no stale word
                // rectangle stays on the page.
                close();
                Log.d("State called :", " stop");
                GlobalDataManager.getInstance().setCurrAudioSyncRect(null);
                break;

            case 4:
                try {
                    // prepare does not start playback, so updateProgress here refreshes the UI and
                    // highlight once and reposts only if the player is already playing. Failures
                    // such as calling prepare in a wrong player state are printed and ignored.
                    mediaPlayer.prepare();
                    updateProgress();
                    Log.d("State called :", " prepare n start");
                } catch (Exception conc) {
                    conc.printStackTrace();
                }
                break;
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Orientation or configuration changes move the popup again, except in auto-play or
            // read-to-me mode.
            if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                if (!(GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay() ||
                        GlobalDataManager.getInstance().getLocalBookData().isReadToMe())) {
                    setAudioPlayerPosition();
                }
            } else if (intent.getAction().equalsIgnoreCase(Intent.CATEGORY_HOME)) {
                close();

            } else if (intent.getAction()
                    .contains(".com.rentalio.bookreader.views.link.LinkAudioView.onChangeOrientation")) {
                // For this action, the player is closed when external markup was clicked.
                // Otherwise only the receiver is unregistered and playback continues, after which
                // close swallows the second unregister.
                if (GlobalDataManager.getInstance().getLocalBookData().isExternalMarkUpClicked()) {
                    close();

                } else {
                    LinkSmartBokAudioView.this.context.unregisterReceiver(receiver);
                }
            }
        }
    };

    /**
     * id is the layout resource to inflate. The typeface comes from the configured font path when
     * one is set, otherwise from a bundled font file.
     */
    public void buildView(int id) {
        String fontpath = Utils.getFontFilePath();
        if (fontpath != null && !fontpath.isEmpty()) {
            typeface = Typefaces.get(context, fontpath);
        } else {
            typeface = Typefaces.get(context, "kitabooread.ttf");
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup that later holds rootView supplies its layout.
        rootView = inflater.inflate(id, null);
        playButton = rootView.findViewById(R.id.play);
        closeButton = rootView.findViewById(R.id.close);
        dragHandle = rootView.findViewById(R.id.draghandle);
        currentTimeText = rootView.findViewById(R.id.currentTime);
        totalTimeText = rootView.findViewById(R.id.totaltime);

        playButton.setTypeface(typeface);
        playButton.setAllCaps(false);

        closeButton.setTypeface(typeface);
        closeButton.setAllCaps(false);

        dragHandle.setTypeface(typeface);
        dragHandle.setAllCaps(false);

        // Drags the popup with the handle
        dragHandle.setOnTouchListener(new View.OnTouchListener() {
            // x and y hold the touch offset inside the handle from ACTION_DOWN; dx and dy are the
            // screen point where the handle's top-left would sit.
            private int x, y, rx, ry, dx, dy = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every touch event on the handle switches the global mode to audio mode, even one
                // that does not move the popup.
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.AUDIOMODE);
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                        y = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rx = (int) event.getRawX();
                        ry = (int) event.getRawY();
                        // For example, touching 20 px into the handle and dragging to rawX 500
                        // gives dx 480. The popup x is then 480 minus the measured width plus 45,
                        // so a 300 px wide popup goes to 225.
                        dx = rx - x;
                        dy = ry - y;
                        // Moves are ignored when dy is not positive or comes within 100 px of the
                        // display height. On a 1920 px tall display, dy must be below 1820.
                        if (dy > 0 && dy < (context.getResources().getDisplayMetrics().heightPixels - 100

                        )) {
                            // Width and height of -1 keep the popup's size, and the last argument
                            // forces the update.
                            audioPlayerPopup.update(dx - audioPlayerPopup.getContentView().getMeasuredWidth() + 45,
                                    dy, -1, -1, true);
                        }
                        break;

                }
                // Consuming every event keeps the MOVE events coming to this handle during the
                // drag.
                return true;
            }
        });

        // A new player is created only when none exists or the shared one is not playing; a paused
        // one is released first. A playing player is reused, and no listeners are attached here in
        // that case.
        if ((mediaPlayer != null && !mediaPlayer.isPlaying()) || mediaPlayer == null) {
            // A paused or idle shared player is released before it is replaced, so a new player
            // never orphans an old one.
            if (mediaPlayer != null)
                mediaPlayer.release();
            if (link.isExternal()) {
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(audioPath);
                    // The stream is prepared on this thread before setSeekBar reads its duration.
                    mediaPlayer.prepare();

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            player.start();
                        }
                    });
                    // Runs after prepare because seekBar.setMax needs the player's duration.
                    setSeekBar();

                } catch (Exception e) {
                    e.printStackTrace();
                    // A stream that cannot be prepared is released and the view closed, as for a
                    // local file that cannot be opened.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    close();
                }
                // Only a player that survived preparation is started. playAudio finds it not
                // playing, so it starts it and begins the progress loop.
                if (mediaPlayer != null)
                    playAudio();
                // The buttons are wired even after a failure. The completion listener is attached
                // only when a player exists.
                onActionListener();
            } else {
                File f = new File(audioPath);
                // Makes the resolved file readable by its owner, this app, whose MediaPlayer reads
                // it; other apps are not given it.
                f.setReadable(true, true);
                // MediaPlayer.create returns an already prepared player, or null if the source
                // cannot be opened, which leads to close below.
                mediaPlayer = MediaPlayer.create(context, Uri.parse(audioPath));
                if (mediaPlayer != null) {

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            player.start();
                        }
                    });
                    setSeekBar();

                    // Loads and sorts the sync words before playback starts, so the first progress
                    // tick does not have to fetch them.
                    if (link.isAudioSync()) {
                        if (link.isLineAudioSync()) {
                            sortWordInfosByLine();
                        } else {
                            sortWordInfos();
                        }

                    }
                    playAudio();
                } else {
                    close();
                }
                onActionListener();
            }
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, so MediaPlayer calls the completion
        // listener of any player this is registered with.
        return false;
    }


    /**
     * Can be called again safely. A second call finds the player null, dismisses the popup again
     * and swallows the IllegalArgumentException that unregisterReceiver throws for a receiver that
     * is no longer registered.
     */
    public void close() {

        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        GlobalDataManager.getInstance().getLocalBookData().removeReadAloudStateChangedListener(this);
        if (mediaPlayer != null) {

            GlobalDataManager.getInstance().getLocalBookData().setAudioIsPlaying(false);
            // Stops first, then removes the pending callbacks, so no progress tick touches the
            // player after release. Setting it to null lets the other instances and the readiness
            // poll see that no player exists.
            mediaPlayer.stop();

            hideHandler.removeCallbacks(hideRunnable);
            updateHandler.removeCallbacks(updateRunnable);

            mediaPlayer.release();
            mediaPlayer = null;

        }
        if(audioPlayerPopup != null)
            audioPlayerPopup.dismiss();
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException arg) {

        }


    }

    public void flipAndPlayNextPageForAutoPlayMode() {

        // A result of -1 means there is no next page; auto-scroll is then enabled and the end of
        // read-aloud playback is announced.
        int nextPage = nextAudioSyncPageID();
        if (nextPage == -1) {
            GlobalDataManager.getInstance().getLocalBookData().setAutoScroll(true);
            GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudPlayingEnd(true);
        }
    }

    /**
     * Returns -1, the value flipAndPlayNextPageForAutoPlayMode treats as having no next page.
     */
    public int nextAudioSyncPageID() {
        GlobalDataManager.getInstance().getLocalBookData().getCurrentPageID();

        return -1;
    }

    public void setAudioControlListener(AudioAutoPlayControlListener listener) {
        this.audioControlListener = listener;
    }

    /**
     * Rebuilds SDKManager's list of audio links for the current page. The list is cleared even
     * when the source list is null, and then holds only AUDIO_SYNC links whose folio id matches
     * the playing folio, compared ignoring case.
     */
    public void getCurrentPageAllAudioLinks() {
        ArrayList<LinkVO> linkList = SDKManager.getInstance().getCurrentPageAudioSyncList();
        SDKManager.getInstance().getCurrentPageAudioLinkList().clear();
        if (linkList != null) {
            for (LinkVO audioLink : linkList) {
                if (audioLink.getType() == LinkVO.LinkType.AUDIO_SYNC && audioLink.getFolioID().equalsIgnoreCase(SDKManager.getInstance().getCurrentAudioPlayingFolioID())) {
                    SDKManager.getInstance().getCurrentPageAudioLinkList().add(audioLink);
                }
            }
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void playCurrentPageForReadToMeMode() {
        GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudPlayingEnd(true);
    }

    public void playReadAloudNextLinkOnCurrentPage() {
        // The link sequence counts from 1, so a sequence of 3 selects index 2. A sequence of 0, or
        // one larger than the list size, makes get throw.
        SDKManager.getInstance().setTocSelectLinkId(SDKManager.getInstance().getCurrentPageAudioSyncList().get(
                SDKManager.getInstance().getLinkSequence() - 1).getLinkID());
        SDKManager.getInstance().setAutoPlay(true);
    }

    /**
     * Requires buildView to have found the buttons. audioControlListener must be set through
     * setAudioControlListener before a close tap or a completion, because both call it without a
     * null check.
     */
    public void onActionListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();

                // After closing, the read-aloud type and both auto-play flags are reset before the
                // listener is told, so it sees playback as ended by the user.
                GlobalDataManager.getInstance().getLocalBookData().setLastReadAloudType();
                GlobalDataManager.getInstance().setAutoPlay(false);
                SDKManager.getInstance().setAutoPlay(false);
                audioControlListener.AudioStateChanged(linkView);

            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();

            }
        });

        if (mediaPlayer != null) {

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("TAG", "OnCompletion");

                    // When the layout's show_audio_popup flag is set and a popup exists, the
                    // player is released here. The UI resets below then touch only the views.
                    if (context.getResources().getBoolean(R.bool.show_audio_popup)) {
                        if (audioPlayerPopup != null) {
                            close();
                            GlobalDataManager.getInstance().getLocalBookData().setLastReadAloudType();
                        }
                    }
                    // Auto-play stays on only when fling is enabled; both managers get the same
                    // value.
                    if (GlobalDataManager.getInstance().isFlingEnabled()) {
                        GlobalDataManager.getInstance().setAutoPlay(true);
                        SDKManager.getInstance().setAutoPlay(true);
                    } else {
                        GlobalDataManager.getInstance().setAutoPlay(false);
                        SDKManager.getInstance().setAutoPlay(false);
                    }

                    audioControlListener.AudioStateChanged(linkView);
                    if (updateHandler != null) {
                        updateHandler.removeCallbacks(updateRunnable);
                    }
                    if (seekBar != null)
                        seekBar.setProgress(0);

                    if (currentTimeText != null)
                        currentTimeText.setText("00:00");

                    if (playButton != null)
                        playButton.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);

                    GlobalDataManager.getInstance().setCurrAudioSyncRect(null);

                    // For example, a sequence of 2 becomes 3, so the next
                    // playReadAloudNextLinkOnCurrentPage selects index 2. The audio sync list for
                    // the playing folio is then requested again.
                    if (link.getType().equals(LinkVO.LinkType.AUDIO_SYNC) && GlobalDataManager.getInstance().isFlingEnabled()){
                        SDKManager.getInstance().setLinkSequence(SDKManager.getInstance().getLinkSequence() + 1);
                        Log.d("LinkSequence", SDKManager.getInstance().getLinkSequence() + "");
                        audioControlListener.getCurrentPageAudioSyncList(SDKManager.getInstance().getCurrentAudioPlayingFolioID());
                        SDKManager.getInstance().setAudioSyncCompleted(true);
                    }

                    // Ends every completion in close, whether or not the popup branch above
                    // already closed.
                    close();
                }

            });
        }
    }

    /**
     * Unlike playAudio this never starts playback. It only pauses a playing player and shows the
     * play label.
     */
    public void pauseAudio() {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.AUDIOMODE);
        synchronized (this) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (playButton != null) {
                    playButton.setText(context.getResources().getString(R.string.online_audio_play_icon));
                }

                mediaPlayer.pause();
            }
        }
    }

    public void playAudio() {
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.AUDIOMODE);
        synchronized (this) {
            if (mediaPlayer != null) {

                // Acts as a toggle: a playing player is paused with the play label shown, and a
                // stopped one is started.
                if (mediaPlayer.isPlaying()) {
                    if (playButton != null) {
                        playButton.setText(context.getResources().getString(R.string.online_audio_play_icon));
                    }

                    mediaPlayer.pause();
                } else {

                    if (playButton != null) {
                        // While playing the button shows "K", the same label onStopTrackingTouch
                        // sets when playback resumes.
                        playButton.setText("K");
                    }

                    mediaPlayer.start();
                    // Starts the 100 ms progress and highlight loop for the player just started.
                    updateProgress();
                }
            } else {
                // The new player has no data source. Assigning it only makes mediaPlayer non-null,
                // which ends the polling in playAudioWhenReady, and the next buildView releases
                // and replaces it.
                mediaPlayer = new MediaPlayer();
            }

        }
    }

    public View getView() {
        return rootView;
    }

    public void setData(String url, LinkVO link, String type) {
        this.link = link;
        // External links play straight from the URL. Local files are resolved through
        // ConversionUtils.
        if (link.isExternal()) {
            audioPath = url;
        } else {
            try {
                File newFile = new File(url);
                if (newFile.exists()) {
                    // The lookup key is type followed by the file name. For example, type "audio"
                    // with url "/x/clip.mp3" gives "audioclip.mp3".
                    audioPath = (String) ConversionUtils.getAssetFromPath(context, url,
                            0, type + newFile.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Falls back to the raw URL when the file is missing or resolution throws. A value
            // left by an earlier setData call is kept instead.
            if (audioPath == null) {
                audioPath = url;
            }
        }
    }

    public PopupWindow getAudioPlayerPopup() {
        return audioPlayerPopup;
    }

    public void setAudioPlayerPopup(PopupWindow audioPlayerPopup) {
        this.audioPlayerPopup = audioPlayerPopup;
    }

    /**
     * Requires the popup from setAudioPlayerPopup and the root view from buildView. Exceptions are
     * ignored, leaving the popup where it was.
     */
    public void setAudioPlayerPosition() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        try {
            Point outSize = new Point();
            display.getSize(outSize);

            final Point position = new Point(outSize.x / 2, outSize.y / 2);

            if (audioPlayerPopup != null) {
                // Shows the popup at the display center first, so its content view is measured
                // before the delayed pass reads its size.
                audioPlayerPopup.showAtLocation(new View(context), Gravity.TOP | Gravity.LEFT, position.x, position.y);

                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Position codes: 0 places the popup at an inset equal to a button height
                        // from the top-left, 1 top-right, 2 bottom-left and 3 bottom-right of the
                        // page container, and 4 centers it on the display. Any other value keeps
                        // the center point.
                        switch (popupPosition) {
                            case 0:
                                position.x =
                                        (int) context.getResources().getDimension(R.dimen.highlightpopup_btn_height);
                                position.y =
                                        (int) context.getResources().getDimension(R.dimen.highlightpopup_btn_height);
                                break;

                            case 1:
                                position.x = GlobalDataManager.getInstance().getPagesContainerWidth() -
                                        audioPlayerPopup.getContentView().getMeasuredWidth();
                                position.y = 5;
                                break;

                            case 2:
                                position.x = 5;
                                position.y = GlobalDataManager.getInstance().getPagesContainerHeight() -
                                        audioPlayerPopup.getContentView().getMeasuredHeight();
                                break;

                            case 3:
                                position.x = GlobalDataManager.getInstance().getPagesContainerWidth() -
                                        audioPlayerPopup.getContentView().getMeasuredWidth();
                                position.y = GlobalDataManager.getInstance().getPagesContainerHeight() -
                                        audioPlayerPopup.getContentView().getMeasuredHeight();
                                break;

                            case 4:
                                // For example, on a 1080x1920 display with a 400x120 popup, the
                                // center point (540, 960) becomes (340, 900).
                                position.x -= audioPlayerPopup.getContentView().getMeasuredWidth() / 2;
                                position.y -= audioPlayerPopup.getContentView().getMeasuredHeight() / 2;
                                break;
                        }
                        audioPlayerPopup.update(position.x, position.y, -1, -1);
                    }
                }, 1);
            }

        } catch (Exception ignore) {
        }

    }

    public void setSeekBar() {
        // The seek bar is looked up here rather than in buildView, so it is bound only once a
        // player exists.
        seekBar = rootView.findViewById(R.id.seekbar);
        seekBar.setVisibility(seekBarVisible ? View.VISIBLE : View.GONE);
        totalTimeText.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
        currentTimeText.setVisibility(timeVisible ? View.VISIBLE : View.GONE);
        dragHandle.setVisibility(dragHandleVisible ? View.VISIBLE : View.GONE);
        // The maximum is the duration in milliseconds, so progress lines up with
        // getCurrentPosition, as updateProgress relies on.
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. Programmatic progress updates from
                // updateProgress are ignored.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                    LinkSmartBokAudioView.this.seekBar.setProgress(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while the thumb is dragged, and the progress loop stops on its
                // next tick.
                mediaPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb resumes playback and restarts the progress loop, which the
                // pause ended.
                playButton.setText("K");
                mediaPlayer.start();
                updateProgress();

            }
        });
    }

    /**
     * Converts milliseconds to mm:ss, with an hh: prefix only for an hour or more. For example,
     * 3725000 gives h 1, m 2, s 5, so "01:02:05", and 65400 gives "01:05".
     */
    public String getUpdatedTime(long time) {
        StringBuffer sb = new StringBuffer();
        int h = (int) (time / 3600000);
        int m = (int) (time - h * 3600000) / 60000;
        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
        if (h > 0)
            sb.append(String.format("%02d", h)).append(":");
        return sb.append(String.format("%02d", m)).append(":").append(String.format("%02d", s)).toString();
    }
}

package com.rentalio.commons.datamodel;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.ReadAloudStateControlListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An open fixed-layout book and its pages.
 */
public class KitabooFixedBook {

    /**
     * How the book is read aloud: the book reads to the reader, or the reader reads.
     */
    public enum ReadAloudType {
        READ_TO_ME,
        LET_ME_READ
    }

    private final ArrayList<PDFPage> allPageColl = new ArrayList<>();
    /**
     * 0 until setBookID is called.
     */
    private long bookID;
    private int currentPageID;
    /**
     * Keyed by link id. A list is created on first lookup and is never removed here.
     */
    private final HashMap<Long, ArrayList<AudioSyncWordInfo>> audioSyncWordInfos = new HashMap<>();
    /**
     * Copy-on-write, so a listener may add or remove listeners while notify iterates without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ReadAloudStateControlListener> readAloudListeners = new CopyOnWriteArrayList<>();
    private ReadAloudType lastReadAloudType;
    private boolean readAloudAutoPlay;
    private boolean externalMarkUpClicked;
    private boolean audioIsPlaying;
    private boolean autoScroll;
    private boolean readAloudPlayingEnd;

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    /**
     * @return the book's pages in reading order (the live list).
     */
    public ArrayList<PDFPage> getAllPageColl() {
        // Callers that change this list change the book's pages.
        return allPageColl;
    }

    public int getCurrentPageID() {
        return currentPageID;
    }

    /**
     * @return the timed words of the link's audio (the live list, made empty on first use).
     */
    public ArrayList<AudioSyncWordInfo> _getAudioSyncWordInfosByLinkId(long linkId) {
        // The new list is stored in the map, so callers may fill the returned list in place.
        ArrayList<AudioSyncWordInfo> words = audioSyncWordInfos.get(linkId);
        if (words == null) {
            words = new ArrayList<>();
            audioSyncWordInfos.put(linkId, words);
        }
        return words;
    }

    public void addReadAloudStateChangedListener(ReadAloudStateControlListener listener) {
        readAloudListeners.add(listener);
    }

    public void removeReadAloudStateChangedListener(ReadAloudStateControlListener listener) {
        readAloudListeners.remove(listener);
    }

    /**
     * Tells the read-aloud listeners the book's read-aloud state.
     *
     * @param state 1 play, 2 pause, 3 stop, 4 prepare again and resume
     */
    public void notifyReadAloudStateChanged(int state) {
        // Iterates a snapshot, so listeners added during this loop are not called this time.
        for (ReadAloudStateControlListener listener : readAloudListeners) {
            listener.ReadAloudStateChanged(state);
        }
    }

    /** Whether the book reads to the reader (the read-aloud type chosen in the reader's state). */
    public boolean isReadToMe() {
        // Read from SDKManager on each call, so it follows changes there at once.
        return SDKManager.getInstance().getReadAloudType() == ReadAloudType.READ_TO_ME;
    }

    public boolean isLetMeRead() {
        return SDKManager.getInstance().getReadAloudType() == ReadAloudType.LET_ME_READ;
    }

    /** Keeps the read-aloud type in use as the last one used. */
    public void setLastReadAloudType() {
        // Copies SDKManager's type as it is now; later changes there do not update it.
        lastReadAloudType = SDKManager.getInstance().getReadAloudType();
    }

    public boolean isIsReadAloudAutoPlay() {
        return readAloudAutoPlay;
    }

    /** Whether a markup outside the page's links (a popup player) is open. */
    public boolean isExternalMarkUpClicked() {
        return externalMarkUpClicked;
    }

    public void setAudioIsPlaying(boolean audioIsPlaying) {
        this.audioIsPlaying = audioIsPlaying;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /** Records that reading the page aloud has ended (true) or goes on. */
    public void notifyReadAloudPlayingEnd(boolean readAloudPlayingEnd) {
        this.readAloudPlayingEnd = readAloudPlayingEnd;
    }
}

/*
 * Holds a bookmark as plain fields behind IUgc's accessors, plus a title and an optional audio
 * position. All fields start at Java defaults: null strings, zero ids and sequence numbers, and
 * false sync status. The local id therefore starts at 0 here, not at -1 as in HighlightVO, so code
 * that checks either class for "not stored" must treat them differently.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.commons.listener.IUgc;

/**
 * A bookmark on a page.
 */
public class BookMarkVO implements IUgc {

    private String dateTime;
    private String folioID;
    private int linkSequence;
    private long localID;
    private String mode;
    /**
     * This class has no setter for it, so it stays 0 for a bookmark built only through these
     * setters.
     */
    private long ugcID;
    private int localSequenceNumber;
    private boolean syncStatus;
    private String bookmarkTitle;
    /** Where an audio book's bookmark is, in seconds. */
    private Integer currentTime;

    @Override
    public String getDateTime() {
        return dateTime;
    }

    @Override
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public String getFolioID() {
        return folioID;
    }

    @Override
    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    @Override
    public int getLinkSequence() {
        return linkSequence;
    }

    @Override
    public void setLinkSequence(int linkSequence) {
        this.linkSequence = linkSequence;
    }

    @Override
    public long getLocalID() {
        return localID;
    }

    @Override
    public void setLocalID(long localID) {
        this.localID = localID;
    }

    @Override
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public long getUGCID() {
        return ugcID;
    }

    @Override
    public int getLocalSequenceNumber() {
        return localSequenceNumber;
    }

    @Override
    public void setLocalSequenceNumber(int localSequenceNumber) {
        this.localSequenceNumber = localSequenceNumber;
    }

    @Override
    public boolean getSyncStatus() {
        return syncStatus;
    }

    @Override
    public void setSyncStatus(boolean syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

    public void setBookmarkTitle(String bookmarkTitle) {
        this.bookmarkTitle = bookmarkTitle;
    }

    /**
     * Returns null when no time was set, so a caller that unboxes the value to int must check for
     * null first.
     */
    public Integer getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Integer currentTime) {
        this.currentTime = currentTime;
    }
}

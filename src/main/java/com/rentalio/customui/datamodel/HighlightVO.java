/*
 * Holds one highlight or note as plain fields behind IUgc's accessors, along with its chapter,
 * word range, colour, note text and sharing data. localID starts at -1 and noteData at the empty
 * string; every other field starts at its Java default. The list of shared users is created once
 * and returned live, so callers fill it in place. The creator, comments, action status and
 * shared-data flag have setters only, and noteShared has no setter in this class.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.commons.listener.IUgc;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import java.util.ArrayList;

/**
 * A highlight or note on a page: the words startWordId to endWordId of a chapter, with the note's
 * text if it has one. Its local id is -1 until it is stored.
 */
public class HighlightVO implements IUgc {

    private String dateTime;
    private String folioID;
    private int linkSequence;
    /**
     * Starts at -1 rather than 0. Callers can tell a new highlight from a stored one by this value
     * until setLocalID replaces it.
     */
    private long localID = -1;
    private String mode;
    private long ugcID;
    private int localSequenceNumber;
    private boolean syncStatus;
    private boolean important;
    private int chapterId;
    private String chapterName;
    private UserVO createdByUserVO;
    /**
     * Its elements are typed as Object, so a reader must cast each comment to its real type.
     */
    private ArrayList<Object> commentVos;
    private String actionTakenStatus;
    private boolean sharedDataChanged;
    /**
     * Both word ids are 0 until set. Nothing here checks that the start comes at or before the
     * end.
     */
    private int startWordId;
    private int endWordId;
    /**
     * Empty rather than null, so a plain highlight returns "" and callers can test isEmpty without
     * a null check. Passing null to setNoteData replaces this default with null.
     */
    private String noteData = "";
    private boolean firstHighlightNote;
    private String highlightedText;
    private String color;
    private boolean noteShared;
    /**
     * Final and built here, so getUserShareColl never returns null and keeps returning the same
     * list for the life of the object.
     */
    private final ArrayList<UserVO> userShareColl = new ArrayList<>();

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

    /**
     * @param ugcID the server's id of the item; 0 until the server has it.
     */
    public void setUGCID(long ugcID) {
        this.ugcID = ugcID;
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

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * Write-only from here, because the class has no getter for the creator.
     */
    public void setCreatedByUserVO(UserVO createdByUserVO) {
        this.createdByUserVO = createdByUserVO;
    }

    public void setCommentVos(ArrayList<Object> commentVos) {
        this.commentVos = commentVos;
    }

    public void setActionTakenStatus(String actionTakenStatus) {
        this.actionTakenStatus = actionTakenStatus;
    }

    public void setSharedDataChanged(boolean sharedDataChanged) {
        this.sharedDataChanged = sharedDataChanged;
    }

    public int getStartWordId() {
        return startWordId;
    }

    public void setStartWordId(int startWordId) {
        this.startWordId = startWordId;
    }

    public int getEndWordId() {
        return endWordId;
    }

    public void setEndWordId(int endWordId) {
        this.endWordId = endWordId;
    }

    public String getNoteData() {
        return noteData;
    }

    public void setNoteData(String noteData) {
        this.noteData = noteData;
    }

    public boolean isFirstHighlightNote() {
        return firstHighlightNote;
    }

    public void setFirstHighlightNote(boolean firstHighlightNote) {
        this.firstHighlightNote = firstHighlightNote;
    }

    public String getHighlightedText() {
        return highlightedText;
    }

    public void setHighlightedText(String highlightedText) {
        this.highlightedText = highlightedText;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns false unless noteShared is changed, since no setter in this class sets it.
     */
    public boolean isNoteShared() {
        return noteShared;
    }

    /**
     * @return the users the highlight is shared with.
     */
    public ArrayList<UserVO> getUserShareColl() {
        // Returns the live list rather than a copy, so adding or removing users here changes the
        // highlight itself.
        return userShareColl;
    }
}

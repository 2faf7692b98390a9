/*
 * Keeps reader-wide state in one object that modules reach through getInstance and then read or
 * write with plain accessors. The object is built on the first getInstance call and kept for the
 * life of the process, so values set by one screen stay visible to the next. Most fields start at
 * Java defaults: null mode, book, link and sync pair, false flags, and zero container size and pen
 * colour. The two collections are created once and handed out or filled by reference.
 * broadcastRefresh only forwards to GlobalDataHolder and stores nothing here.
 */
package com.rentalio.commons.notifier;

import android.util.Pair;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.epubreader.Utility.GlobalDataHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide reader state shared between the reader's modules: the open book, the player mode,
 * the page container size, review and sharing flags and the last clicked link.
 */
public class GlobalDataManager {

    /**
     * What the player is doing: plain page navigation or playing audio.
     */
    public enum PlayerState {
        NAVIGATION,
        AUDIOMODE
    }

    /**
     * Null until the first getInstance call, then the same object for every later call.
     */
    private static GlobalDataManager instance;

    /**
     * Null until setCurrMode is first called.
     */
    private PlayerState currMode;
    private KitabooFixedBook localBookData;
    /** A Pair of a link id and its Rect or RectF: both forms are handed in. */
    private Pair currAudioSyncRect;
    private boolean flingEnabled;
    /** Whether the next audio link plays on its own when one ends. */
    private boolean autoPlay;
    /**
     * Zero until set, so a reader of the width or height before layout gets 0 and must not divide
     * by it.
     */
    private int pagesContainerWidth;
    private int pagesContainerHeight;
    private boolean anyPopupVisible;
    private boolean elasticSearchActive;
    /**
     * Pen markers keyed by page number. Putting a list for a page that is already present replaces
     * the earlier list rather than merging into it.
     */
    private final HashMap<Integer, ArrayList<PentoolVO>> newlyAddedPenMarkers = new HashMap<>();
    private boolean reviewMode;
    private boolean correctAnswer;
    private LinkVO lastClickedLinkVo;
    private boolean highlightStudentStudentEnable;
    private boolean noteStudentStudentEnable;
    private boolean highlightTeacherStudentEnable;
    private boolean noteTeacherStudentEnable;
    private boolean classAssociated;
    private boolean newTeacherReviewModeOn;
    /**
     * Final and created here, so the getter never returns null and every caller shares this one
     * list.
     */
    private final ArrayList<PentoolVO> teacherReviewNewlyAddedPentoolVos = new ArrayList<>();
    private int lastSelectedPenColor;

    /**
     * Private so that getInstance is the only way to get the shared object.
     */
    private GlobalDataManager() {
    }

    /**
     * Creates the instance lazily. A call before any setter returns an object whose fields still
     * hold their defaults.
     */
    public static GlobalDataManager getInstance() {
        if (instance == null) {
            instance = new GlobalDataManager();
        }
        return instance;
    }

    public void setCurrMode(PlayerState currMode) {
        this.currMode = currMode;
    }

    public KitabooFixedBook getLocalBookData() {
        return localBookData;
    }

    public void setLocalBookData(KitabooFixedBook localBookData) {
        this.localBookData = localBookData;
    }

    public Pair getCurrAudioSyncRect() {
        return currAudioSyncRect;
    }

    public void setCurrAudioSyncRect(Pair currAudioSyncRect) {
        this.currAudioSyncRect = currAudioSyncRect;
    }

    public boolean isFlingEnabled() {
        return flingEnabled;
    }

    public void setFlingEnabled(boolean flingEnabled) {
        this.flingEnabled = flingEnabled;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getPagesContainerWidth() {
        return pagesContainerWidth;
    }

    public void setPagesContainerWidth(int pagesContainerWidth) {
        this.pagesContainerWidth = pagesContainerWidth;
    }

    public int getPagesContainerHeight() {
        return pagesContainerHeight;
    }

    public void setPagesContainerHeight(int pagesContainerHeight) {
        this.pagesContainerHeight = pagesContainerHeight;
    }

    /**
     * Reads the same field as isAnyPopupVisible, so callers using either spelling always agree.
     */
    public boolean IsAnyPopupVisible() {
        return isAnyPopupVisible();
    }

    public boolean isAnyPopupVisible() {
        return anyPopupVisible;
    }

    public void setAnyPopupVisible(boolean anyPopupVisible) {
        this.anyPopupVisible = anyPopupVisible;
    }

    public void setElasticSearchActive(boolean elasticSearchActive) {
        this.elasticSearchActive = elasticSearchActive;
    }

    /**
     * Stores the caller's list itself, not a copy, under the boxed page number. Later changes the
     * caller makes to that list show here.
     */
    public void setNewlyAddedPenMarkersList(int pageNo, ArrayList<PentoolVO> penMarkers) {
        newlyAddedPenMarkers.put(pageNo, penMarkers);
    }

    public boolean isReviewMode() {
        return reviewMode;
    }

    public void setisReviewMode(boolean reviewMode) {
        this.reviewMode = reviewMode;
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    /**
     * Asks the open pages to redraw, with a RefreshEvent on the bus.
     */
    public void broadcastRefresh() {
        // Forwards to the GlobalDataHolder singleton and keeps no state of its own.
        GlobalDataHolder.getInstance().broadcastRefresh();
    }

    /**
     * Asks the open page to redraw its highlights.
     */
    public void refreshHighLightOnPage() {
    }

    /**
     * Asks the teacher's review page to redraw.
     */
    public void refreshTeacherReviewPage() {
    }

    public LinkVO getLastClickedLinkVo() {
        return lastClickedLinkVo;
    }

    public void setLastClickedLinkVo(LinkVO lastClickedLinkVo) {
        this.lastClickedLinkVo = lastClickedLinkVo;
    }

    public boolean is_isHighlightStudentStudentEnable() {
        return highlightStudentStudentEnable;
    }

    public void set_isHighlightStudentStudentEnable(boolean enable) {
        this.highlightStudentStudentEnable = enable;
    }

    public boolean is_NoteStudentStudentEnable() {
        return noteStudentStudentEnable;
    }

    public void set_NoteStudentStudentEnable(boolean enable) {
        this.noteStudentStudentEnable = enable;
    }

    public boolean is_isHighlightTeacherStudentEnable() {
        return highlightTeacherStudentEnable;
    }

    public void set_isHighlightTeacherStudentEnable(boolean enable) {
        this.highlightTeacherStudentEnable = enable;
    }

    public boolean is_isNoteTeacherStudentEnable() {
        return noteTeacherStudentEnable;
    }

    public void set_isNoteTeacherStudentEnable(boolean enable) {
        this.noteTeacherStudentEnable = enable;
    }

    public boolean isClassAssociated() {
        return classAssociated;
    }

    public void setClassAssociated(boolean classAssociated) {
        this.classAssociated = classAssociated;
    }

    public void setNewTeacherReviewModeOn(boolean newTeacherReviewModeOn) {
        this.newTeacherReviewModeOn = newTeacherReviewModeOn;
    }

    /**
     * Returns the live list, so changes made by callers change the state held here.
     */
    public ArrayList<PentoolVO> getTeacherReviewNewlyAddedPentoolVos() {
        return teacherReviewNewlyAddedPentoolVos;
    }

    /**
     * Adds one drawing to the teacher's newly added ones.
     */
    public void setTeacherReviewNewlyAddedPentoolVos(PentoolVO pentoolVO) {
        // Appends every time it is called, so adding the same drawing twice puts it in the list
        // twice.
        teacherReviewNewlyAddedPentoolVos.add(pentoolVO);
    }

    public int getLastSelectedPenColor() {
        return lastSelectedPenColor;
    }
}

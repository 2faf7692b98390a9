/*
 * Carries what the reader knows about one link on a page: what it opens (type, url), how its
 * marker looks (colour, icon text, typeface, visibility), its glossary content (word, keyword,
 * description and a path per media kind) and where it sits (link, page and folio ids). It
 * implements MarkupData, so it can be passed wherever that type is taken. Every field starts at
 * Java's default value except markupVisibility, which starts true.
 */
package com.rentalio.commons.datamodel;

import android.graphics.Typeface;

import model.MarkupData;

/**
 * A link (markup) placed on a page.
 */
public class LinkVO implements MarkupData {

    /**
     * What a link opens.
     */
    public enum LinkType {
        AUDIO,
        VIDEO,
        IMAGE,
        WEB_ADDRESSES,
        YOUTUBESTREAMING,
        AUDIO_SYNC
    }

    /**
     * Null until setType succeeds. It is set only from a name string, since no setter takes the
     * enum.
     */
    private LinkType type;
    private String url;
    /**
     * An Android ARGB colour int, so the default 0 is fully transparent.
     */
    private int markupBackgroundColor;
    private String alphabet;
    private String keyword;
    private String description;
    /**
     * Each glossary path stays null until its setter runs, so a reader of any one of them must
     * allow for null.
     */
    private String glossaryAudioPath;
    private String glossaryVideoPath;
    private String glossaryImagePath;
    private String glossaryUrlPath;
    private String tooltip;
    private boolean is3dAnimation;
    /**
     * Kept as a CharSequence so styled text with spans can be stored. The setter keeps the
     * reference it is given, so later changes to a mutable sequence show through.
     */
    private CharSequence markupText;
    private Typeface typeface;
    /**
     * Starts true, so a link is shown unless setMarkupVisibility(false) is called.
     */
    private boolean markupVisibility = true;
    private long linkID;
    /**
     * The page is named both by this int and by folioID, and each is set on its own. Nothing here
     * keeps the two consistent.
     */
    private int pageID;
    private String folioID;
    /** Whether the link's audio comes with the timings of the words it reads, word by word or by line. */
    private boolean audioSync;
    private boolean lineAudioSync;
    /** Whether the url is outside the book (streamed). */
    private boolean external;

    public LinkType getType() {
        return type;
    }

    /**
     * @param type the name of a {@link LinkType}
     */
    public void setType(String type) {
        // LinkType.valueOf matches exact, case-sensitive names. "VIDEO" gives VIDEO, while "video"
        // or an unknown name throws IllegalArgumentException, and null throws
        // NullPointerException. In each failing case the previous type is kept.
        this.type = LinkType.valueOf(type);
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Stored as given, with no check. Whether it points inside the book or is streamed is told by
     * external, not by the url itself.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getMarkupBackgroundColor() {
        return markupBackgroundColor;
    }

    public void setMarkupBackgroundColor(int markupBackgroundColor) {
        this.markupBackgroundColor = markupBackgroundColor;
    }

    /** @return the glossary word */
    public String getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGlossaryAudioPath() {
        return glossaryAudioPath;
    }

    public void setGlossaryAudioPath(String glossaryAudioPath) {
        this.glossaryAudioPath = glossaryAudioPath;
    }

    public String getGlossaryVideoPath() {
        return glossaryVideoPath;
    }

    public void setGlossaryVideoPath(String glossaryVideoPath) {
        this.glossaryVideoPath = glossaryVideoPath;
    }

    public String getGlossaryImagePath() {
        return glossaryImagePath;
    }

    public void setGlossaryImagePath(String glossaryImagePath) {
        this.glossaryImagePath = glossaryImagePath;
    }

    public String getGlossaryUrlPath() {
        return glossaryUrlPath;
    }

    public void setGlossaryUrlPath(String glossaryUrlPath) {
        this.glossaryUrlPath = glossaryUrlPath;
    }

    public boolean is3dAnimation() {
        return is3dAnimation;
    }

    public void set3dAnimation(boolean is3dAnimation) {
        this.is3dAnimation = is3dAnimation;
    }

    /** The icon-font text of the link's play icon. */
    public CharSequence getMarkupText() {
        return markupText;
    }

    public void setMarkupText(CharSequence markupText) {
        this.markupText = markupText;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean getMarkupVisibility() {
        return markupVisibility;
    }

    public void setMarkupVisibility(boolean markupVisibility) {
        this.markupVisibility = markupVisibility;
    }

    public long getLinkID() {
        return linkID;
    }

    public void setLinkID(long linkID) {
        this.linkID = linkID;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public boolean isAudioSync() {
        return audioSync;
    }

    public void setAudioSync(boolean audioSync) {
        this.audioSync = audioSync;
    }

    public boolean isLineAudioSync() {
        return lineAudioSync;
    }

    public void setLineAudioSync(boolean lineAudioSync) {
        this.lineAudioSync = lineAudioSync;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }
}

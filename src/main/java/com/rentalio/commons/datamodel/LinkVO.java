package com.rentalio.commons.datamodel;

/**
 * A link (markup) placed on a page.
 */
public class LinkVO {

    /**
     * What a link opens.
     */
    public enum LinkType {
        AUDIO,
        VIDEO,
        IMAGE,
        WEB_ADDRESSES
    }

    private LinkType type;
    private String url;
    private int markupBackgroundColor;
    private String alphabet;
    private String keyword;
    private String description;
    private String glossaryAudioPath;
    private String glossaryVideoPath;
    private String glossaryImagePath;
    private String glossaryUrlPath;

    public LinkType getType() {
        return type;
    }

    /**
     * @param type the name of a {@link LinkType}
     */
    public void setType(String type) {
        this.type = LinkType.valueOf(type);
    }

    public String getUrl() {
        return url;
    }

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
}

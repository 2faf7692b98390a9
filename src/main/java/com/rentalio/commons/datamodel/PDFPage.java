/*
 * Stores one fixed-layout page's IPage data in plain fields with matching setters.
 */
package com.rentalio.commons.datamodel;

/**
 * A page of a fixed-layout book.
 */
public class PDFPage implements IPage {

    private String openTimeStamp;
    /**
     * Initialised so getFolioID returns a non-null value until setFolioID is given null.
     * openTimeStamp, by contrast, starts null.
     */
    private String folioID = "";
    private int chapterID;

    @Override
    public String getOpenTimeStamp() {
        return openTimeStamp;
    }

    @Override
    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
    }

    @Override
    public String getFolioID() {
        return folioID;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    @Override
    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }
}

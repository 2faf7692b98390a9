package com.rentalio.commons.datamodel;

/**
 * A page of an open book.
 */
public interface IPage {

    /** @return when the page was last shown, as the reader's date-time string */
    String getOpenTimeStamp();

    /**
     * Takes the same string form that getOpenTimeStamp returns.
     */
    void setOpenTimeStamp(String openTimeStamp);

    String getFolioID();

    int getChapterID();
}

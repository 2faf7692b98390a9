package com.rentalio.commons.datamodel;

import java.util.ArrayList;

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
    private long bookID;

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
        return allPageColl;
    }
}

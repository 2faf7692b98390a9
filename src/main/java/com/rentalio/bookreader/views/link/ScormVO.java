package com.rentalio.bookreader.views.link;

/**
 * A SCORM package (an interactive lesson) linked from a book.
 */
public class ScormVO {

    /**
     * Null until setScormId is called; nothing checks its form.
     */
    private String scormId;

    public String getScormId() {
        return scormId;
    }

    public void setScormId(String scormId) {
        this.scormId = scormId;
    }
}

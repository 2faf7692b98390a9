package com.rentalio.customui.toc;

/**
 * An entry of the table of contents.
 */
public class TableOfContentVO {

    private String title;
    private String tocPosition;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** @return where the entry stands in the table of contents. */
    public String getTocPosition() {
        return tocPosition;
    }

    public void setTocPosition(String tocPosition) {
        this.tocPosition = tocPosition;
    }
}

package com.rentalio.customui.toc;

/**
 * An entry of the table of contents.
 */
public class TableOfContentVO {

    private String title;

    /**
     * Null until setTitle is called. There is no default.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

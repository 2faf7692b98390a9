package com.rentalio.epubreader.datamodel;

/**
 * A reflowable book as opened by the reader.
 */
public class BookVO {

    /**
     * One item of the book's manifest.
     */
    public static class Manifest {
    }

    private boolean encrypt;
    private long bookID;
    private String contentPath;

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    /**
     * @return the folder of the book's chapters, ending with "/".
     */
    public String getContentPath() {
        return contentPath;
    }

    /**
     * Must end with "/" as getContentPath promises; nothing here adds it.
     */
    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }
}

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

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }
}

package com.rentalio.kitaboocloud.datamodel;

/**
 * A sub-category of the catalogue and the number of books it holds.
 */
public class UserCategoryVO {

    /**
     * Both fields keep their defaults, null and 0, until their setters run.
     */
    private String subCategoryName;
    private long numberOfBooks;

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public long getNumberOfBooks() {
        return numberOfBooks;
    }

    public void setNumberOfBooks(long numberOfBooks) {
        this.numberOfBooks = numberOfBooks;
    }
}

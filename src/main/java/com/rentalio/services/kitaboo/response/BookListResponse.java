package com.rentalio.services.kitaboo.response;

/**
 * A book-list reply: the server's JSON as it came.
 */
public class BookListResponse extends BaseServiceResponse {

    /**
     * Null until set. Subclasses add no fields and carry the same raw text.
     */
    private String mBookResponse;

    public String getmBookResponse() {
        return mBookResponse;
    }

    public void setmBookResponse(String mBookResponse) {
        this.mBookResponse = mBookResponse;
    }
}

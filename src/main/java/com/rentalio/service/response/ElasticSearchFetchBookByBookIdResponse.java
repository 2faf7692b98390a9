package com.rentalio.service.response;

/**
 * Reply to a signed book-info request: the whole reply JSON, kept as text.
 */
public class ElasticSearchFetchBookByBookIdResponse extends BaseServiceResponse {

    /**
     * The raw reply text, left unparsed. It is null until set.
     */
    private String mBookResponse;

    public String getmBookResponse() {
        return mBookResponse;
    }

    public void setmBookResponse(String mBookResponse) {
        this.mBookResponse = mBookResponse;
    }
}

package com.rentalio.service.response;

/**
 * Reply to saving the bookshelf state, read with Gson.
 */
public class SaveBookShelfStateDataResponse extends BaseServiceResponse {

    /**
     * There is no setter, so only Gson fills this. It reads 0 when the key is absent.
     */
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }
}

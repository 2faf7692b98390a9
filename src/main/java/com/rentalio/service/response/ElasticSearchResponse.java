package com.rentalio.service.response;

import org.json.JSONObject;

/**
 * Reply to a book search: the server's search result.
 */
public class ElasticSearchResponse extends BaseServiceResponse {

    /**
     * Null until set. The setter keeps the same object, not a copy.
     */
    private JSONObject searchResult;

    public JSONObject getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(JSONObject searchResult) {
        this.searchResult = searchResult;
    }
}

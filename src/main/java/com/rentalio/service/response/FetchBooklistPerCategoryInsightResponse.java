package com.rentalio.service.response;

/**
 * Reply with the categories and their books.
 */
public class FetchBooklistPerCategoryInsightResponse extends ServiceResponse {
}

package com.rentalio.service.response;

/**
 * Reply with saving the highlight setting.
 */
public class SubmitHighlightSettingResponse extends ServiceResponse {
}

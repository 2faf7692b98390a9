package com.rentalio.service.response;

/**
 * Reply with how many were notified.
 */
public class NotifyUserSharedResponse extends ServiceResponse {
}

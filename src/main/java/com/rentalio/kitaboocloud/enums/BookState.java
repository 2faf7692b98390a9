package com.rentalio.kitaboocloud.enums;

/**
 * Where a book is on its way from the server to its folder.
 */
public enum BookState {
    /**
     * Download states come before COMPLETED and extraction states after it.
     */
    WAITING_TO_BE_IN_QUEUE,
    IN_QUEUE,
    DOWNLOADING,
    PAUSED,
    DOWNLOAD_ERROR,
    COMPLETED,
    UNZIPPING,
    UNZIP_ERROR,
    UNZIPPED
}

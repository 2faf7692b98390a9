package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

/**
 * Told how a queued download ended, on the main thread.
 */
public interface DownloadCompleteListener {

    /**
     * @param savedBook the book as the local store holds it, or null if it holds none
     */
    void downloadCompleted(IDownloadable book, boolean success, IBook savedBook);

    /** The download was stopped or failed; the book has left the queue. */
    void downloadIntrrupted(IDownloadable book);
}

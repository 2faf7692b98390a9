package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.BookState;

/**
 * A book the DownloadManager can fetch and extract: where its archive is, what names its folder,
 * and the hooks that follow its progress.
 */
public interface IDownloadable extends IBook {

    String getDownloadURI();

    long getBookID();

    String getBookISBN();

    /** The id of the book's product; it also numbers the book's notification. */
    long getEbookID();

    String getBookTitle();

    void setCurrentState(BookState state);

    /**
     * done and total share one unit. UserBookVO turns them into a 0 to 100 percentage.
     */
    void updateProgress(float done, float total);

    void downloadError();

    void downloadCompleted();
}

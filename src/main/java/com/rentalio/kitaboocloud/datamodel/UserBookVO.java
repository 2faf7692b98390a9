package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

import java.io.Serializable;

/**
 * A book of the user's shelf: what the server lists and how far its download has gone.
 */
public class UserBookVO implements IDownloadable, Serializable {

    private final long bookID;
    private final long ebookID;
    private final String bookISBN;
    private final String bookTitle;
    private final String downloadURI;
    /**
     * Null until the first setCurrentState call.
     */
    private BookState currentState;
    private float done;
    private float total;

    public UserBookVO(long bookID, long ebookID, String bookISBN, String bookTitle, String downloadURI) {
        this.bookID = bookID;
        this.ebookID = ebookID;
        this.bookISBN = bookISBN;
        this.bookTitle = bookTitle;
        this.downloadURI = downloadURI;
    }

    @Override
    public long getBookID() {
        return bookID;
    }

    @Override
    public long getEbookID() {
        return ebookID;
    }

    @Override
    public String getBookISBN() {
        return bookISBN;
    }

    @Override
    public String getBookTitle() {
        return bookTitle;
    }

    @Override
    public String getDownloadURI() {
        return downloadURI;
    }

    /** @return the book's state, or null while it has not been queued. */
    public BookState getCurrentState() {
        return currentState;
    }

    @Override
    public void setCurrentState(BookState state) {
        currentState = state;
    }

    @Override
    public void updateProgress(float done, float total) {
        this.done = done;
        this.total = total;
    }

    /** @return the share of the current step (download or extraction) done, 0 to 100. */
    public int getProgress() {
        // A total of 0, as after downloadError, gives 0 instead of a division by zero. For
        // example, done 30 of total 120 gives 25.
        return total > 0 ? (int) (done * 100 / total) : 0;
    }

    @Override
    public void downloadError() {
        // 0 of 0 puts the progress back to 0.
        updateProgress(0, 0);
    }

    @Override
    public void downloadCompleted() {
        // 1 of 1 makes getProgress report 100.
        updateProgress(1, 1);
    }
}

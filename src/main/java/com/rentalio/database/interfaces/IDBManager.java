package com.rentalio.database.interfaces;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;

import java.util.List;

/**
 * The app's local store of the user's books.
 */
public interface IDBManager {

    /** Keeps the books as the user's, replacing those with the same ids. */
    void saveUserBooks(long userID, List<UserBookVO> books);

    /** @return the user's book with this id, or null. */
    UserBookVO getAllBooksByUserIDAndBookId(long userID, long bookID);
}

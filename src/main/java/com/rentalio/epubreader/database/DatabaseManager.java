package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentalio.commons.listener.IUgc;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's own store, on SQLite: the user's content of each book (highlights, notes and
 * bookmarks, one row each in {@link #TABLE_UGC}) and when it was last synced with the server
 * ({@link #TABLE_SYNC}), and the user's books ({@link #TABLE_BOOK}). One instance per process.
 */
public class DatabaseManager extends SQLiteOpenHelper implements IDBManager {

    public static final String DATABASE_NAME = "reader.db";
    /**
     * Raising this runs onUpgrade, which drops every table and with it all stored highlights,
     * notes, sync times and books.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Columns: local_id, ugc_id (the server's id, null until synced), user_id, book_id, type (see
     * {@link #TYPE_NOTE}), data (the item as JSON), receivers (a JSON array of {"id": user} the item
     * is shared with), mode ("D" once deleted).
     */
    public static final String TABLE_UGC = "ugc";
    /** Columns: user_id, book_id, last_synced ("yyyy-MM-dd HH:mm:ss"). */
    public static final String TABLE_SYNC = "sync";
    /** Columns: user_id, book_id, ebook_id, isbn, title, download_url. */
    public static final String TABLE_BOOK = "book";
    public static final String TYPE_NOTE = "note";
    /** A highlight without a note; one with a note is a {@link #TYPE_NOTE}. */
    public static final String TYPE_HIGHLIGHT = "highlight";

    private static DatabaseManager instance;

    private DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads cannot each build a helper over the same database file.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, because the instance
            // outlives any one activity.
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_UGC + " (local_id INTEGER PRIMARY KEY AUTOINCREMENT, ugc_id TEXT,"
                + " user_id INTEGER, book_id INTEGER, type TEXT, data TEXT, receivers TEXT, mode TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SYNC + " (user_id INTEGER, book_id INTEGER, last_synced TEXT,"
                + " PRIMARY KEY (user_id, book_id))");
        db.execSQL("CREATE TABLE " + TABLE_BOOK + " (user_id INTEGER, book_id INTEGER, ebook_id INTEGER, isbn TEXT,"
                + " title TEXT, download_url TEXT, PRIMARY KEY (user_id, book_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: each table is dropped and then built again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_UGC);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SYNC);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOK);
        onCreate(db);
    }

    /**
     * @return the user's notes of the book that the server knows and that are not deleted, each as
     * {"ugcID", "receivers"}.
     */
    public JSONArray getAllNoteDataForCollabService(long bookId, long userId) {
        JSONArray notes = new JSONArray();
        // "mode IS NOT ?" rather than "!=", so that rows whose mode is null still match. In SQL,
        // comparing null with "!=" is never true.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT ugc_id, receivers FROM " + TABLE_UGC
                        + " WHERE user_id = ? AND book_id = ? AND type = ? AND ugc_id IS NOT NULL AND mode IS NOT ?",
                new String[]{String.valueOf(userId), String.valueOf(bookId), TYPE_NOTE, "D"});
        try {
            while (cursor.moveToNext()) {
                String receivers = cursor.getString(1);
                // A null receivers column reads as an empty array.
                notes.put(new JSONObject().put("ugcID", cursor.getString(0))
                        .put("receivers", new JSONArray(receivers == null ? "[]" : receivers)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return notes;
    }

    /**
     * @return when the user's content of the book was last synced, or null if never.
     */
    public String getLastSyncedDateTime(long bookId, long userId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT last_synced FROM " + TABLE_SYNC
                + " WHERE user_id = ? AND book_id = ?", new String[]{String.valueOf(userId), String.valueOf(bookId)});
        try {
            // There is at most one row, because (user_id, book_id) is the table's primary key.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the user's items of the book, deleted ones included, in pages of at most chunkSize
     * items, each item as {"localID", "ugcID", "type", "mode", "data"}.
     */
    public ArrayList<JSONArray> getUGCDataPagenated(long userId, long bookId, int chunkSize) {
        ArrayList<JSONArray> pages = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT local_id, ugc_id, type, mode, data FROM " + TABLE_UGC
                + " WHERE user_id = ? AND book_id = ? ORDER BY local_id", new String[]{String.valueOf(userId), String.valueOf(bookId)});
        try {
            while (cursor.moveToNext()) {
                // A new page opens at every chunkSize-th row. With chunkSize 50, rows 0 to 49 fill
                // page 0 and row 50 opens page 1. A chunkSize of 0 throws ArithmeticException, and
                // no rows give an empty list.
                if (cursor.getPosition() % chunkSize == 0) {
                    pages.add(new JSONArray());
                }
                pages.get(pages.size() - 1).put(new JSONObject().put("localID", cursor.getLong(0))
                        .put("ugcID", cursor.getString(1)).put("type", cursor.getString(2))
                        .put("mode", cursor.getString(3)).put("data", cursor.getString(4)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return pages;
    }

    /**
     * Stores the mode of the user's item of the book ("D": deleted, kept until the server has
     * learnt of it).
     */
    public void deleteORUpdateUGCData(IUgc item, Long userId, Long bookId) {
        ContentValues values = new ContentValues();
        values.put("mode", item.getMode());
        // Only mode is written. If local_id, user and book do not all match, no row changes.
        getWritableDatabase().update(TABLE_UGC, values, "local_id = ? AND user_id = ? AND book_id = ?",
                new String[]{String.valueOf(item.getLocalID()), String.valueOf(userId), String.valueOf(bookId)});
    }

    /**
     * Stores a highlight or note of the user in the book, and gives it its local id.
     */
    public void insertHighlight(HighlightVO highlight, long bookId, long userId) {
        ContentValues values = toValues(highlight);
        values.put("user_id", userId);
        values.put("book_id", bookId);
        // SQLiteDatabase.insert returns -1 on failure, and that value then becomes the local id.
        highlight.setLocalID(getWritableDatabase().insert(TABLE_UGC, null, values));
    }

    /**
     * Writes a stored highlight or note of the user over its row.
     */
    public void updateHighlight(HighlightVO highlight, long userId) {
        // book_id is not matched here. toValues sets neither user_id nor book_id, so the row keeps
        // both.
        getWritableDatabase().update(TABLE_UGC, toValues(highlight), "local_id = ? AND user_id = ?",
                new String[]{String.valueOf(highlight.getLocalID()), String.valueOf(userId)});
    }

    /**
     * @return the user's highlights and notes, not deleted, on the words startWordId to endWordId
     * of the book's chapter.
     */
    public ArrayList<HighlightVO> getHighlightByID(int startWordId, int endWordId, long bookId, long userId, int chapterId) {
        ArrayList<HighlightVO> highlights = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT local_id, ugc_id, mode, data FROM " + TABLE_UGC
                        + " WHERE user_id = ? AND book_id = ? AND type IN (?, ?) AND mode IS NOT ?",
                new String[]{String.valueOf(userId), String.valueOf(bookId), TYPE_HIGHLIGHT, TYPE_NOTE, "D"});
        try {
            while (cursor.moveToNext()) {
                // The word range and chapter live inside the data JSON, so they are matched here
                // in Java and not in SQL. A row missing one of these keys throws and ends the loop
                // with the matches so far.
                JSONObject data = new JSONObject(cursor.getString(3));
                if (data.getInt("startWordId") != startWordId || data.getInt("endWordId") != endWordId
                        || data.getInt("chapterId") != chapterId) {
                    continue;
                }
                HighlightVO highlight = new HighlightVO();
                highlight.setLocalID(cursor.getLong(0));
                // A null ugc_id reads as 0, the same value toValues stores as null.
                highlight.setUGCID(cursor.isNull(1) ? 0 : Long.parseLong(cursor.getString(1)));
                highlight.setMode(cursor.getString(2));
                highlight.setStartWordId(startWordId);
                highlight.setEndWordId(endWordId);
                highlight.setChapterId(chapterId);
                highlight.setChapterName(data.optString("chapterName", null));
                highlight.setFolioID(data.optString("folioID", null));
                highlight.setDateTime(data.optString("dateTime", null));
                // Without a default, optString gives "", not null, so toValues can call isEmpty on
                // these items.
                highlight.setNoteData(data.optString("noteData"));
                highlight.setHighlightedText(data.optString("highlightedText", null));
                highlight.setColor(data.optString("color", null));
                highlight.setImportant(data.optBoolean("important"));
                highlight.setSyncStatus(data.optBoolean("syncStatus"));
                highlights.add(highlight);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return highlights;
    }

    /**
     * Deletes the stored row of a user's item.
     */
    public void deleteUGCData(IUgc item) {
        // Matches by local_id alone, whatever the user or book.
        getWritableDatabase().delete(TABLE_UGC, "local_id = ?", new String[]{String.valueOf(item.getLocalID())});
    }

    private static ContentValues toValues(HighlightVO highlight) {
        ContentValues values = new ContentValues();
        // The note text decides the type: empty means a highlight, anything else a note.
        // getNoteData must not be null.
        values.put("type", highlight.getNoteData().isEmpty() ? TYPE_HIGHLIGHT : TYPE_NOTE);
        // A server id of 0 or less is stored as null, which the collab query skips as not yet
        // synced.
        values.put("ugc_id", highlight.getUGCID() > 0 ? String.valueOf(highlight.getUGCID()) : null);
        values.put("mode", highlight.getMode());
        try {
            JSONArray receivers = new JSONArray();
            for (UserVO user : highlight.getUserShareColl()) {
                receivers.put(new JSONObject().put("id", user.getUserID()));
            }
            values.put("receivers", receivers.toString());
            values.put("data", new JSONObject().put("startWordId", highlight.getStartWordId())
                    .put("endWordId", highlight.getEndWordId()).put("chapterId", highlight.getChapterId())
                    .put("chapterName", highlight.getChapterName()).put("folioID", highlight.getFolioID())
                    .put("dateTime", highlight.getDateTime()).put("noteData", highlight.getNoteData())
                    .put("highlightedText", highlight.getHighlightedText()).put("color", highlight.getColor())
                    .put("important", highlight.isImportant()).put("syncStatus", highlight.getSyncStatus())
                    .toString());
        } catch (JSONException e) {
            // Rethrown unchecked, so that callers need not handle JSONException.
            throw new IllegalArgumentException(e);
        }
        return values;
    }

    @Override
    public void saveUserBooks(long userID, List<UserBookVO> books) {
        SQLiteDatabase db = getWritableDatabase();
        for (UserBookVO book : books) {
            ContentValues values = new ContentValues();
            values.put("user_id", userID);
            values.put("book_id", book.getBookID());
            values.put("ebook_id", book.getEbookID());
            values.put("isbn", book.getBookISBN());
            values.put("title", book.getBookTitle());
            values.put("download_url", book.getDownloadURI());
            // An existing row for the same user and book is replaced. Each insert commits on its
            // own, with no shared transaction.
            db.insertWithOnConflict(TABLE_BOOK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    @Override
    public UserBookVO getAllBooksByUserIDAndBookId(long userID, long bookID) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT book_id, ebook_id, isbn, title, download_url FROM " + TABLE_BOOK
                + " WHERE user_id = ? AND book_id = ?", new String[]{String.valueOf(userID), String.valueOf(bookID)});
        try {
            // There is at most one row, because (user_id, book_id) is the primary key.
            return cursor.moveToFirst() ? new UserBookVO(cursor.getLong(0), cursor.getLong(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)) : null;
        } finally {
            cursor.close();
        }
    }
}

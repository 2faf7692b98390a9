/*
 * Holds the state of the shown page as plain fields with getters and setters and no logic of its
 * own. Nothing ties the counts together: each setter stores exactly the value it is given, with no
 * check for negatives and no update of related counts. Callers must keep the added, deleted and
 * total counts in step themselves. Ints start at zero and strings at null until they are set.
 */
package pages;

/**
 * The page being shown: its chapter, its bookmark path and the counts of the user's highlights
 * and notes on it as they are added, shared and deleted.
 */
public class PageInfoVO {

    /**
     * Zero until set, so this field alone cannot tell an unset page from chapter 0.
     */
    private int chapterID;
    private String bookmarkPath;
    private String chapterName;
    /**
     * Kept apart from chapterName, which holds the chapter's href.
     */
    private String chaptertittle;
    private int deletedImportantCount;
    private int deletedHighlightCount;
    private int highlightCount;
    private int importantCount;
    private int addedImportantCount;
    private int addedHighlightCount;
    /**
     * Notes and shared items have only totals. Unlike highlights and important marks, they have no
     * added or deleted counts.
     */
    private int noteCount;
    private int sharedNoteCount;
    private int sharedHighlightCount;

    /**
     * @return the chapter's href, relative to the book's content folder.
     */
    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChaptertittle() {
        return chaptertittle;
    }

    public void setChaptertittle(String chaptertittle) {
        this.chaptertittle = chaptertittle;
    }

    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int chapterID) {
        this.chapterID = chapterID;
    }

    public String getBookmarkPath() {
        return bookmarkPath;
    }

    public void setBookmarkPath(String bookmarkPath) {
        this.bookmarkPath = bookmarkPath;
    }

    public int getDeletedImportantCount() {
        return deletedImportantCount;
    }

    public void setDeletedImportantCount(int deletedImportantCount) {
        this.deletedImportantCount = deletedImportantCount;
    }

    public int getDeletedHighlightCount() {
        return deletedHighlightCount;
    }

    public void setDeletedHighlightCount(int deletedHighlightCount) {
        this.deletedHighlightCount = deletedHighlightCount;
    }

    public int getHighlightCount() {
        return highlightCount;
    }

    public void setHighlightCount(int highlightCount) {
        this.highlightCount = highlightCount;
    }

    public int getImportantCount() {
        return importantCount;
    }

    public void setImportantCount(int importantCount) {
        this.importantCount = importantCount;
    }

    public int getAddedImportantCount() {
        return addedImportantCount;
    }

    public void setAddedImportantCount(int addedImportantCount) {
        this.addedImportantCount = addedImportantCount;
    }

    public int getAddedHighlightCount() {
        return addedHighlightCount;
    }

    public void setAddedHighlightCount(int addedHighlightCount) {
        this.addedHighlightCount = addedHighlightCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getSharedNoteCount() {
        return sharedNoteCount;
    }

    public void setSharedNoteCount(int sharedNoteCount) {
        this.sharedNoteCount = sharedNoteCount;
    }

    public int getSharedHighlightCount() {
        return sharedHighlightCount;
    }

    public void setSharedHighlightCount(int sharedHighlightCount) {
        this.sharedHighlightCount = sharedHighlightCount;
    }
}

package pages;

/**
 * The page being shown: its chapter and its bookmark path.
 */
public class PageInfoVO {

    private int chapterID;
    private String bookmarkPath;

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
}

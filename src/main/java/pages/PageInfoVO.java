package pages;

/**
 * The page being shown: its chapter and its bookmark path.
 */
public class PageInfoVO {

    private int chapterID;
    private String bookmarkPath;
    private String chapterName;
    private String chaptertittle;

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
}

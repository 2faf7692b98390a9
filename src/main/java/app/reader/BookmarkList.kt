package app.reader

import com.rentalio.customui.datamodel.BookMarkVO

/** A list of bookmarks. */
class BookmarkList(bookmarkdata: ArrayList<BookMarkVO>) {
    /**
     * Shares the caller's list; later changes to it show through here.
     */
    val bookmarks: ArrayList<BookMarkVO> = bookmarkdata
}

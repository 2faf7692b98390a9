package reader

import com.rentalio.customui.datamodel.BookMarkVO

/** The bookmarks to show. */
class BookmarkListHolder(val bookmarkVos: ArrayList<BookMarkVO>)

/*
 * Wraps one BookMarkVO and exposes it through the read-only bookmark property.
 */
package app.reader

import com.rentalio.customui.datamodel.BookMarkVO

/** Holds a bookmark. */
class BookmarkHolder(bookmark: BookMarkVO) {
    val bookmark: BookMarkVO = bookmark
}

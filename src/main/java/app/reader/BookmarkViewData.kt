package app.reader

import android.view.View

/** A bookmark view and the folio ID it belongs to. */
class BookmarkViewData(bookmarkview: View, folioid: String) {
    /**
     * Stores the reference passed in; the view is not copied or detached.
     */
    val bookmarkView: View = bookmarkview
    val folioId: String = folioid
}

package app.reader

import android.view.View

/**
 * The print-page view and its folio ID.
 */
class PrintPageView(val printPageView: View, folioid: String) {
    /**
     * The folio ID is stored as given, with no check against the view.
     */
    val folioId: String = folioid
}

package app.reader

import com.rentalio.customui.popup.HighlightActionView

/** The highlight-action popup view for the reader. */
class HighlightActionHolder(highlightActionView: HighlightActionView) {
    /**
     * Keeps the popup view given; this holder never creates or replaces it.
     */
    val highlightActionView: HighlightActionView = highlightActionView
}

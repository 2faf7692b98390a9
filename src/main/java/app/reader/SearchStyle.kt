package app.reader

/**
 * Search text with the background color and highlight color applied to it, and a count.
 */
class SearchStyle(
    val searchText: String,
    backgroundColor: String,
    searchHighlightedColor: String,
    val matchCount: Int
) {
    /**
     * Colors are stored as given strings; no parsing or format check happens.
     */
    val backgroundColor: String = backgroundColor
    val highlightColor: String = searchHighlightedColor
}

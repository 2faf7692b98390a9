package app.reader

/**
 * A link target: a number, the base URL, the anchor and two flags.
 */
class LinkTarget(
    val pageNumber: Int,
    val baseUrl: String,
    val anchor: String,
    val scrollEnabled: Boolean,
    val hasLink: Boolean
)

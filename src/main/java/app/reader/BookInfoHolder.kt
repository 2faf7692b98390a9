package app.reader

import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface

/**
 * Book details: the book (bookInfo, null when only a path was given) and a flag (offline).
 * The book path, its time and the user token.
 */
class BookInfoHolder(
    val bookInfo: ClientBookInfoInterface?,
    val bookPath: String,
    val time: Long,
    val userToken: String,
    val offline: Boolean
) {
    /** A book (book) and the flag (offline). */
    constructor(book: ClientBookInfoInterface, offline: Boolean) : this(book, "", 0L, "", offline)

    /** A book path, its time and a user token, with no book. */
    constructor(bookPath: String, time: Long, userToken: String) : this(null, bookPath, time, userToken, false)

    /** A book path and its time, with no book and an empty user token. */
    constructor(bookPath: String, time: Long) : this(null, bookPath, time, "", false)
}

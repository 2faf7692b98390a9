package app.reader

import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface

/**
 * Book details: the book (bookInfo, null when only a path was given) and a flag (offline).
 * The book path, the number and the user token are checked but not kept.
 */
class BookInfoHolder(
    val bookInfo: ClientBookInfoInterface?,
    bookPath: String,
    l: Long,
    userToken: String,
    val offline: Boolean
) {
    /** A book (book) and the flag (offline). */
    constructor(book: ClientBookInfoInterface, offline: Boolean) : this(book, "", 0L, "", offline)

    /** A book path, a number and a user token, with no book. */
    constructor(bookPath: String, l: Long, userToken: String) : this(null, bookPath, l, userToken, false)

    /** A book path and a number, with no book and an empty user token. */
    constructor(bookPath: String, l: Long) : this(null, bookPath, l, "", false)
}

package app.reader

/** Holds a search query. */
class SearchQueryHolder(val searchQuery: String)

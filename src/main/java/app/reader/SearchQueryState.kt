package app.reader

import com.rentalio.customui.datamodel.SearchItemVO

/**
 * Search text, the search item and three flags.
 */
class SearchQueryState(val searchText: String, val searchItem: SearchItemVO?, val caseSensitive: Boolean, val wholeWord: Boolean, val forward: Boolean)

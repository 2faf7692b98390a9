package app.reader

import com.rentalio.customui.datamodel.SearchItemVO

/**
 * Search text, the search item and flags; the last flag is not kept.
 */
class SearchQueryState(val searchText: String, val searchItem: SearchItemVO?, val caseSensitive: Boolean, val wholeWord: Boolean, z: Boolean)

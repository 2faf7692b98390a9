package app.reader

/** Takes a page mode. */
class PageModeHolder(val pageMode: String)

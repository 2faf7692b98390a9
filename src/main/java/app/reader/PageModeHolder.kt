package app.reader

/** Takes a page mode; the value is checked but not kept. */
class PageModeHolder(pageMode: String)

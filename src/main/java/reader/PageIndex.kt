package reader

/** A reader value: the index. */
class PageIndex(val index: Int)

package reader

/** A reader value: the pageNumber. */
class PageNumber(val pageNumber: Int)

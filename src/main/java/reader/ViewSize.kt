package reader

/** The reader view's width and height. */
class ViewSize(val width: Int, val height: Int)

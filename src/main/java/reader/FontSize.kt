package reader

/** A reader value: the size. */
class FontSize(val size: Int)

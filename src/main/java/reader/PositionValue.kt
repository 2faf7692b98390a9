package reader

/** A reader value: the position. */
class PositionValue(val position: Int)

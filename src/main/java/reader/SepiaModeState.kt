package reader

/** Sepia mode on or off, with its colour. */
class SepiaModeState(val enabled: Boolean, val sepiaModeColor: String)

package reader

/** Night mode on or off, with its colour. */
class NightModeState(val enabled: Boolean, val nightModeColor: String)

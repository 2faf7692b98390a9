package reader

/** A reader switch and whether it is on. */
class EnabledState(val enabled: Boolean)

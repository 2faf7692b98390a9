package reader

/** A reader switch and whether it is on. */
class ScrollToggle(val enabled: Boolean)

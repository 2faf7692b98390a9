package reader

/** A reader switch and whether it is on. */
class ZoomToggle(val enabled: Boolean)

package reader

/** A reader switch and whether it is on. */
class LayoutToggle(val enabled: Boolean)

package reader

/** A reader switch and whether it is on. */
class ToggleState(val enabled: Boolean)

package reader

/** A reader switch and whether it is on. */
class HintToggle(val enabled: Boolean)

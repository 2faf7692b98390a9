package reader

/** A reader switch and whether it is on. */
class OptionToggle(val enabled: Boolean)

package reader

/** A reader switch and whether it is on. */
class MuteToggle(val enabled: Boolean)

package app.reader

/** Holds a mode string. */
class ModeHolder(val mode: String)

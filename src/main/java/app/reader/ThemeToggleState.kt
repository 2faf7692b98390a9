package app.reader

/** A flag and a background color; only the flag is kept. */
class ThemeToggleState(val flag: Boolean, backgroundColor: String)

package app.reader

/** A flag and a background color; only the flag is kept. */
class ThemeToggle(val flag: Boolean, backgroundColor: String)

package app.reader

/** Margin setting value. */
class MarginHolder(val margin: String)

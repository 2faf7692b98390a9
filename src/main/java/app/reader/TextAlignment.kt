package app.reader

/** Text alignment setting (align). */
class TextAlignment(val alignValue: String)

package app.reader

/** Takes a font name. */
class FontConfig(val fontName: String)

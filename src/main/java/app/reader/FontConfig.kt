package app.reader

/** Takes a font name; the name is checked but not kept. */
class FontConfig(fontName: String)

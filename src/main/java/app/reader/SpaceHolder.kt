package app.reader

/** Space setting value. */
class SpaceHolder(val space: String)

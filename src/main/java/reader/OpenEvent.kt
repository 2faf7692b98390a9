package reader

/** A reader command with no value. */
class OpenEvent

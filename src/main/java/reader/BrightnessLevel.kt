package reader

/** A reader value: the brightness. */
class BrightnessLevel(val brightness: Int)

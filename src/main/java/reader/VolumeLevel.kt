package reader

/** A reader value: the volume. */
class VolumeLevel(val volume: Int)

package reader

/** A reader value: the progress. */
class ProgressValue(val progress: Int)

package app.reader

/** The time-left text being shown. */
class TimeLeftState(timeLeftText: String) {
    /**
     * Keeps the display text as given; no time value is computed here.
     */
    val timeLeftText: String = timeLeftText
}

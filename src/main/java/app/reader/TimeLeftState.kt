package app.reader

/** The time-left text being shown. */
class TimeLeftState(mTimeLeftShowing: String) {
    /**
     * Keeps the display text as given; no time value is computed here.
     */
    val timeLeftText: String = mTimeLeftShowing
}

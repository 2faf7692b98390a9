package app.reader

/** The selected pen color. */
class PenColorHolder(selectedPenColor: String) {
    /**
     * Stored as the raw string; no color parsing or validation is done.
     */
    val penColor: String = selectedPenColor
}

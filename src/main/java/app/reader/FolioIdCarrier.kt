package app.reader

/** Holds a folio ID. */
class FolioIdCarrier(folioId: String) {
    /**
     * Kept exactly as given; an empty string is accepted without a check.
     */
    val folioId: String = folioId
}

package app.reader

/**
 * The current folio ID (currentFolioId).
 */
class CurrentFolio(currentFolioID: String) {
    /**
     * Stored as given; no check that this folio ID exists.
     */
    val currentFolioId: String = currentFolioID
}

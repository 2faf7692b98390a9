package app.reader

/** Holds a folio ID. */
class FolioIdHolder(val folioId: String)

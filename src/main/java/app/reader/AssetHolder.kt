package app.reader

import com.rentalio.commons.renderClient.bus.AssetType

/** An asset type and the folio ID it belongs to. */
class AssetHolder(type: AssetType, val folioId: String) {
    /**
     * Stored under a clearer name; folioId is kept alongside unchanged.
     */
    val assetType: AssetType = type
}

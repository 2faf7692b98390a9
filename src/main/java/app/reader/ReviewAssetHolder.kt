package app.reader

import com.rentalio.commons.renderClient.bus.AssetTypeForReview

/** A review asset type (assetType) and the folioId it's attached to. */
class ReviewAssetHolder(type: AssetTypeForReview, val folioId: String) {
    /**
     * Stored under a clearer name; folioId is kept alongside unchanged.
     */
    val assetType: AssetTypeForReview = type
}

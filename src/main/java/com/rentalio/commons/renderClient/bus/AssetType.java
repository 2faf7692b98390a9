package com.rentalio.commons.renderClient.bus;

/**
 * The kinds of asset a page can load.
 */
public enum AssetType {
    /**
     * A separate type from AssetTypeForReview; convert between them by name().
     */
    IMAGE,
    AUDIO,
    VIDEO
}

package com.rentalio.commons.renderClient.bus;

/**
 * The kinds of asset a page can load for review.
 */
public enum AssetTypeForReview {
    /**
     * Same names as AssetType but not the same type; convert with valueOf(name()).
     */
    IMAGE,
    AUDIO,
    VIDEO
}

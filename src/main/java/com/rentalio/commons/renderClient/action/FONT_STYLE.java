package com.rentalio.commons.renderClient.action;

/**
 * The style of the reader's font.
 */
public enum FONT_STYLE {
    /**
     * Enum.valueOf needs these exact upper-case names, e.g. "BOLD", not "Bold".
     */
    NORMAL,
    BOLD,
    ITALIC
}

package com.rentalio.customui.datamodel;

/**
 * A highlight or note on a page.
 */
public class HighlightVO {
}

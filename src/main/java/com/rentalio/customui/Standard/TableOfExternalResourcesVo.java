package com.rentalio.customui.Standard;

/**
 * An external resource listed in the table of contents.
 */
public class TableOfExternalResourcesVo {
}

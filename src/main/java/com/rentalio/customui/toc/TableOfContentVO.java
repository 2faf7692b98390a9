package com.rentalio.customui.toc;

/**
 * An entry of the table of contents.
 */
public class TableOfContentVO {
}

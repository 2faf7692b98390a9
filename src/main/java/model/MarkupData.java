package model;

/**
 * The data of a markup drawn over a page.
 */
public interface MarkupData {
}

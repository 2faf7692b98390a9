package selection;

/**
 * Marks what reports a page's text selections.
 */
public interface SelectionListener {
}

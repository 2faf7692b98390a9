/*
 * Wraps one HighlightVO and exposes the constructor argument as read-only highlight.
 */
package app.reader

import com.rentalio.customui.datamodel.HighlightVO

/** A highlight. */
class HighlightHolder(highlightObj: HighlightVO) {
    val highlight: HighlightVO = highlightObj
}

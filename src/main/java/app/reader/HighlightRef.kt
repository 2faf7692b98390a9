/*
 * Wraps one HighlightVO in a read-only highlight property, as HighlightHolder does.
 */
package app.reader

import com.rentalio.customui.datamodel.HighlightVO

/** Holds a highlight. */
class HighlightRef(highlightObj: HighlightVO) {
    val highlight: HighlightVO = highlightObj
}

package app.reader

import com.rentalio.customui.datamodel.HighlightVO

/**
 * A text color, a background color and an optional [HighlightVO].
 */
class HighlightStyle(val textColor: String, val backgroundColor: String, val highlight: HighlightVO? = null) {
    /** Black text on [backgroundColor], with no [HighlightVO]. */
    constructor(backgroundColor: String) : this("#000000", backgroundColor)

    /** Black text on an empty background color, carrying [highlightVo]. */
    constructor(highlightVo: HighlightVO) : this("#000000", "", highlightVo)
}

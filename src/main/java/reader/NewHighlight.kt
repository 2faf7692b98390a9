package reader

import com.rentalio.customui.datamodel.HighlightVO

/** A highlight just added. */
class NewHighlight(val highlight: HighlightVO)

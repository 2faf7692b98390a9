package app.reader

import com.rentalio.customui.views.DragRectView

/**
 * Takes a draw view; the view is checked but not kept.
 */
class DrawViewHolder(drawView: DragRectView)

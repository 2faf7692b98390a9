package app.reader

import com.rentalio.customui.views.DragRectView

/**
 * Takes a draw view.
 */
class DrawViewHolder(val drawView: DragRectView)

/*
 * Lists NarrationSpeed labels as single-choice rows and reports taps by position. The choiceItem
 * helper at the end builds each row, so this adapter and MarkUpVideoCCAndFrameAdapter draw alike.
 * speedPosition marks the checked row and can be assigned directly, but only setSelectedPos also
 * redraws, so a direct assignment shows only when the rows next rebind.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.controllers.NarrationSpeed
import com.rentalio.bookreader.views.audiobook.theme.Popup

/**
 * The speeds of the speed dialog, the chosen one checked.
 */
class NarrationSpeedAdapter(private val context: Context, private val speeds: List<NarrationSpeed>,
                            var speedPosition: Int, private val popup: Popup) : RecyclerView.Adapter<NarrationSpeedAdapter.Holder>() {

    /** Told which speed was tapped. */
    interface OnNarrationSpeedClick {
        fun onNarrationSpeedClick(position: Int)
    }

    private var onSpeedClick: OnNarrationSpeedClick? = null

    fun setOnSpeedClick(onSpeedClick: OnNarrationSpeedClick) {
        this.onSpeedClick = onSpeedClick
    }

    fun setSelectedPos(position: Int) {
        speedPosition = position
        notifyDataSetChanged()
    }

    /**
     * The row is the CheckedTextView itself, with no inflated layout, so item holds both the label
     * and the check mark.
     */
    class Holder(val item: CheckedTextView) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(choiceItem(context, popup))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.item.text = speeds[position].speed
        holder.item.isChecked = position == speedPosition
        holder.item.setOnClickListener { onSpeedClick?.onNarrationSpeedClick(holder.adapterPosition) }
    }

    override fun getItemCount() = speeds.size
}

/** A row of a choice list in the popup's colours. */
internal fun choiceItem(context: Context, popup: Popup): CheckedTextView {
    val item = CheckedTextView(context)
    // Takes the platform's single-choice indicator drawable from the current theme, then recycles
    // the TypedArray right after reading it, as TypedArrays require.
    val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.listChoiceIndicatorSingle))
    item.checkMarkDrawable = attrs.getDrawable(0)
    attrs.recycle()
    item.setTextColor(Color.parseColor(popup.titleTextColor))
    item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    // 12dp in pixels: at a density of 2.0 this is 24 px, and at 1.5 it is 18 px, with any fraction
    // dropped by toInt.
    val padding = (12 * context.resources.displayMetrics.density).toInt()
    item.setPadding(padding, padding, padding, padding)
    item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    return item
}

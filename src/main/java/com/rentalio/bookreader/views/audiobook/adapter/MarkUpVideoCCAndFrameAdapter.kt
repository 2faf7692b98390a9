/*
 * Lists string choices as single-choice rows, reusing NarrationSpeedAdapter's holder and the
 * shared choiceItem row so both dialogs look alike. A tap only reports the position to the
 * listener. The caller moves the check with setSelectedPos, which redraws all rows.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.theme.Popup

/**
 * The choices of the caption, quality or audio-language dialog, the chosen one checked.
 */
class MarkUpVideoCCAndFrameAdapter(private val context: Context, private val choices: ArrayList<String>,
                                   private var selectedPos: Int, private val popup: Popup) : RecyclerView.Adapter<NarrationSpeedAdapter.Holder>() {

    /** Told which choice was tapped. */
    interface OnVideoCCFrameClick {
        fun onCcFrameClick(position: Int)
    }

    private var onClick: OnVideoCCFrameClick? = null

    fun setOnClick(onClick: OnVideoCCFrameClick) {
        this.onClick = onClick
    }

    fun setSelectedPos(position: Int) {
        selectedPos = position
        notifyDataSetChanged()
    }

    fun getSelectedPosition() = selectedPos

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NarrationSpeedAdapter.Holder(choiceItem(context, popup))

    override fun onBindViewHolder(holder: NarrationSpeedAdapter.Holder, position: Int) {
        holder.item.text = choices[position]
        // Only the row whose index equals selectedPos is checked. A value outside 0 until size,
        // such as -1, leaves every row unchecked.
        holder.item.isChecked = position == selectedPos
        holder.item.setOnClickListener { onClick?.onCcFrameClick(holder.adapterPosition) }
    }

    override fun getItemCount() = choices.size
}

/*
 * Shows bookmarks as rows of title, elapsed time, and play and delete controls coloured from the
 * theme's popup. updateBookMark swaps the list and redraws every row. Taps go to the single
 * listener set through setBookMarkDeleteClick, with the row's position and its bookmark, and do
 * nothing while no listener is set.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.content.Context
import android.graphics.Color
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R

/**
 * The bookmarks of an audio book, each with its time, a play and a delete button.
 */
class AudioBookMarksAdapter(
    private val context: Context,
    private var bookMarks: ArrayList<BookMarkVO>,
    theme: AudioVideoBookThemeVo
) : RecyclerView.Adapter<AudioBookMarksAdapter.Holder>() {

    /** What the list's buttons ask for. */
    interface AudioBookMarkClick {
        fun onBookMarkDeleteClick(position: Int, bookMark: BookMarkVO)
        fun playBookMark(position: Int, bookMark: BookMarkVO)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.bookMarkTitleTextView)
        val time: TextView = view.findViewById(R.id.bookMarkTimeTextView)
        val play: TextView = view.findViewById(R.id.bookMarkPlayTextView)
        val delete: TextView = view.findViewById(R.id.bookMarkDeleteTextView)
    }

    /**
     * Read once at construction, so a theme object changed afterwards is not picked up by this
     * adapter.
     */
    private val popup = theme.audioVideoBookPlayer.allPopups.popup
    private var click: AudioBookMarkClick? = null

    fun setBookMarkDeleteClick(click: AudioBookMarkClick) {
        this.click = click
    }

    fun updateBookMark(bookMarks: ArrayList<BookMarkVO>) {
        this.bookMarks = bookMarks
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.audio_book_mark_item, parent, false))

    override fun getItemCount() = bookMarks.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bookMark = bookMarks[position]
        holder.title.text = bookMark.bookmarkTitle
        // currentTime is taken as seconds, and a null time counts as 0: 0 shows as 00:00, 65 as
        // 01:05 and 3725 as 1:02:05.
        holder.time.text = DateUtils.formatElapsedTime((bookMark.currentTime ?: 0).toLong())
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so every
        // theme colour used here must be in a form such as #RRGGBB.
        holder.title.setTextColor(Color.parseColor(popup.titleTextColor))
        holder.time.setTextColor(Color.parseColor(popup.titleTextColor))
        holder.play.setTextColor(Color.parseColor(popup.actionButton.main.background))
        holder.delete.setTextColor(Color.parseColor(popup.deleteButton.background))
        // adapterPosition is read at tap time rather than captured at bind time, so it stays right
        // after rows above are added or removed. It is RecyclerView.NO_POSITION (-1) while the row
        // is being removed.
        holder.play.setOnClickListener { click?.playBookMark(holder.adapterPosition, bookMark) }
        holder.delete.setOnClickListener { click?.onBookMarkDeleteClick(holder.adapterPosition, bookMark) }
    }
}

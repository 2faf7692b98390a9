package com.rentalio.kitaboocloud.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.CustomViewPager

/**
 * First tab of the teacher's report: the book's chapters (SDKManager's table of contents), one check
 * box each, a box that picks them all, and a button that opens the students' tab.
 */
class SelectChapterFragment(
    private val mContext: FragmentActivity,
    private val listener: ChapterListClickListener,
    private val viewPager: CustomViewPager
) : Fragment() {

    /** Told of every pick and unpick. */
    interface ChapterListClickListener {
        fun onChapterItemClick(chapter: TableOfContentVO, addOrRemove: Boolean)
        fun onAllChapterItemClick(tocdata: ArrayList<TableOfContentVO>?, addOrRemove: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no table of contents the list is empty, and only the select-all box and the button
        // show.
        val tocdata = SDKManager.getInstance().tocdata ?: ArrayList()
        // A box's index is its index in tocdata, so the labels and the callbacks must come from
        // the same list.
        return CheckList(mContext, tocdata.map { it.title }, R.string.generate_report_next,
            { i, on -> listener.onChapterItemClick(tocdata[i], on) },
            { on -> listener.onAllChapterItemClick(tocdata, on) },
            { viewPager.setCurrentItem(1) })
    }
}

/**
 * A scrolling column of check boxes under a "select all" box, and a button at its end. The "select
 * all" box ticks or clears every box and stays ticked only while all of them are.
 */
internal class CheckList(
    context: Context, labels: List<String>, buttonText: Int, onItem: (Int, Boolean) -> Unit,
    onAll: (Boolean) -> Unit, onButton: () -> Unit
) : ScrollView(context) {
    private var syncing = false

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val all = CheckBox(context)
        all.setText(R.string.generate_report_select_all)
        val items = labels.map { label -> CheckBox(context).also { it.text = label } }
        all.setOnCheckedChangeListener { _, on ->
            if (!syncing) {
                // Ticking each box fires that box's listener. The syncing flag keeps those
                // listeners from calling onItem, so only onAll reports the change.
                sync { items.forEach { it.isChecked = on } }
                onAll(on)
            }
        }
        column.addView(all)
        items.forEachIndexed { i, box ->
            box.setOnCheckedChangeListener { _, on ->
                if (!syncing) {
                    // Without the syncing flag, setting the select-all box here would tick or
                    // clear every box through its own listener.
                    sync { all.isChecked = items.all { it.isChecked } }
                    onItem(i, on)
                }
            }
            column.addView(box)
        }
        val button = Button(context)
        button.setText(buttonText)
        button.setOnClickListener { onButton() }
        column.addView(button)
        addView(column)
    }

    /**
     * The listeners run synchronously inside change, so they see syncing as true until it returns.
     */
    private fun sync(change: () -> Unit) {
        syncing = true
        change()
        syncing = false
    }
}

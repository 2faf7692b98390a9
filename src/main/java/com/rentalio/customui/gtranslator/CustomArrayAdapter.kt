/*
 * Feeds a spinner with TranslateViewModel.Language items, drawing each row from the spinadaptitem
 * layout. The closed spinner view comes from getView, which inflates a new row and sets its
 * trimmed label through updateLabel. The drop-down rows come from getDropDownView, which restyles
 * a new or recycled row through styleItemView and then sets its text. The row at lastPosition, set
 * from outside by setLastPosition, is drawn as the checked entry in the drop-down.
 */
package com.rentalio.customui.gtranslator

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.TextView

import com.rentalio.epubreader.R

import java.util.ArrayList

class CustomArrayAdapter(context: Context, private var typeface: Typeface?, resource: Int, var items: ArrayList<TranslateViewModel.Language>) : ArrayAdapter<TranslateViewModel.Language>(context, resource, items) {


    val inflater: LayoutInflater = LayoutInflater.from(context)


    private lateinit var label: TextView

    /**
     * Index of the row drawn as selected. It starts at 0 and changes only through setLastPosition,
     * which does not redraw rows already on screen.
     */
    private var lastPosition = 0

    fun setLastPosition(position: Int) {
        lastPosition = position
    }

    /**
     * Expects the row layout to hold a CheckedTextView at child 0 and a TextView at child 1. Each
     * property set in the selected branch is reset in the other branch, because convertView may be
     * a recycled row that was last styled as selected.
     */
    private fun styleItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View? = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.spinadaptitem, parent, false)
        }

        if (view != null) {
            ((view as ViewGroup).getChildAt(1) as TextView).typeface = typeface

            if (position == lastPosition) {
                view.setBackgroundColor(Color.GRAY)
                (view.getChildAt(0) as CheckedTextView).setBackgroundColor(Color.GRAY)
                (view.getChildAt(0) as CheckedTextView).setTextColor(Color.BLACK)
                (view.getChildAt(0) as CheckedTextView).textSize = 18f
                (view.getChildAt(0) as CheckedTextView).isChecked = true
                (view.getChildAt(0) as CheckedTextView).isSelected = true
                (view.getChildAt(1) as TextView).visibility = View.VISIBLE

            } else {

                view.setBackgroundColor(Color.WHITE)
                (view.getChildAt(0) as CheckedTextView).setBackgroundColor(Color.WHITE)
                (view.getChildAt(0) as CheckedTextView).textSize = 12f
                (view.getChildAt(1) as TextView).visibility = View.INVISIBLE

                (view.getChildAt(0) as CheckedTextView).isChecked = false
                (view.getChildAt(0) as CheckedTextView).isSelected = false
            }
        }

        return view!!
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View? = styleItemView(position, convertView, parent)

        // Only the second piece of the split is shown. For example, "a - b" shows "b", and "a-b-c"
        // also shows "b".
        if (view != null) {
            // Shows the part after "-" when the label has one
            if (getItem(position)!!.toString().split("-").size > 1) {
                ((view as ViewGroup).getChildAt(0) as TextView).text = getItem(position)!!.toString().split("-")[1].trim()
            } else {
                ((view as ViewGroup).getChildAt(0) as TextView).text = getItem(position)!!.toString()
            }
        }

        return view!!
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.spinadaptitem, parent, false)

        // label is overwritten on every call, so updateLabel always writes to the row inflated
        // just above.
        label = view.findViewById<View>(R.id.text1) as CheckedTextView
        updateLabel(items[position].toString())

        return view
    }

    private fun updateLabel(language: String) {
        if (language.split("-").size > 1) {
            label.text = language.split("-")[1].trim()
        } else {
            label.text = language
        }
    }

}

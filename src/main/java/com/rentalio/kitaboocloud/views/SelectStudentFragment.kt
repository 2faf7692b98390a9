package com.rentalio.kitaboocloud.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.interfaces.IUser
import com.rentalio.kitaboocloud.R

/**
 * Second tab of the teacher's report: the students of the selected class (SDKManager), one check
 * box each, a box that picks them all, and a button that closes the screen.
 */
class SelectStudentFragment(private val mContext: FragmentActivity, private val listener: ClickListener) :
    Fragment() {

    /** Told of every pick and unpick, and asked to close the screen. */
    interface ClickListener {
        fun onItemClick(position: Int, student: IUser, addOrRemove: Boolean)
        fun onAllItemClick(position: Int, mStudentList: ArrayList<IUser>, addOrRemove: Boolean)
        fun finishActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val students = SDKManager.getInstance().selectedClassStudentList ?: ArrayList()
        // Each label formats the student's userID. A box's index is the student's index in
        // students.
        return CheckList(mContext, students.map { getString(R.string.generate_report_student, it.userID) },
            R.string.done,
            { i, on -> listener.onItemClick(i, students[i], on) },
            { on -> listener.onAllItemClick(-1, students, on) },
            { listener.finishActivity() })
    }
}

package com.rentalio.kitaboocloud.views

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of the teacher's report screen: the fragments in the order they are added, each with the
 * title its tab shows.
 */
class TeacherReviewViewPageAdapter(fm: FragmentManager, behavior: Int, context: Context) :
    FragmentPagerAdapter(fm, behavior) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Adding a page and its title together keeps both lists the same length, so each position has
     * a page and a title.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}

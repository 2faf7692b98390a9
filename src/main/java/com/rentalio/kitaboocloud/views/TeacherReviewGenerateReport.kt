/*
 * Runs a two-step picker dialog that collects chapter titles and then student IDs before a report
 * is generated. A ViewPager shows a chapter fragment and a student fragment, and both report each
 * check or uncheck back to this activity through listener callbacks. Those callbacks keep two
 * lists and change each tab's icon and title colour to show whether anything is picked. Tab 1's
 * selection copies the chapter list into GlobalDataManager. The generate button stores both lists
 * there and closes the activity.
 */
package com.rentalio.kitaboocloud.views

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.rentalio.customui.interfaces.IUser
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.bookshelf_5_0.CustomViewPager
import com.rentalio.kitaboocloud.notifier.GlobalDataManager

import java.util.Locale

class TeacherReviewGenerateReport : FragmentActivity(), TabLayout.OnTabSelectedListener,
    SelectStudentFragment.ClickListener, SelectChapterFragment.ChapterListClickListener,View.OnClickListener {
    /**
     * Student IDs in the order they were ticked; the two "all" callbacks replace this list with a
     * new one instead of clearing it.
     */
    private var mSelectedUserIDs = ArrayList<Long>()
    /**
     * Chapters are kept by title string, so removal and matching go by title, not by chapter
     * object.
     */
    private var mSelectedChapterTitles = ArrayList<String>()
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: CustomViewPager
    private lateinit var select_student_text: TextView
    private lateinit var generate_report_txt: TextView
    private lateinit var mainparent:RelativeLayout
    private lateinit var bottom_layout:RelativeLayout
    private lateinit var rlHeaderLayout:RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView; asking for a window feature after content is set fails
        // on Android.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.generate_report_layout)

        this.tabLayout = findViewById(R.id.tabLayout)
        this.viewPager = findViewById(R.id.pager)
        this.select_student_text = findViewById(R.id.select_student_text)
        this.generate_report_txt = findViewById(R.id.generate_report_txt)
        this.generate_report_txt.setOnClickListener(this)
        // The custom font is applied only when the is_native_english resource flag is true;
        // otherwise the layout's fonts stay.
        if (this.getResources().getBoolean(R.bool.is_native_english)) {
            val typeface: Typeface? =
                Typeface.createFromAsset(this.getAssets(), "font/Gibson_Regular.ttf");
            this.select_student_text.setTypeface(typeface, Typeface.NORMAL);
            this.generate_report_txt.setTypeface(typeface, Typeface.BOLD);
        }
        // Fragments are added in page order, so position 0 is chapters and position 1 is students;
        // every tab index used below relies on this order.
        val adapter =
            TeacherReviewViewPageAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this);
        adapter.addFragment(
            SelectChapterFragment(this, this, viewPager),
            this.resources.getString(R.string.generate_report_select_chapter)
        );
        adapter.addFragment(
            SelectStudentFragment(this, this),
            this.resources.getString(R.string.generate_report_select_student)
        );
        viewPager.setAdapter(adapter);
        // With two pages and a limit of 1, the page beside the current one stays created.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        // Registered after setupWithViewPager, so tab clicks reach this activity's onTabSelected
        // and onTabUnselected.
        tabLayout.setOnTabSelectedListener(this);

        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        val height = displaymetrics.heightPixels
        val width = displaymetrics.widthPixels

        // setLayout takes width then height. In landscape on a 2000x1200 display, height is 1200
        // and width is 2000, so the window becomes 1200 wide and 1000 tall. In portrait the first
        // argument is half the height.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setLayout(height, width / 2)

        } else {

            window.setLayout(height / 2, width)
        }
        // Both tabs start with grey icons (nothing picked) and grey text. Tab 0's text is then
        // turned black to mark it as the current step.
        tabLayout.getTabAt(0)!!.setIcon(R.drawable.grey)
        tabLayout.getTabAt(1)!!.setIcon(R.drawable.grey_2)
        tabLayout.setTabTextColors(ColorStateList.valueOf(resources.getColor(R.color.grey)))
        defaultSelectedTab(0);
        viewPager.setPagingEnabled(false)

        mainparent = findViewById(R.id.Mainparent)
        rlHeaderLayout = findViewById(R.id.rlHeaderLayout)
        bottom_layout=findViewById(R.id.bottom_layout)
        // The three layouts are set right-to-left for Arabic or Hebrew and left-to-right
        // otherwise, so mirroring follows the app language, not the device.
        if (Utils.isArabicLanguage(this) || Utils.isHebrewLanguage(this)) {
            mainparent.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            rlHeaderLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            bottom_layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
        } else {
            mainparent.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            rlHeaderLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            bottom_layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        }

    }



    /**
     * Reaches into the TabLayout's view tree: child 0 is the strip of tab views, and each tab view
     * is a LinearLayout. A different tab layout structure would make these casts throw.
     */
    private fun defaultSelectedTab(tabPosition: Int) {
        val tab= tabLayout.getTabAt(tabPosition);
        val vg = tabLayout.getChildAt(0) as ViewGroup
        val vgTab = vg.getChildAt(tab!!.position) as LinearLayout
        // The tab's title text is the second child of the tab view
        (vgTab.getChildAt(1) as TextView).setTextColor(resources.getColor(R.color.black))
    }
    /**
     * Icon scheme across the callbacks: grey means nothing picked, blue means picks on the current
     * or just-edited step, green means a step left with picks. A tab with no picks keeps whatever
     * icon it had.
     */
    override fun onTabSelected(selectedTab: TabLayout.Tab?) {
        viewPager.setCurrentItem(selectedTab!!.position)
        val vg = tabLayout.getChildAt(0) as ViewGroup
        val vgTab = vg.getChildAt(selectedTab.position) as LinearLayout
        (vgTab.getChildAt(1) as TextView).setTextColor(resources.getColor(R.color.black))

        // A selected tab that already has a selection gets the highlighted icon
        if (selectedTab.position == 0) {
            if (mSelectedChapterTitles.size > 0) {
                tabLayout.getTabAt(selectedTab.position)!!.setIcon(R.drawable.blue)
                defaultSelectedTab(0);
            }
        }  else{
            // The chapter list is pushed to GlobalDataManager each time the student step opens,
            // before the user can press generate.
            GlobalDataManager.mInstance.setSelectedChapterTitles(mSelectedChapterTitles)
            if (mSelectedUserIDs.size > 0) {
                tabLayout.getTabAt(selectedTab.position)!!.setIcon(R.drawable.blue_2)
                defaultSelectedTab(1);
            }
        }
    }

    /**
     * Turns the title grey again; the icon only changes when the left step has at least one pick.
     */
    override fun onTabUnselected(selectedTab: TabLayout.Tab?) {
        val vg = tabLayout.getChildAt(0) as ViewGroup
        val vgTab = vg.getChildAt(selectedTab!!.position) as LinearLayout
        (vgTab.getChildAt(1) as TextView).setTextColor(resources.getColor(R.color.grey))

        // A left tab that has a selection gets the completed icon
        if (selectedTab.position == 0) {
            if (mSelectedChapterTitles.size > 0) {
                tabLayout.getTabAt(selectedTab.position)!!.setIcon(R.drawable.green)
            }
        } else{
            if (mSelectedUserIDs.size > 0) {
                tabLayout.getTabAt(selectedTab.position)!!.setIcon(R.drawable.green_2)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    /**
     * addOrRemove true means the student was ticked; false means unticked.
     */
    override fun onItemClick(position: Int, student: IUser, addOrRemove: Boolean) {
        if (addOrRemove) {
            mSelectedUserIDs.add(student.userID)
        } else {
            // The loop only checks that the ID is present. remove is called with the Long element,
            // not an index, so it drops the first matching entry.
            if (!mSelectedUserIDs.isEmpty()) {
                var i = 0
                val n = mSelectedUserIDs.size - 1
                while (i <= n) {
                    if (mSelectedUserIDs[i] == student.userID) {
                        mSelectedUserIDs.remove(student.userID)
                        break
                    }
                    i++
                }
            }
        }
        if (mSelectedUserIDs.size > 0 && mSelectedChapterTitles.size > 0){
        }
        //logic for changing the colour when to be changed
        if (mSelectedUserIDs.size > 0) {
            tabLayout.getTabAt(1)!!.setIcon(R.drawable.blue_2)
        } else {
            tabLayout.getTabAt(1)!!.setIcon(R.drawable.grey_2)
        }
        defaultSelectedTab(1);


    }

    override fun onAllItemClick(position: Int, mStudentList: ArrayList<IUser>, addOrRemove: Boolean) {

        // Select-all rebuilds the list from the fragment's full student list. With an empty list
        // the guard skips the loop, the list stays empty and the icon goes grey.
        if (addOrRemove) {
            mSelectedUserIDs = java.util.ArrayList<Long>()
            var i = 0
            val last = mStudentList.size - 1
            if (i <= last)
                run {
                    do {
                        mSelectedUserIDs.add(mStudentList[i].userID)
                        i++
                    } while (i <= last)
                }

        } else {
            // Deselect-all empties the list by swapping in a new ArrayList.
            mSelectedUserIDs = java.util.ArrayList<Long>()

        }


        if (mSelectedUserIDs.size > 0) {
            tabLayout.getTabAt(1)!!.setIcon(R.drawable.blue_2)
        } else {
            tabLayout.getTabAt(1)!!.setIcon(R.drawable.grey_2)
        }

        defaultSelectedTab(1);


    }


    /**
     * Same add and remove-by-value handling as the student callback, but for chapter titles and
     * tab 0.
     */
    override fun onChapterItemClick(chapter: TableOfContentVO, addOrRemove: Boolean) {
        if (addOrRemove) {
            mSelectedChapterTitles.add(chapter.title)
        } else {
            if (!mSelectedChapterTitles.isEmpty()) {
                var i = 0
                val n = mSelectedChapterTitles.size - 1
                while (i <= n) {
                    if (mSelectedChapterTitles[i] == chapter.title) {
                        mSelectedChapterTitles.remove(chapter.title)
                        break
                    }
                    i++
                }
            }

        }

        //logic for changing the colour when to be changed
        if (mSelectedChapterTitles.size > 0) {
            tabLayout.getTabAt(0)!!.setIcon(R.drawable.blue)
        } else {
            tabLayout.getTabAt(0)!!.setIcon(R.drawable.grey)
        }
        defaultSelectedTab(0);

    }

    override fun onAllChapterItemClick(tocdata: ArrayList<TableOfContentVO>?, addOrRemove: Boolean) {
        if (addOrRemove) {
            mSelectedChapterTitles = ArrayList<String>()
            var ia = 0
            // Throws a NullPointerException if the fragment passes a null list with addOrRemove
            // true. The deselect branch never reads tocdata.
            val last = tocdata!!.size - 1
            if (ia <= last) {
                do {
                    mSelectedChapterTitles.add(tocdata[ia].title)
                    ia++
                } while (ia <= last)
            }
        } else {
            mSelectedChapterTitles = ArrayList<String>()
        }


        if (mSelectedChapterTitles.size > 0) {
            tabLayout.getTabAt(0)!!.setIcon(R.drawable.blue)
        } else {
            tabLayout.getTabAt(0)!!.setIcon(R.drawable.grey)
        }
        defaultSelectedTab(0);
    }

    /**
     * Callback that lets a fragment close this activity.
     */
    override fun finishActivity() {
        finish()
    }

    /**
     * Applies the language to this activity's resources and saves it under key "locale" in
     * "myPrefs", where onConfigurationChanged reads it back.
     */
    fun setLocale(lang: String?) {
        val myLocale = Locale(lang)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.locale = myLocale
        res.updateConfiguration(conf, dm)

        Utils.insertSharedPrefernceStringValues(this, "myPrefs", "locale", lang)
    }

    /**
     * A configuration change such as rotation can reset the locale and screen size, so this method
     * reapplies the saved language and resizes the window.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig);

        val displaymetrics = DisplayMetrics()
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics)
        val height = displaymetrics.heightPixels
        val width = displaymetrics.widthPixels
        // If both flags are true, the same saved locale is applied twice, which has no further
        // effect.
        if( getResources().getBoolean(R.bool.is_nanoq_greenland) ) {
            setLocale(Utils.getSharedPreferenceStringValue(this,"myPrefs","locale", ""))
        }

        if( getResources().getBoolean(R.bool.is_multi_lang_support) ) {
            setLocale(Utils.getSharedPreferenceStringValue(this,"myPrefs","locale", ""))
        }

        // Same sizing rule as in onCreate, recomputed from the new display metrics.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setLayout(height, width / 2)

        } else {
            window.setLayout(height / 2, width)
        }
    }

    /** "Generate report": hands the picked chapters and students on to the host and closes. */
    override fun onClick(v: View) {
        // This listener is set only on the generate button, so any click here stores both
        // selections and closes the activity.
        GlobalDataManager.mInstance.setSelectedChapterTitles(mSelectedChapterTitles)
        GlobalDataManager.mInstance.setSelectedUserIDs(mSelectedUserIDs)
        finish()
    }

}

/*
 * Exercises TeacherReviewGenerateReport under Robolectric: a chapter tab and a student tab whose
 * pages are SelectChapterFragment and SelectStudentFragment. The tests check the tab icons, the
 * picks written to GlobalDataManager.mInstance, and when the activity finishes. start() resets
 * SDKManager and seeds two TOC titles and two students (ids 7 and 9) before the activity is built,
 * and the labels the tests tap come from that data. Every click and tab change is followed by
 * idling the main looper, so posted UI work has run before anything is asserted.
 */
package com.rentalio.kitaboocloud.views

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.interfaces.IUser
import com.rentalio.customui.toc.TableOfContentVO
import com.rentalio.kitaboo.constants.utils.Utils
import com.rentalio.kitaboocloud.R
import com.rentalio.kitaboocloud.notifier.GlobalDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TeacherReviewGenerateReportTest {

    private lateinit var controller: ActivityController<TeacherReviewGenerateReport>
    private lateinit var tabs: TabLayout

    @Before
    fun start() {
        // Nulls the static instance so getInstance builds a fresh SDKManager with no data from an
        // earlier test.
        SDKManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        SDKManager.getInstance().setTocdata(arrayListOf(toc("Ch 1"), toc("Ch 2")))
        // IUser is built as a lambda returning the id; the student page shows these as "Student 7"
        // and "Student 9".
        SDKManager.getInstance().selectedClassStudentList = arrayListOf(IUser { 7L }, IUser { 9L })
        // Empty lists, so the assertions see only this test's picks.
        GlobalDataManager.mInstance.selectedChapterTitles = ArrayList()
        GlobalDataManager.mInstance.selectedUserIDs = ArrayList()
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            TeacherReviewGenerateReport::class.java, Intent(app, TeacherReviewGenerateReport::class.java)
        ).setup()
        tabs = controller.get().findViewById(R.id.tabLayout)
    }

    private fun toc(title: String) = TableOfContentVO().apply { this.title = title }

    private fun chapters() = page<SelectChapterFragment>()
    private fun students() = page<SelectStudentFragment>()
    /**
     * single() fails when no fragment of that type is attached or when more than one is, and
     * requireView throws if its view was never created.
     */
    private inline fun <reified T : Fragment> page(): View =
        controller.get().supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    private fun tap(page: View, label: String) {
        val found = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches text that contains the label, ignoring case, and single()
        // then fails unless exactly one view matches.
        page.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun select(tab: Int) {
        tabs.getTabAt(tab)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the drawable resource id the tab icon was loaded from, which is what the icon
     * assertions compare.
     */
    private fun icon(tab: Int) = shadowOf(tabs.getTabAt(tab)!!.icon).createdFromResId

    @Test
    fun teacherPicksChaptersThenStudentsAndCloses() {
        assertEquals(R.drawable.grey, icon(0))
        assertEquals(R.drawable.grey_2, icon(1))
        tap(chapters(), "Ch 2")
        // Picking a chapter turns the icon blue; it turns green only after leaving the tab with
        // Next.
        assertEquals(R.drawable.blue, icon(0))
        tap(chapters(), "Next")
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(listOf("Ch 2"), GlobalDataManager.mInstance.selectedChapterTitles)
        assertEquals(R.drawable.green, icon(0))
        tap(students(), "Student 9")
        assertEquals(R.drawable.blue_2, icon(1))

        Utils.insertSharedPrefernceStringValues(controller.get(), "myPrefs", "locale", "ar")
        // Stores the locale "ar" and switches to landscape; the configuration change recreates the
        // activity, which must then use the stored locale.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        assertEquals("ar", controller.get().resources.configuration.locale.language)

        tap(students(), "Done")
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun generateReportHandsThePicksOnAndCloses() {
        select(1)
        tap(students(), "Student 7")
        select(0)
        tap(chapters(), "Select all")
        // "Generate report" sits on the activity rather than on a page, and it stores both lists
        // before finishing.
        tap(controller.get().findViewById(R.id.generate_report_txt), "Generate report")
        assertEquals(listOf("Ch 1", "Ch 2"), GlobalDataManager.mInstance.selectedChapterTitles)
        assertEquals(listOf(7L), GlobalDataManager.mInstance.selectedUserIDs)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun deselectedChaptersLeaveThePicks() {
        tap(chapters(), "Ch 1")
        // A second tap deselects, so the icon returns to grey.
        tap(chapters(), "Ch 1")
        assertEquals(R.drawable.grey, icon(0))
        tap(chapters(), "Select all")
        assertEquals(R.drawable.blue, icon(0))
        tap(chapters(), "Ch 1")
        // The picks are read after changing tab, and only "Ch 2" is left once "Ch 1" has been
        // deselected from "Select all".
        select(1)
        assertEquals(listOf("Ch 2"), GlobalDataManager.mInstance.selectedChapterTitles)
    }

    @Test
    fun studentTabIconFollowsThePicks() {
        select(1)
        tap(students(), "Select all")
        assertEquals(R.drawable.blue_2, icon(1))
        // Student 9 is still picked, so the icon stays blue_2.
        tap(students(), "Student 7")
        assertEquals(R.drawable.blue_2, icon(1))
        select(0)
        // Leaving the tab with picks turns the student icon green_2.
        assertEquals(R.drawable.green_2, icon(1))
        select(1)
        tap(students(), "Student 9")
        // With no students picked, the icon falls back to grey_2.
        assertEquals(R.drawable.grey_2, icon(1))
    }
}

/*
 * Tests AudioBookMarkFragment, the bookmark list shown beside the audio player. Setup nulls the
 * SDKManager and DatabaseManager singletons and inserts one bookmark row for user 5 and book 7,
 * whose id becomes the "Intro" bookmark's local id. It then starts the player on a 60 s audio
 * file, sets the static theme, popup theme and bookmark list on HDAudioTOCController, and adds the
 * fragment to the activity's content view. The tests click the row buttons to delete, cancel or
 * play, and check the time format. closeStore closes the database and clears the controller's
 * static player so no player carries into the next test.
 */
package com.rentalio.bookreader.views.audiobook.views

import android.content.ContentValues
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayer
import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivity
import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivityTest
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.theme.*
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioBookMarkFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var player: CustomMarkupBookPlayer
    private lateinit var fragment: AudioBookMarkFragment
    private lateinit var list: RecyclerView
    /**
     * currentTime is in seconds here. "End" at 50 plays from 50 000 ms.
     */
    private val intro = BookMarkVO().apply { bookmarkTitle = "Intro"; currentTime = 30 }
    private val end = BookMarkVO().apply { bookmarkTitle = "End"; currentTime = 50 }

    /** The audio book (60 s) playing, its bookmarks listed beside it. */
    @Before
    fun openBookWithBookMarks() {
        for (c in listOf(SDKManager::class.java, DatabaseManager::class.java)) {
            c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        SDKManager.getInstance().selectedLanguage = "en"
        HDKitabooAudioBookController.userId = 5L
        HDKitabooAudioBookController.bookID = 7L
        // Mode "N" on insert. Deleting a bookmark sets the mode to "D" and keeps the row.
        val row = ContentValues().apply { put("user_id", 5); put("book_id", 7); put("type", "bookmark"); put("mode", "N") }
        // insert returns the new row id. The delete test looks that id up as local_id.
        intro.localID = DatabaseManager.getInstance(app).writableDatabase.insert(DatabaseManager.TABLE_UGC, null, row)

        player = CustomMarkupBookPlayerActivityTest.startPlayer("b.mp3")
        val activity = player.context as CustomMarkupBookPlayerActivity

        val white = "#FFFFFF"
        // Colours for the popups' buttons and background, enough for the delete dialog and list
        // rows to be themed.
        val popups = AllPopups(Popup("#212121", ActionButton(ButtonTheme("#000000", white, "#000000"),
            ButtonTheme(white, "#1565C0", "#1565C0")), white, ButtonTheme(white, "#C62828", "#C62828")))
        HDAudioTOCController.theme = AudioVideoBookThemeVo(AudioVideoBookPlayer(OnVideoPlayer(white, white), popups))
        HDAudioTOCController.allPopUpTheme = popups
        HDAudioTOCController.bookMArkData = arrayListOf(intro, end)
        fragment = AudioBookMarkFragment()
        // commitNow creates the fragment's view at once, so requireView is ready on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        list = fragment.requireView() as RecyclerView
        // 100 ms of looper time lets the list lay out its two rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @After
    fun closeStore() {
        DatabaseManager.getInstance(app).close()
        // The player is held statically, so it is cleared before the next test starts a new one.
        HDAudioTOCController.player = null
    }

    private fun clickInRow(position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()

    @Test
    fun deleteAsksThenMarksTheBookMarkDeletedInTheStoreAndDropsIt() {
        clickInRow(0, R.id.bookMarkDeleteTextView)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.deleteBookMarkButton).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val c = DatabaseManager.getInstance(app).readableDatabase.rawQuery("SELECT mode FROM ugc WHERE local_id = ?",
            arrayOf(intro.localID.toString()))
        assertTrue(c.moveToFirst())
        assertEquals("D", c.getString(0))
        c.close()
        // The list data drops only "Intro", and one row remains on screen.
        assertEquals(listOf(end), HDAudioTOCController.bookMArkData)
        assertEquals(1, list.childCount)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cancelKeepsTheBookMark() {
        clickInRow(1, R.id.bookMarkDeleteTextView)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.deleteCancelButton).performClick()
        assertEquals(listOf(intro, end), HDAudioTOCController.bookMArkData)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun playFromTheListPlaysTheBookFromTheBookMark() {
        clickInRow(1, R.id.bookMarkPlayTextView)
        assertEquals(50_000L, player.currentPosition)
        assertTrue(player.getSimpleExoPlayer()!!.playWhenReady)
        // Destroying the player clears the controller's static reference.
        player.onDestroyCalled(false)
        assertNull(HDAudioTOCController.player)
    }

    @Test
    fun timesShowHoursOnlyFromAnHourAndArabicDigitsInArabic() {
        // 65 000 ms gives 01:05. 3 725 000 ms is 1 h 2 min 5 s and gives 1:02:05, because hours
        // appear only from one hour up.
        assertEquals("01:05", fragment.stringForTime(65_000))
        assertEquals("1:02:05", fragment.stringForTime(3_725_000))
        SDKManager.getInstance().selectedLanguage = "ar"
        // With Arabic selected, the same time is written in Arabic-Indic digits.
        assertEquals("٠١:٠٥", fragment.stringForTime(65_000))
    }
}

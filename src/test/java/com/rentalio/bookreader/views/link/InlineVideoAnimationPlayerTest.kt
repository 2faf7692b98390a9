/*
 * Robolectric tests for InlineVideoAnimationPlayer, hosted in a bare Reader activity that records
 * markup taps through OnMarkupIconClicked. The first test follows one link through four steps. The
 * play button hands the link to the reader's callback. onBuffer shows the buffer spinner and
 * onPlay hides it. openWebView then starts CustomMarkupBookPlayerActivity for a result, with the
 * animation and inline flags and the link's URL. The second test puts an ISBN and local book data
 * on SDKManager, opens full screen and builds the started player from that same intent. Both tests
 * change the SDKManager and GlobalDataManager singletons, and the After method clears them.
 */
package com.rentalio.bookreader.views.link

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivity
import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayerActivityTest
import com.rentalio.commons.datamodel.KitabooFixedBook
import com.rentalio.commons.datamodel.LinkVO
import com.rentalio.commons.notifier.GlobalDataManager
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.interfaces.OnMarkupIconClicked
import com.rentalio.epubreader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InlineVideoAnimationPlayerTest {

    /**
     * Host activity: the player reports taps to it as OnMarkupIconClicked, and tapped keeps the
     * last link so the test can check it is the same object with assertSame.
     */
    class Reader : Activity(), OnMarkupIconClicked {
        var tapped: LinkVO? = null

        override fun OnMarkupClick(link: LinkVO, view: View) {
            tapped = link
        }
    }

    @Test
    fun playTellsTheReaderAndFullScreenStartsThePlayer() {
        val reader = Robolectric.buildActivity(Reader::class.java).setup().get()
        val link = LinkVO().apply { tooltip = "3D Animation"; url = "file:///android_asset/a.html" }
        val markup = InlineVideoAnimationPlayer(reader, false)
        markup.setData(link, false)

        markup.findViewById<View>(R.id.playPauseOneTime).performClick()
        assertSame(link, reader.tapped)
        markup.onBuffer()
        assertEquals(View.VISIBLE, markup.findViewById<View>(R.id.bufferProgress).visibility)
        markup.onPlay()
        assertEquals(View.GONE, markup.findViewById<View>(R.id.bufferProgress).visibility)

        markup.openWebView()
        val started = shadowOf(reader).nextStartedActivityForResult
        assertEquals(1235, started.requestCode)
        assertEquals(CustomMarkupBookPlayerActivity::class.java.name, started.intent.component!!.className)
        assertTrue(started.intent.getBooleanExtra("isAnimation", false))
        assertTrue(started.intent.getBooleanExtra("isInline", false))
        assertEquals(link.url, started.intent.getStringExtra("url"))
        // Opening full screen also sets a video-markup-clicked flag on the shared SDKManager, so
        // the After reset is needed to keep it from reaching the next test.
        assertTrue(SDKManager.getInstance().ismIsVideoMarkupClicked())
    }

    @Test
    fun fullScreenOfAVideoPlaysTheLinksVideoOfTheOpenBook() {
        SDKManager.getInstance().currentBookISBN = "978"
        SDKManager.getInstance().setGetLocalBookData(KitabooFixedBook().apply { bookID = 7 })
        CustomMarkupBookPlayerActivityTest.bookMedia("clip.mp4")
        val reader = Robolectric.buildActivity(Reader::class.java).setup().get()
        val markup = InlineVideoAnimationPlayer(reader, false)
        markup.setData(LinkVO().apply { tooltip = "Video"; url = "/clip.mp4" }, false)

        markup.openWebView()
        val intent = shadowOf(reader).nextStartedActivityForResult.intent
        val player = Robolectric.buildActivity(CustomMarkupBookPlayerActivity::class.java, intent).setup().get()
        // Runs the player's posted work before its seek bar max is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60, player.findViewById<SeekBar>(R.id.audioSeekBar).max)
    }

    @After
    fun resetReaderState() {
        for (c in listOf(SDKManager::class.java, GlobalDataManager::class.java)) {
            // Nulls the private static instance field by reflection, so values set in this test do
            // not carry into the next one.
            c.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }
}

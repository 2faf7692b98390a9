/*
 * Robolectric tests for GtranslateDialogFragment in a FragmentActivity. show opens the dialog on
 * the given text, idles the main looper and fixes up the flipper, after which tests read the
 * dialog's views. The tests cover five areas. The first is language detection with the default
 * English target and its placeholder entry. Then come undetermined text that offers every
 * language, and text to speech disabling its button. Swipes resize and then close the bottom
 * sheet, and the dialog closes by button or back. The row views of CustomArrayAdapter are checked
 * last.
 */
package com.rentalio.customui.gtranslator

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.rentalio.customui.playerTheme.ThemeUserSettingVo
import com.rentalio.epubreader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class GtranslateDialogFragmentTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity = controller.get()

    private fun show(text: String): GtranslateDialogFragment {
        // Theme colors and the highlighted text to translate are set before show.
        val fragment = GtranslateDialogFragment.newInstance("translate", View(activity), true)
        fragment.setThemeColor(ThemeUserSettingVo())
        fragment.setHighlightedText(text)
        fragment.show(activity.supportFragmentManager, "gt")
        idle()
        // Robolectric's ViewAnimator shadow does not wrap the shown index as Android does when a
        // first child is added at index 0, so it hides that child; show it as Android would.
        fragment.find<ViewFlipper>(R.id.viewFlipper).displayedChild = 0
        idle()
        return fragment
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : View> GtranslateDialogFragment.find(id: Int): T = requireDialog().findViewById(id)

    /**
     * Sends down, move and up 10 ms apart along x 50, with the move halfway, so the view gets a
     * short vertical stroke from fromY to toY.
     */
    private fun fling(view: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, fromY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50f, (fromY + toY) / 2, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50f, toY, 0))
        idle()
    }

    /**
     * Reads the resource id the swipe icon's drawable was made from, which tells whether it points
     * up or down.
     */
    private fun GtranslateDialogFragment.swipeIcon() =
        shadowOf(find<ImageView>(R.id.iv_swipe_up).drawable).createdFromResId

    @Test
    fun detectsFrenchAndShowsTheTranslationIntoTheDefaultLanguage() {
        val fragment = show("Bonjour tout le monde")

        // French text is detected as French and translated into English, the default target.
        assertEquals("Bonjour tout le monde", fragment.find<EditText>(R.id.fromEt).text.toString())
        assertEquals("French", fragment.find<TextView>(R.id.fromlang).text.toString())
        val target = fragment.find<Spinner>(R.id.targetLangSelector)
        assertEquals("en", (target.selectedItem as TranslateViewModel.Language).code)
        assertEquals("English", fragment.find<TextView>(R.id.tolang).text.toString())
        assertEquals("[fr→en] Bonjour tout le monde", fragment.find<EditText>(R.id.toEt).text.toString())
        assertTrue(target.isEnabled)

        // The "Select" placeholder starts no translation and leaves the choice open.
        target.setSelection(0)
        idle()
        assertEquals("", fragment.find<EditText>(R.id.toEt).text.toString())
        assertTrue(target.isEnabled)
    }

    @Test
    fun undeterminedTextOffersEveryLanguageAndIsNotTranslated() {
        val fragment = show("1234 !?")

        val source = fragment.find<Spinner>(R.id.sourceLangSelector)
        // The source spinner lists every language the view model offers, and the target field
        // keeps the progress string, as no translation runs.
        val languages = ViewModelProvider(fragment)[TranslateViewModel::class.java].availableLanguages
        assertEquals(languages.size, source.adapter.count)
        assertEquals(activity.getString(R.string.translate_progress), fragment.find<EditText>(R.id.toEt).text.toString())
    }

    @Test
    fun speakingDisablesItsButtonUntilTheSpeechIsDone() {
        // Registers English with the TTS shadow so the English translation can be spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale("en"))
        val fragment = show("Bonjour tout le monde")
        val button = fragment.find<TextView>(R.id.tospeech)

        // Clicking disables the button and dims it to half alpha until init succeeds and the
        // speech finishes.
        button.performClick()
        assertFalse(button.isEnabled)
        assertEquals(0.5f, button.alpha)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The test fires the engine's init listener with SUCCESS itself.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        idle()

        assertEquals("[fr→en] Bonjour tout le monde", tts.lastSpokenText)
        assertTrue(button.isEnabled)
        assertEquals(1f, button.alpha)
    }

    @Test
    fun swipeUpFillsTheScreenSwipeDownShrinksThenCloses() {
        val fragment = show("Bonjour tout le monde")
        val hint = fragment.find<TextView>(R.id.swipe_hint_text)
        // The sheet is the parent of the fragment's view, and the swipes change its layout height.
        val sheet = fragment.requireView().parent as View
        val screenHeight = activity.resources.displayMetrics.heightPixels

        // An upward stroke from 400 to 50 sets the sheet to the full screen height and turns the
        // icon down. A downward stroke then halves the height and turns it up, and another
        // downward stroke at half height dismisses the dialog.
        fling(hint, 400f, 50f)
        assertEquals(R.drawable.ic_down, fragment.swipeIcon())
        assertEquals(screenHeight, sheet.layoutParams.height)

        fling(hint, 50f, 400f)
        assertEquals(R.drawable.ic_up, fragment.swipeIcon())
        assertEquals(screenHeight / 2, sheet.layoutParams.height)

        fling(hint, 50f, 400f)
        assertFalse(fragment.isAdded)
    }

    @Test
    fun closeButtonAndBackCloseTheDialog() {
        val closed = show("Hello world")
        closed.find<View>(R.id.iv_close).performClick()
        idle()
        assertFalse(closed.isAdded)

        val backed = show("Hello world")
        val flipper = backed.find<ViewFlipper>(R.id.viewFlipper)
        val layouts = flipper.childCount
        // The user leaves and comes back: the same translation layout stays.
        controller.pause().stop().restart().start().resume()
        idle()
        assertEquals(layouts, flipper.childCount)
        // A back key up sent to the dialog dismisses it.
        backed.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertFalse(backed.isAdded)
    }

    @Test
    fun spinnerRowsShowTheLanguageNameAndMarkTheLastPosition() {
        // The first item gives the row text Select and the second gives French.
        val adapter = CustomArrayAdapter(activity, null, R.layout.spinadaptitem,
            arrayListOf(TranslateViewModel.Language("Select-Select"), TranslateViewModel.Language("fr")))
        val parent = FrameLayout(activity)

        assertEquals("French", (adapter.getView(1, null, parent).findViewById<TextView>(R.id.text1)).text.toString())
        // The drop-down row at position 0 is gray with its second child visible. Position 1 reuses
        // that same view and comes out white with the child invisible, so reuse resets both.
        val marked = adapter.getDropDownView(0, null, parent) as ViewGroup
        assertEquals("Select", (marked.getChildAt(0) as TextView).text.toString())
        assertEquals(Color.GRAY, (marked.background as ColorDrawable).color)
        assertEquals(View.VISIBLE, marked.getChildAt(1).visibility)
        val other = adapter.getDropDownView(1, marked, parent) as ViewGroup
        assertEquals(Color.WHITE, (other.background as ColorDrawable).color)
        assertEquals(View.INVISIBLE, other.getChildAt(1).visibility)
    }
}

/*
 * Tests GlossaryViewPopUpWindow, the popup that shows a glossary link's keyword and description
 * with buttons for its audio, video, image and web paths. Each window is built with newInstance
 * from a context and a LinkVO filled by link(). The helpers then read the visibility or text of
 * views in its content view. The tests cover the audio button handing the link to the listener,
 * the message shown when there is no text, which buttons empty or root paths hide, and the icon
 * size in landscape.
 */
package com.rentalio.bookreader.views.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlossaryViewPopUpWindowTest {

    /**
     * Fills only the word (alphabet), keyword and description. Every media path is left unset.
     */
    private static LinkVO link(String word, String keyword, String description) {
        LinkVO link = new LinkVO();
        link.setAlphabet(word);
        link.setKeyword(keyword);
        link.setDescription(description);
        return link;
    }

    private static int visibility(GlossaryViewPopUpWindow window, int id) {
        return window.getContentView().findViewById(id).getVisibility();
    }

    private static String text(GlossaryViewPopUpWindow window, int id) {
        return ((TextView) window.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void audioButtonDismissesAndHandsOnTheLinkAsAudio() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkVO link = link("A", "Apple", "A fruit");
        link.setGlossaryAudioPath("/a.mp3");
        link.setGlossaryUrlPath("http://x.invalid");
        // The popup's background is a GradientDrawable filled with the link's markup background
        // colour.
        link.setMarkupBackgroundColor(Color.YELLOW);
        GlossaryViewPopUpWindow window = GlossaryViewPopUpWindow.newInstance(activity, link);
        List<LinkVO> picked = new ArrayList<>();
        window.setListener(picked::add);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        assertEquals(Color.YELLOW, ((GradientDrawable) window.getBackground()).getColor().getDefaultColor());
        assertEquals("Apple", text(window, R.id.glossary_keyword));
        assertEquals("A fruit", text(window, R.id.glossary_desc));
        // No video path was set, so its button is hidden. A URL was set, so the web button shows.
        assertEquals(View.GONE, visibility(window, R.id.glossary_videoPath));
        assertEquals(View.VISIBLE, visibility(window, R.id.glossary_urlPath));
        // Clicking audio dismisses the popup and gives the listener the same LinkVO, now marked
        // AUDIO with its url set to the audio path.
        window.getContentView().findViewById(R.id.glossary_audioPath).performClick();

        assertFalse(window.isShowing());
        assertSame(link, picked.get(0));
        assertEquals(LinkVO.LinkType.AUDIO, link.getType());
        assertEquals("/a.mp3", link.getUrl());
    }

    @Test
    public void noTextShowsTheNoDescriptionMessage() {
        String message = RuntimeEnvironment.getApplication().getString(R.string.glossary_no_description_message);
        // Null fields and empty fields both show the no-description message and hide the word
        // view.
        for (LinkVO link : new LinkVO[] {link(null, null, null), link("", "", "")}) {
            GlossaryViewPopUpWindow window = GlossaryViewPopUpWindow.newInstance(RuntimeEnvironment.getApplication(), link);
            assertEquals(message, text(window, R.id.glossary_desc));
            assertEquals(View.GONE, visibility(window, R.id.glossary_word));
        }
    }

    @Test
    public void aMissingWordLeavesTheKeywordAndDescriptionShown() {
        GlossaryViewPopUpWindow window = GlossaryViewPopUpWindow.newInstance(RuntimeEnvironment.getApplication(),
                link(null, "Apple", "A fruit"));
        assertEquals("Apple", text(window, R.id.glossary_keyword));
        assertEquals("A fruit", text(window, R.id.glossary_desc));
    }

    @Test
    public void rootPathHidesAButtonAndAnEmptyPathHidesOnlyTheWebButton() {
        LinkVO link = link("A", "Apple", "A fruit");
        // An empty audio path keeps its button, the root path "/" hides the video button, and an
        // empty URL hides the web button.
        link.setGlossaryAudioPath("");
        link.setGlossaryVideoPath("/");
        link.setGlossaryImagePath("/i.png");
        link.setGlossaryUrlPath("");
        GlossaryViewPopUpWindow window = GlossaryViewPopUpWindow.newInstance(RuntimeEnvironment.getApplication(), link);

        assertEquals(View.VISIBLE, visibility(window, R.id.glossary_audioPath));
        assertEquals(View.GONE, visibility(window, R.id.glossary_videoPath));
        assertEquals(View.VISIBLE, visibility(window, R.id.glossary_imagePath));
        assertEquals(View.GONE, visibility(window, R.id.glossary_urlPath));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeIconsAreTwoThirdsOfTheFontSize() {
        GlossaryViewPopUpWindow window = GlossaryViewPopUpWindow.newInstance(RuntimeEnvironment.getApplication(),
                link("A", "Apple", "A fruit"));
        int size = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.link_ic_font_size);
        // size * 2 / 3 is integer division, so a size of 20 gives 40 / 3 = 13 sp before conversion
        // to pixels.
        float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size * 2 / 3,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        TextView audio = window.getContentView().findViewById(R.id.glossary_audioPath);
        // Allows 0.01 px of rounding between the expected and actual text size.
        assertEquals(expected, audio.getTextSize(), 0.01f);
    }
}

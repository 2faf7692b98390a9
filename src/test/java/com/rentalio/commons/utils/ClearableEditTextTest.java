/*
 * Robolectric tests for ClearableEditText laid out 600 px wide in a fresh activity. An ACTION_UP
 * near the right edge acts on the clear button, while one near the left edge leaves the text
 * alone. Clearing empties the text, calls the listener and removes the right drawable that the
 * text had shown.
 */
package com.rentalio.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.rentalio.commons.sdkDatamodel.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ClearableEditTextTest {

    /**
     * Resets SDKManager and sets English before building the field. The left drawable is the only
     * compound drawable given, so any right drawable comes from the field itself. Laying out at
     * 600 by 100 gives the touch coordinates a fixed place on screen.
     */
    private static ClearableEditText fieldOnScreen(int leftDrawable) throws Exception {
        Field instance = SDKManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SDKManager.getInstance().setSelectedLanguage("en");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearableEditText field = new ClearableEditText(activity);
        field.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
        activity.setContentView(field);
        field.layout(0, 0, 600, 100);
        return field;
    }

    @Test
    public void tapOnTheClearButtonEmptiesTheFieldAndTellsTheListener() throws Exception {
        ClearableEditText field = fieldOnScreen(0);
        boolean[] cleared = {false};
        field.setListener(() -> cleared[0] = true);

        field.requestFocus();
        field.setText("abc");
        assertNotNull(field.getCompoundDrawables()[2]);
        // x 595 lies in the last 5 px of the 600 px field, where the clear icon sits.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 595f, 50f, 0));

        assertEquals("", field.getText().toString());
        assertTrue(cleared[0]);
        assertNull(field.getCompoundDrawables()[2]);
    }

    @Test
    public void tapOnALeftDrawableKeepsTheText() throws Exception {
        ClearableEditText field = fieldOnScreen(android.R.drawable.ic_menu_search);

        field.requestFocus();
        field.setText("abc");
        // x 5 lies over the search icon on the left, so the tap must not clear the text.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 50f, 0));

        assertEquals("abc", field.getText().toString());
    }
}

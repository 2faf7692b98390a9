/*
 * Robolectric test for the Webplayer activity, started with path and bookid extras while
 * SDKManager holds one PDF page with folio 12. A single activity is taken through its lifecycle.
 * The path loads, and the WebViewClient hides the web view while a page starts and shows it, with
 * the progress bar gone, when it finishes. Pausing logs a time-spent analytics event. A stop and
 * restart keeps the same path without destroying the web view. Done finishes the activity, after
 * which destroy releases the web view and abandons the activity's own audio focus listener.
 */
package com.rentalio.bookreader.views.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebplayerTest {

    @After
    public void resetSdkManager() throws Exception {
        // Clears the SDKManager instance by reflection so the page data set here does not reach
        // later tests.
        Field f = SDKManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void showsThePathRecordsTheTimeSpentWhenPausedAndShowsItAgainAfterAStop() {
        PDFPage page = new PDFPage();
        page.setFolioID("12");
        SDKManager.getInstance().setMcurrentPageData(new IPage[] {page});
        String path = "file:///android_asset/t.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Webplayer.class)
                .putExtra("path", path).putExtra("bookid", "42");
        ActivityController<Webplayer> controller = Robolectric.buildActivity(Webplayer.class, intent).setup();
        Webplayer activity = controller.get();

        // Runs one second of posted main-looper work so the load shows through the shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView webView = activity.findViewById(R.id.linkwebviewID);
        assertEquals(path, shadowOf(webView).getLastLoadedUrl());
        // The test calls the client's onPageStarted and onPageFinished directly to drive the
        // visibility changes.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, path, null);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, path);
        assertEquals(View.GONE, activity.findViewById(R.id.webVIewProgressBar).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        controller.pause();
        // The first log entry under the analytics tag is the time-spent event; it carries the
        // folio from the page data and the bookid extra as a quoted bookId field.
        ShadowLog.LogItem event = ShadowLog.getLogsForTag(AnalyticsManager.TAG).get(0);
        assertTrue(event.msg, event.msg.startsWith("TIMESPENTON_PAGE") && event.msg.contains("folio=12")
                && event.msg.contains("\"bookId\":\"42\""));

        // After stop and restart the web view is still alive and the last loaded URL is still the
        // path.
        controller.stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(webView).wasDestroyCalled());
        assertEquals(path, shadowOf(webView).getLastLoadedUrl());

        // Done within the second before the page loads again.
        controller.pause().resume();
        activity.findViewById(R.id.buttonDone).performClick();
        assertTrue(activity.isFinishing());
        controller.pause();
        // The test abandons focus with a throwaway listener of its own first, so the later check
        // shows that the activity then abandoned the listener it had requested focus with.
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(focusChange -> { });
        controller.stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertSame(shadowOf(audioManager).getLastAudioFocusRequest().listener,
                shadowOf(audioManager).getLastAbandonedAudioFocusListener());
        // Lets the work still queued from before Done run after destroy; the test passes only if
        // that does not throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}

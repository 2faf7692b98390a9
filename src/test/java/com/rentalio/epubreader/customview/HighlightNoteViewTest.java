/*
 * Drives HighlightNoteView inside a Robolectric activity to check notes, highlights, deletes and
 * popup placement for one chapter. Setup resets two singletons, writes a one-paragraph chapter to
 * a temporary folder and loads it. It then keeps the WebView's shadow and the JsBridge registered
 * under "android". Tests act as the page by calling bridge methods directly, and as the user by
 * clicking views found in the latest dialog or popup. Results are read back from database rows,
 * PageInfoVO counters and the last JavaScript the view evaluated, with the main looper idled so
 * posted work runs first.
 */
package com.rentalio.epubreader.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.ClassVO;
import pages.PageInfoVO;
import reader.JsBridge;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class HighlightNoteViewTest {

    /**
     * Book, user and chapter IDs used both to fill the globals and to query stored highlights;
     * they must match for getHighlightByID to find the rows the view writes.
     */
    private static final long BOOK = 7, USER = 3;
    private static final int CHAPTER = 2;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private HighlightNoteView view;
    private ShadowWebView page;
    private JsBridge bridge;
    /**
     * Handed to the view through setData, so the note and important counters the view updates are
     * read straight from this object.
     */
    private final PageInfoVO pageInfo = new PageInfoVO();
    private DatabaseManager db;

    @Before
    public void openChapter() throws Exception {
        // Each singleton keeps its instance in a static field that outlives a test; nulling it
        // gives each test fresh holder data and a database bound to this test's activity.
        for (Class<?> c : new Class<?>[] {GlobalDataHolder.class, DatabaseManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        File dir = tmp.newFolder("OEBPS");
        Files.write(new File(dir, "ch1.xhtml").toPath(), "<html><body><p>some words here</p></body></html>".getBytes());
        BookVO book = new BookVO();
        book.setBookID(BOOK);
        // The trailing slash matters: the expected base URL is this path with the chapter file
        // name appended directly.
        book.setContentPath(dir.getAbsolutePath() + "/");
        UserVO user = new UserVO();
        user.setUserID(USER);
        GlobalDataHolder.getInstance().setBookVO(book);
        GlobalDataHolder.getInstance().setUserVO(user);
        pageInfo.setChapterID(CHAPTER);
        pageInfo.setChapterName("ch1.xhtml");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = DatabaseManager.getInstance(activity);
        view = new HighlightNoteView(activity);
        view.setIndex(CHAPTER);
        activity.setContentView(view);
        view.setData(pageInfo);
        // Child 1 is the WebView; child 0 is the view the first test expects visible until the
        // page finishes loading.
        page = shadowOf((WebView) view.getChildAt(1));
        // Interface the view registers for page scripts; tests call it to stand in for events the
        // page would send.
        bridge = (JsBridge) page.getJavascriptInterface("android");
        idle(0);
    }

    @Test
    public void selectedTextBecomesASavedNoteWithItsCount() {
        assertEquals("file://" + GlobalDataHolder.getInstance().getBookVO().getContentPath() + "ch1.xhtml",
                page.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("some words here"));
        assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
        // Simulates the end of the page load; only after this callback is child 0 hidden.
        page.getWebViewClient().onPageFinished((WebView) view.getChildAt(1), "file:///ch1.xhtml");
        assertEquals(View.GONE, view.getChildAt(0).getVisibility());

        // Asking for a note makes the view request the selection from the page; the reply arrives
        // through onTextSelected, with word IDs as strings in JSON.
        view.onNoteRequested();
        idle(0);
        assertEquals("sendSelectedText()", page.getLastEvaluatedJavascript());
        bridge.onTextSelected("{\"start\":\"3\",\"end\":\"9\"}", "some words");
        // The spaces around the note are stripped before saving, as the stored note below shows.
        writeNoteAndPress("  my note ", "Save");

        // Looked up by start and end word ID plus book, user and chapter; exactly one row means
        // the save made no duplicate.
        List<HighlightVO> stored = db.getHighlightByID(3, 9, BOOK, USER, CHAPTER);
        assertEquals(1, stored.size());
        assertEquals("my note", stored.get(0).getNoteData());
        assertEquals("some words", stored.get(0).getHighlightedText());
        assertEquals(1, pageInfo.getNoteCount());
        // The page is told to draw the new highlight by its ID, the start and end word IDs joined
        // with an underscore.
        assertEquals("addHighlight('3_9')", page.getLastEvaluatedJavascript());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void submittedNoteNeedsTextAndClassesThenThePanelSavesItOnce() {
        view.onNoteRequested();
        bridge.onTextSelected("{\"start\":\"3\",\"end\":\"9\"}", "some words");
        // The Submit checks run in order: a blank note gives only a toast, and a non-blank note
        // with no class list set gives the session toast.
        writeNoteAndPress("   ", "Submit");
        assertEquals("Write a note first.", ShadowToast.getTextOfLatestToast());
        writeNoteAndPress("shared note", "Submit");
        assertEquals("Your session has expired. Please sign in again.", ShadowToast.getTextOfLatestToast());

        ClassVO classVO = new ClassVO();
        classVO.setClassId("c1");
        // A non-empty class list lets Submit pass the session check and open a further dialog.
        GlobalDataHolder.getInstance().setClassList(new ArrayList<>(List.of(classVO)));
        writeNoteAndPress("shared note", "Submit");
        // skip 1 picks the second Save button in that dialog, depth first.
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Save", 1);
        idle(0);

        List<HighlightVO> stored = db.getHighlightByID(3, 9, BOOK, USER, CHAPTER);
        assertEquals(1, stored.size());
        assertEquals("#FFF59D", stored.get(0).getColor());
        assertEquals(1, pageInfo.getNoteCount());
    }

    @Test
    public void anExistingHighlightIsEditedInItsOwnRowAndItsPopupOpensAboveIt() {
        // Marking a selection important first asks the page for its range; the range reply then
        // creates the highlight.
        view.onHighlightImportanceChanged(true);
        idle(0);
        assertEquals("sendSelectionRange()", page.getLastEvaluatedJavascript());
        bridge.onHighlightRangeReceived("{\"start\":\"4\",\"end\":\"6\"}");
        idle(0);
        // A newly marked highlight raises the added counter, not the important counter.
        assertEquals(1, pageInfo.getAddedImportantCount());
        assertEquals(0, pageInfo.getImportantCount());

        // The page reports a tap on the existing 4–6 highlight together with position values; the
        // expected popup position for them is (20, 85).
        bridge.onHighlightEditRequested("highlight", "4", "6", 10, 50, 60, 70, 0, 0);
        idle(0);
        assertPopupAt(20, 85);
        View delete = find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "Delete", 0);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // The note request now targets the highlight opened for editing, so the note lands in the
        // same 4–6 row and its important flag stays set.
        view.onNoteRequested();
        writeNoteAndPress("later note", "Save");
        List<HighlightVO> stored = db.getHighlightByID(4, 6, BOOK, USER, CHAPTER);
        assertEquals(1, stored.size());
        assertEquals("later note", stored.get(0).getNoteData());
        assertTrue(stored.get(0).isImportant());
        assertEquals(1, pageInfo.getNoteCount());
    }

    @Test
    public void deleteMarksAServerRowAndRemovesALocalRow() {
        // The first row has no UGC ID and the second has one; the two are deleted differently
        // below.
        HighlightVO local = storedHighlight(4, 6, 0);
        HighlightVO server = storedHighlight(8, 12, 77);
        // Starts the counter at 1 so the delete of the important highlight with a UGC ID can be
        // seen taking it to 0.
        pageInfo.setImportantCount(1);

        bridge.onHighlightClicked("4", "6");
        confirmDelete();
        assertEquals("clearHighlight('4_6')", page.getLastEvaluatedJavascript());
        assertEquals(0, rowCount(local.getLocalID(), null));

        bridge.onHighlightClicked("8", "12");
        confirmDelete();
        // The row with a UGC ID is kept with mode "D" rather than removed, yet getHighlightByID no
        // longer returns it.
        assertEquals(1, rowCount(server.getLocalID(), "D"));
        assertEquals(0, pageInfo.getImportantCount());
        assertEquals(1, pageInfo.getDeletedImportantCount());
        assertTrue(db.getHighlightByID(8, 12, BOOK, USER, CHAPTER).isEmpty());
    }

    @Test
    public void aClickOnAHighlightWithNoStoredRowOpensNoNote() {
        // No stored row covers words 1–2, so the click must not open any dialog.
        bridge.onHighlightClicked("1", "2");
        idle(0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void selectionPopupOpensAtTheSelectionOrMidScreenAndClosesWhenItEnds() throws Exception {
        bridge.onSelectionPositioned("node", 20, 100, 50, 10, 70, 110);
        awaitPopupAt(40, 190);

        // A y of 5000 lies below the screen, so the popup falls back to the display centre.
        bridge.onSelectionPositioned("node", 20, 5000, 50, 10, 70, 5010);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        awaitPopupAt(width / 2, height / 2);

        bridge.onContentLoaded();
        bridge.onTextEventN("selection");
        idle(0);
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    /**
     * The returned object is the one passed to insertHighlight; the delete test reads its local ID
     * afterwards.
     */
    private HighlightVO storedHighlight(int start, int end, long ugcId) {
        HighlightVO highlight = new HighlightVO();
        highlight.setStartWordId(start);
        highlight.setEndWordId(end);
        highlight.setChapterId(CHAPTER);
        highlight.setImportant(true);
        highlight.setUGCID(ugcId);
        db.insertHighlight(highlight, BOOK, USER);
        return highlight;
    }

    /**
     * Idles so posted click work runs, opens the confirmation, accepts it with the positive
     * button, then idles so the deletion completes before assertions.
     */
    private void confirmDelete() {
        idle(0);
        view.confirmHighlightDelete();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * Returns the row count for that local ID, or 0 when there is no row or when mode is given and
     * the first row's mode differs; with mode null any row counts.
     */
    private int rowCount(long localId, String mode) {
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT mode FROM ugc WHERE local_id = ?",
                new String[] {String.valueOf(localId)})) {
            return c.moveToFirst() && (mode == null || mode.equals(c.getString(0))) ? c.getCount() : 0;
        }
    }

    private boolean popupAt(int x, int y) {
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) return false;
        // A shown popup's root view carries WindowManager layout params whose x and y are where it
        // was placed.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        return params.x == x && params.y == y;
    }

    private void assertPopupAt(int x, int y) {
        assertTrue("popup shown at " + x + "," + y, popupAt(x, y));
    }

    /** Idles the main looper until the view's real Timer has shown the popup at (x, y), 10 s at most. */
    private void awaitPopupAt(int x, int y) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !popupAt(x, y) && System.currentTimeMillis() < end; ) {
            // The Timer runs on its own thread in real time, so only sleeping lets it fire; idling
            // then runs what it posted to the main looper.
            Thread.sleep(10);
            idle(0);
        }
        assertPopupAt(x, y);
    }

    private void writeNoteAndPress(String note, String button) {
        // Lets main-looper work delayed by up to 500 ms run, so the note dialog is showing and is
        // the latest dialog before its views are searched.
        idle(500);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(root, null, 0)).setText(note);
        press(root, button, 0);
        idle(0);
    }

    private void press(View root, String text, int skip) {
        find(root, text, skip).performClick();
    }

    /** The skip+1-th EditText (text null) or Button with that text, depth first. */
    private static View find(View v, String text, int skip) {
        List<View> found = new ArrayList<>();
        collect(v, text, found);
        // Throws IndexOutOfBoundsException when fewer than skip+1 views match, which fails the
        // test.
        return found.get(skip);
    }

    private static void collect(View v, String text, List<View> found) {
        if (text == null ? v instanceof EditText : v instanceof Button && text.contentEquals(((Button) v).getText())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs tasks due by then; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

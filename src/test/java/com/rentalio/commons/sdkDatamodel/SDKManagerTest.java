/*
 * Robolectric tests for the SDKManager singleton, grouped by what it keeps. These are the spread
 * history stack with its cursor and the visited-page list with its count and back list. They also
 * include per-key caches for highlights, pen markers, bookmarks and newly added markers, and the
 * text annotation registry and callbacks. Further tests cover values mirrored into
 * GlobalDataManager and GlobalDataHolder, and what destroy clears. Before each test the three
 * singletons are reset through their private static instance fields, so every test starts from
 * fresh objects.
 */
package com.rentalio.commons.sdkDatamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import android.util.Pair;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pages.PageInfoVO;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    private SDKManager sdk;

    @Before
    public void resetSingletons() throws Exception {
        // All three are reset because SDKManager reads and writes values held by the other two, as
        // the mirroring test shows.
        for (Class<?> c : new Class<?>[] {SDKManager.class, GlobalDataManager.class, GlobalDataHolder.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        sdk = SDKManager.getInstance();
    }

    @Test
    public void readerStepsBackAndForwardOverThePagesItVisited() {
        // Three visits make the stack [3, 7, 12] with the cursor on 12; back gives 7 then 3,
        // forward gives 7 then 12, leaving the cursor at index 2.
        sdk.updatePageHistory(3);
        sdk.updatePageHistory(7);
        sdk.updatePageHistory(12);

        assertEquals(7, sdk.getPreviousHistoryPage());
        assertEquals(3, sdk.getPreviousHistoryPage());
        assertEquals(7, sdk.getNextHistoryPage());
        assertEquals(12, sdk.getNextHistoryPage());
        assertEquals(2, sdk.getHistoryStackPosition());
    }

    @Test
    public void spreadHistorySkipsRepeatsInsertsAfterTheCursorAndStopsAtItsEnds() {
        // On an empty stack both directions answer 0 rather than failing.
        assertEquals(0, sdk.getPreviousHistoryPage());
        assertEquals(0, sdk.getNextHistoryPage());
        sdk.updatePageHistory(3);
        // A page equal to the one just added is skipped, so 3, 3, 7 stores [3, 7].
        sdk.updatePageHistory(3);
        sdk.updatePageHistory(7);
        assertEquals(Arrays.asList(3, 7), sdk.getHistoryStack());

        // Back from 7 gives 3; at index 0 another back answers 0 and leaves the cursor at 0.
        assertEquals(3, sdk.getPreviousHistoryPage());
        assertEquals(0, sdk.getPreviousHistoryPage());
        assertEquals(0, sdk.getHistoryStackPosition());
        // With the cursor at index 0, 9 goes in right after it rather than at the end, giving [3,
        // 9, 7]; the following 7 leaves the list as it is. Forward then gives 7 and stops at the
        // end with 0, at index 2.
        sdk.updatePageHistory(9);
        sdk.updatePageHistory(7);
        assertEquals(Arrays.asList(3, 9, 7), sdk.getHistoryStack());
        assertEquals(7, sdk.getNextHistoryPage());
        assertEquals(0, sdk.getNextHistoryPage());
        assertEquals(2, sdk.getHistoryStackPosition());
    }

    @Test
    public void doubledHistoryKeepsTwiceThePageWithinThePageCountButNotOnMobile() {
        // Orientation 1 doubles each page number: before any page count is set, 9 is stored as 18.
        // With a count of 40, 5 becomes 10, but 30 would become 60, past 40, so it is not added.
        sdk.setPagehistoryorientation(1);
        sdk.updatePageHistory(9);
        sdk.setPagecollsize(40);
        sdk.updatePageHistory(5);
        sdk.updatePageHistory(30);
        assertEquals(Arrays.asList(18, 10), sdk.getHistoryStack());

        // On mobile the number is not doubled, so 30 goes in as it is, and back from 30 gives 10.
        sdk.setIsmobile(true);
        sdk.updatePageHistory(30);
        assertEquals(Arrays.asList(18, 10, 30), sdk.getHistoryStack());
        assertEquals(10, sdk.getPreviousHistoryPage());
    }

    @Test
    public void visitedPageListStepsByItsCountAndAnswersMinusOneOrZeroPastItsEnds() {
        // A single entry gives a count of -1; after 2, 5, 9 and a repeated 5 the list is [2, 5, 9]
        // and the count is 3.
        sdk.updateHistory(2);
        assertEquals(-1, sdk.getHistoryCount());
        sdk.updateHistory(5);
        sdk.updateHistory(9);
        sdk.updateHistory(5);
        assertEquals(Arrays.asList(2, 5, 9), sdk.getPageHistory());
        assertEquals(3, sdk.getHistoryCount());

        // At the end, forward answers -1; back gives 5 and lowers the count to 2.
        assertEquals(-1, sdk.getNextPage());
        assertEquals(5, sdk.getPreviousPage());
        assertEquals(2, sdk.getHistoryCount());
        // After updateBackHistory the next back gives 2 and the next forward gives 5.
        sdk.updateBackHistory();
        assertEquals(2, sdk.getPreviousPage());
        assertEquals(5, sdk.getNextPage());
        // updateHistoryPrevious with 11 grows the list to four entries and sets the count to 1.
        sdk.updateHistoryPrevious(11);
        assertEquals(1, sdk.getHistoryCount());
        assertEquals(4, sdk.getPageHistory().size());
        // Past the end, with count 5 on four entries, forward answers 0; at count 0 back answers
        // -1.
        sdk.setHistoryCount(5);
        assertEquals(0, sdk.getNextPage());
        sdk.setHistoryCount(0);
        assertEquals(-1, sdk.getPreviousPage());

        // From [1, 2, 3], removing 3 and 7 leaves the list as it is and removing 2 drops only the
        // 2, giving [1, 3].
        sdk.getBackHistory().addAll(Arrays.asList(1, 2, 3));
        sdk.removeBackHistory(3);
        sdk.removeBackHistory(7);
        sdk.removeBackHistory(2);
        assertEquals(Arrays.asList(1, 3), sdk.getBackHistory());
    }

    @Test
    public void cachesKeepOneLiveListPerKeyAndNewPenMarkersAppendPerPage() {
        ArrayList<HighlightVO> highlights = new ArrayList<>(List.of(new HighlightVO()));
        // The cache keeps the list passed in, not a copy, so clearing by key empties the caller's
        // list; an unknown key answers null.
        sdk.setAllHighlightVO("f1", highlights);
        assertSame(highlights, sdk.getAllHighlightVO("f1"));
        assertNull(sdk.getAllHighlightVO("f2"));
        sdk.clearHighlightVO("f1");
        assertTrue(highlights.isEmpty());
        ArrayList<PentoolVO> pens = new ArrayList<>();
        sdk.setAllPenMarkerVO("f1", pens);
        assertSame(pens, sdk.getAllPenMarkerVO("f1"));
        // Protractor data for a folio that has only pen markers is null, so the caches are
        // separate.
        assertNull(sdk.getAllProtractorData("f1"));
        ArrayList<BookMarkVO> marks = new ArrayList<>();
        sdk.setmBookmarktList(4, marks);
        assertSame(marks, sdk.getmBookmarktList(4));
        assertNull(sdk.getmBookmarktList(5));

        PentoolVO p1 = new PentoolVO();
        PentoolVO p2 = new PentoolVO();
        // New pen markers are appended per page number: page 1 collects p1 then p2 in order, and
        // the same marker can be listed under page 2 too.
        sdk.setNewlyAddedPenMarkersList(1, p1);
        sdk.setNewlyAddedPenMarkersList(1, p2);
        sdk.setNewlyAddedPenMarkersList(2, p1);
        assertEquals(List.of(p1, p2), sdk.getNewlyAddedPenMarkersList(1));
        assertEquals(List.of(p1), sdk.getNewlyAddedPenMarkersList(2));

        // true adds one to the played-link count and false resets it to 0.
        sdk.setCurrentPageAudioPlayedLinkCount(true);
        sdk.setCurrentPageAudioPlayedLinkCount(true);
        assertEquals(2, sdk.getCurrentPageAudioPlayedLinkCount());
        sdk.setCurrentPageAudioPlayedLinkCount(false);
        assertEquals(0, sdk.getCurrentPageAudioPlayedLinkCount());
        // The getter returns the same list object each time, so callers share one list.
        assertSame(sdk.getClickedMPOList(), sdk.getClickedMPOList());
    }

    @Test
    public void annotationRegistryRemovesByIdAndCallbacksRunOnlyOnceSet() {
        Context context = RuntimeEnvironment.getApplication();
        ScalableEditText a = new ScalableEditText(context);
        ScalableEditText b = new ScalableEditText(context);
        // Removing an id that is not registered, before or after others are added, changes
        // nothing.
        sdk.removeAnnotationView("a");
        sdk.setAnnotionInList("a", a);
        sdk.setAnnotionInList("b", b);
        sdk.removeAnnotationView("zz");
        sdk.removeAnnotationView("a");
        assertEquals(List.of(b), sdk.getAnnotationList());

        int[] calls = new int[3];
        // Before callbacks are set these calls do nothing and do not throw; once set, each call
        // reaches its callback exactly once, giving [1, 1, 1].
        sdk.callOnConfigChanged();
        sdk.setActivateTextAnnotationMode();
        sdk.showTextAnnotationDeletePopup();
        sdk.setConfigCallback(() -> calls[0]++);
        sdk.setActivateTextAnnotationCallback(new AddActivateTextAnnotationOnTouchListener() {
            @Override
            public void onActivateTextAnnotationOnTouch() {
                calls[1]++;
            }

            @Override
            public void onShowTextAnnotationDeletePopup() {
                calls[2]++;
            }
        });
        sdk.callOnConfigChanged();
        sdk.setActivateTextAnnotationMode();
        sdk.showTextAnnotationDeletePopup();
        assertEquals("[1, 1, 1]", Arrays.toString(calls));
    }

    @Test
    public void mirroredValuesAreReadBackFromTheSharedHolders() {
        GlobalDataManager gdm = GlobalDataManager.getInstance();
        // Review mode is written through to GlobalDataManager and read back from it, so setting
        // false there turns it off for SDKManager; setting it true also turns on the new teacher
        // review mode.
        sdk.setReviewMode(true);
        assertTrue(sdk.isReviewMode());
        assertTrue(sdk.isNewTeacherReviewModeOn());
        gdm.setisReviewMode(false);
        assertFalse(sdk.isReviewMode());
        // Class association is not read from GlobalDataManager: clearing it there leaves
        // SDKManager's value true.
        sdk.setClassAssociated(true);
        gdm.setClassAssociated(false);
        assertTrue(sdk.isClassAssociated());
        // Popup visibility set through SDKManager is read back from GlobalDataManager.
        sdk.setAnyPopVisible(true);
        assertTrue(gdm.IsAnyPopupVisible());

        KitabooFixedBook book = new KitabooFixedBook();
        book.getAllPageColl().add(new PDFPage());
        sdk.setGetLocalBookData(book);
        // The page collection is the book's own list, not a copy.
        assertSame(book.getAllPageColl(), sdk.getPageCollection());
        BookVO bookVO = new BookVO();
        GlobalDataHolder.getInstance().setBookVO(bookVO);
        // Encryption is stored on the BookVO held by GlobalDataHolder, and the chapter ID is read
        // from its current page.
        sdk.setIsEncrypt(true);
        assertTrue(bookVO.isEncrypt());
        PageInfoVO page = new PageInfoVO();
        page.setChapterID(4);
        GlobalDataHolder.getInstance().setCurrentPageVO(page);
        assertEquals(4, sdk.getChapterID());

        Pair<Long, RectF> rect = new Pair<>(3L, new RectF());
        // setmCurrAudioSyncRect does not change what getmCurrAudioSyncRect returns;
        // setCurrAudioSyncRect does, and the getter then returns that same pair.
        sdk.setmCurrAudioSyncRect(rect);
        assertNull(sdk.getmCurrAudioSyncRect());
        sdk.setCurrAudioSyncRect(rect);
        assertSame(rect, sdk.getmCurrAudioSyncRect());
        // Each call appends one marker.
        sdk.setTeacherReviewNewlyAddedPentoolVos(new PentoolVO());
        sdk.setTeacherReviewNewlyAddedPentoolVos(new PentoolVO());
        assertEquals(2, sdk.getTeacherReviewNewlyAddedPentoolVos().size());
    }

    @Test
    public void destroyClearsTheBookCachesButKeepsHistoryAndRegistry() {
        sdk.updatePageHistory(3);
        sdk.updatePageHistory(5);
        sdk.updateHistory(3);
        sdk.setAllHighlightVO("f1", new ArrayList<>());
        sdk.setmBookmarktList(1, new ArrayList<>());
        sdk.setLoadedFileMap("f1", "/a.xhtml");
        sdk.setPageCountDetails("f1", 12);
        sdk.setTocChapterTitleMap("One", "f1");
        sdk.getCurrentPageAudioSyncList().add(new LinkVO());
        sdk.setAuthorReflow(true);
        sdk.setNewlyAddedPenMarkersList(1, new PentoolVO());
        sdk.setBookmarkByFolioid("f1", new ArrayList<>());

        // destroy empties the per-book caches, the sync list and the reflow flag. It leaves both
        // histories, the newly added pen markers, the bookmarks by folio and the singleton itself
        // in place.
        sdk.destroy();

        assertNull(sdk.getAllHighlightVO("f1"));
        assertNull(sdk.getmBookmarktList(1));
        assertTrue(sdk.getLoadedFileMap().isEmpty());
        assertTrue(sdk.getPageCountDetails().isEmpty());
        assertTrue(sdk.getTocChapterTitleMap().isEmpty());
        assertTrue(sdk.getCurrentPageAudioSyncList().isEmpty());
        assertFalse(sdk.isAuthorReflow());
        assertEquals(Arrays.asList(3, 5), sdk.getHistoryStack());
        // The cursor stays on the last of [3, 5], at index 1.
        assertEquals(1, sdk.getHistoryStackPosition());
        assertEquals(List.of(3), sdk.getPageHistory());
        assertNotNull(sdk.getNewlyAddedPenMarkersList(1));
        assertEquals(1, sdk.getmListOfBookMarkByFolio().size());
        assertSame(sdk, SDKManager.getInstance());
    }
}

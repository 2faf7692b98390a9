/*
 * Checks the reflowable reader: the pager building and loading a chapter with reader settings, the
 * full and lite page builders, ChapterLoadTask under each encryption type, ResourceInterceptor
 * serving media, and page counting in horizontal and vertical layouts. Setup clears four
 * singletons and fills them with one book unpacked under a temporary folder, which every component
 * reads. openPager attaches the fragment and waits for its chapter load. It then installs a
 * listener proxy that records virtual page counts. Page measurements are simulated by answering
 * the WebView's last evaluateJavascript callback.
 */
package com.rentalio.epubreader.reflowableViewPager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.BackgroundWorker.EpubPageBuilder;
import com.rentalio.epubreader.BackgroundWorker.EpubPageBuilderLite;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pages.PageInfoVO;

@RunWith(RobolectricTestRunner.class)
public class ReflowablePagerTest {

    /**
     * One chapter with a pagebreak span titled 5 and a relative image, enough for the builders'
     * pagebreak handling and for image requests.
     */
    private static final String CHAPTER = "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
            + "<head><title>t</title></head><body><p>x<span epub:type=\"pagebreak\" title=\"5\"></span></p>"
            + "<img src=\"images/pic.png\"/></body></html>";
    /**
     * Bytes written as both the image and the audio file; responses are compared with them byte
     * for byte.
     */
    private static final byte[] PICTURE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private SDKManager sdk;
    private String dir;
    private final List<List<Object>> pageCounts = new ArrayList<>();

    @Before
    public void unpackBook() throws Exception {
        // Each class keeps its singleton in a static field that survives between tests; nulling it
        // forces fresh instances holding only this setup's values.
        for (Class<?> c : new Class<?>[] {SDKManager.class, GlobalDataHolder.class, GlobalDataManager.class, KitabooSDKModel.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        File root = tmp.newFolder("book", "OEBPS");
        dir = root.getAbsolutePath();
        Files.write(new File(root, "ch1.xhtml").toPath(), CHAPTER.getBytes(StandardCharsets.UTF_8));
        new File(root, "images").mkdir();
        Files.write(new File(root, "images/pic.png").toPath(), PICTURE);
        // Lets the interceptor test show SVG requests are refused by default and served once the
        // encryption type is V3.
        Files.write(new File(root, "images/pic.svg").toPath(), "<svg/>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "track.mp3").toPath(), PICTURE);

        sdk = SDKManager.getInstance();
        sdk.setSelectedLanguage("en");
        sdk.setReflowableEpubDirection("HORIZONTAL");
        // Ends in a slash, as the expected base href and the trailing BASE_PATH value do.
        sdk.setBaseUrlReflowableEpub(dir + "/");
        sdk.setCurrentBookISBN("9781234567897");
        GlobalDataHolder.getInstance().setBookVO(new BookVO());
        KitabooFixedBook book = new KitabooFixedBook();
        book.setBookID(7);
        GlobalDataManager.getInstance().setLocalBookData(book);
        // User u1 and book 7 make the u1_7_ prefix of the settings keys written in the first test.
        KitabooSDKModel.getInstance().setUserID("u1");
        PageInfoVO page = new PageInfoVO();
        page.setChapterName("ch1.xhtml");
        page.setChaptertittle("One");
        sdk.setCurrentReflowablePageVO(page);
    }

    private ReflowablePager openPager() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReflowablePager pager = new ReflowablePager();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
        // Blocks until the background chapter load finishes; idling then runs its main-thread
        // delivery so the WebView has the chapter.
        pager.chapterLoadTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Installed after loading, so only counts reported by later measurements are recorded;
        // every other listener call is ignored.
        pager.pageScrollListener = (OnPlayerEventsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OnPlayerEventsListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPageScrollVirtualPageCount")) pageCounts.add(Arrays.asList(args));
                    return null;
                });
        return pager;
    }

    private static void answer(ReflowablePager pager, String value) {
        // Stands in for the page's reply to the most recent evaluateJavascript call.
        shadowOf(pager.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    @Test
    public void pagerShowsTheChapterBuiltWithTheReaderSettingsAndServesItsImages() throws Exception {
        // Settings are stored per user and book; the expected html class below lists the night
        // mode, font, alignment, line height and size they select.
        context.getSharedPreferences("setting_panel_pref", Context.MODE_PRIVATE).edit()
                .putString("u1_7_day_night_mode", "night").putString("u1_7_font_family", "sans")
                .putString("u1_7_text_alignment_mode", "4").putString("u1_7_line_spacing", "1.6")
                .putString("u1_7_font_size", "textSizeTwo").commit();
        // A null language must still build the chapter.
        sdk.setSelectedLanguage(null);

        ReflowablePager pager = openPager();

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(pager.webView).getLastLoadDataWithBaseURL();
        assertEquals("file://" + dir + "/", page.baseUrl);
        assertEquals("ch1.xhtml", pager.webView.getTag());
        assertTrue(page.data.contains("<html class=\" nightMode osans alignJustify heightLevel2  textSizeTwo\""));
        assertTrue(page.data.contains("<base href=\"file://" + dir + "/\">"));
        assertTrue(page.data.contains("column-width"));
        // Load-task output ends with a BASE_PATH marker, yet the loaded HTML has none, so the
        // pager strips it before loading.
        assertFalse(page.data.contains("BASE_PATH"));

        WebResourceResponse image = shadowOf(pager.webView).getWebViewClient()
                .shouldInterceptRequest(pager.webView, "file://" + dir + "/images/pic.png");
        assertEquals("image/png", image.getMimeType());
        assertArrayEquals(PICTURE, IOUtils.toByteArray(image.getData()));
    }

    @Test
    public void pagebreaksAreMarkedByLanguageDirectionOnlyInTheFullBuildWithThumbnails() throws Exception {
        String path = dir + "/ch1.xhtml";
        // The full builder turns the pagebreak into a visible span holding its title.
        assertTrue(EpubPageBuilder.loadReflowContent(path, context).contains("class=\"reflowSingleScrollView\"><span>5</span>"));
        // Both language codes switch the marker to its AR class.
        for (String rtl : new String[] {"ar", "hb"}) {
            sdk.setSelectedLanguage(rtl);
            assertTrue(EpubPageBuilder.loadReflowContent(path, context).contains("class=\"reflowSingleScrollViewAR\""));
        }

        // The lite builder keeps the pagebreak as written, uses the default class list and appends
        // the BASE_PATH marker with the book folder.
        String lite = EpubPageBuilderLite.loadReflowContent(path, context);
        assertTrue(lite.contains("<p>x<span epub:type=\"pagebreak\" title=\"5\"></span></p>"));
        assertTrue(lite.contains("<html class=\" Default    textSizeOne\" "));
        assertTrue(lite.endsWith("BASE_PATH" + dir + "/"));

        // With thumbnails off the full builder emits no page marker, while a language from the
        // loop is still selected.
        sdk.setisThumbnailRequired(false);
        assertFalse(EpubPageBuilder.loadReflowContent(path, context).contains("<span>5</span>"));
    }

    @Test
    public void everyEncryptionTypeHandsTheBuiltChapterToTheListener() throws Exception {
        GlobalDataHolder.getInstance().getBookVO().setEncrypt(true);
        Map<String, String> pages = new HashMap<>();
        // Covers no type, an empty type, three named types and an unknown one.
        for (String type : new String[] {null, "", "V1", "V2", "V3", "other"}) {
            sdk.setEpubEncryptionType(type);
            for (String href : new String[] {"ch1.xhtml", "missing.xhtml"}) {
                // get() waits for the background load; idling delivers the result to the listener
                // on the main thread.
                new ChapterLoadTask(context, (html, name) -> pages.put(name, html), "9781234567897").execute(href).get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Removing the entries makes each type prove its own output instead of passing on the
            // previous round's.
            assertTrue(type, pages.remove("ch1.xhtml").endsWith("</html>BASE_PATH" + dir + "/"));
            // A missing chapter is reported with an empty name and empty HTML.
            assertEquals(type, "", pages.remove(""));
        }
    }

    @Test
    public void mediaIsServedByTypeAndUnknownRequestsFallThrough() throws Exception {
        WebResourceResponse audio = ResourceInterceptor.Companion.loadResource("file://" + dir + "/track.mp3", context);
        assertEquals("audio/mpeg", audio.getMimeType());
        assertArrayEquals(PICTURE, IOUtils.toByteArray(audio.getData()));
        // SVG, XHTML and a null URL all yield null, leaving those requests to the WebView.
        assertNull(ResourceInterceptor.Companion.loadResource("file://" + dir + "/images/pic.svg", context));
        assertNull(ResourceInterceptor.Companion.loadResource("file://" + dir + "/ch1.xhtml", context));
        assertNull(ResourceInterceptor.Companion.loadResource(null, context));

        sdk.setEpubEncryptionType("V3");
        assertEquals("image/svg+xml", ResourceInterceptor.Companion.loadResource("file://" + dir + "/images/pic.svg", context).getMimeType());
    }

    @Test
    public void spineChaptersAreMeasuredForTheBookPagesAndTheCountFollowsTheScroll() throws Exception {
        Files.write(new File(dir, "ch2.xhtml").toPath(), ("<html><head><script src=\"https://x.invalid/a.js\"></script>"
                + "</head><body><p>y</p></body></html>").getBytes(StandardCharsets.UTF_8));
        TableOfContent toc = new TableOfContent();
        toc.setSpines(Arrays.asList("ch1.xhtml", "ch2.xhtml"));
        sdk.setReflowableTOC(toc);
        sdk.getCurrentReflowablePageVO().setChapterName("ch2.xhtml");
        sdk.setCLevelPageCountEnabled(true);
        sdk.setBLevelPageCountEnable(true);
        sdk.setVirtualPageCountEnable(true);
        // Runs AsyncTasks inline on the calling thread, so the chapter and spine loads finish
        // during openPager.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ReflowablePager pager = openPager();
        WebViewClient client = shadowOf(pager.webView).getWebViewClient();
        // One pass per spine chapter: finishing the spine view triggers a width query, answered
        // with 3240 and then 2160.
        for (String scrollWidth : new String[] {"3240", "2160"}) {
            client.onPageFinished(pager.spineView, null);
            shadowOf(pager.spineView).getLastEvaluatedJavascriptCallback().onReceiveValue(scrollWidth);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The main view's finish asks for its scroll width; a second later the pager asks for
        // window.innerWidth.
        client.onPageFinished(pager.webView, "file://" + dir + "/");
        answer(pager, "2160");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("window.innerWidth", shadowOf(pager.webView).getLastEvaluatedJavascript());
        answer(pager, "1080");

        // The expected values fit 1080 / 2 = 540 px per page and 2160 / 540 = 4 chapter pages,
        // with spine widths giving 6 + 4 = 10 book pages and the current second chapter on pages 7
        // to 10.
        assertEquals(540, pager.pageWidth);
        assertEquals("4", pager.totalPages);
        assertEquals(Arrays.asList(1, 4, 7, 10), pageCounts.get(0));
        assertEquals("Page 1,2 of 4  |  7-8/10", pager.pageCountView.getText().toString());

        // Scrolling one window width moves to the next pair of pages; the count refreshes on the
        // next width answer.
        pager.webView.scrollTo(1080, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answer(pager, "1080");
        assertEquals("Page 3,4 of 4  |  9-10/10", pager.pageCountView.getText().toString());

        // A chapter titled Cover shows no count.
        pager.pageInfoVO.setChaptertittle("Cover");
        answer(pager, "1080");
        assertEquals("", pager.pageCountView.getText().toString());
    }

    @Test
    public void verticalModeCountsPagesByChapterHeight() throws Exception {
        sdk.setReflowableEpubDirection("VERTICAL");
        sdk.setCLevelPageCountEnabled(true);
        sdk.setVirtualPageCountEnable(true);
        // A scroll height of 2000 over this 800 window is 2.5 screens, expected as 3 pages.
        sdk.setInnerheight(800);
        ReflowablePager pager = openPager();

        shadowOf(pager.webView).getWebViewClient().onPageFinished(pager.webView, "file://" + dir + "/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("document.body.scrollHeight", shadowOf(pager.webView).getLastEvaluatedJavascript());
        answer(pager, "2000");
        assertEquals(2000f, sdk.getUpdatedPageHeightVert().get("ch1.xhtml"), 0f);
        assertEquals("3", pager.totalPages);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answer(pager, "1080");
        // Vertical mode counts the whole window width as one page.
        assertEquals(1080, pager.pageWidth);
        // The book-level values stay 0 because B-level counting is not enabled here.
        assertEquals(Arrays.asList(1, 3, 0, 0), pageCounts.get(0));
        assertEquals("Page 1 of 3", pager.pageCountView.getText().toString());
    }
}

package com.rentalio.epubreader.reflowableViewPager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.datamodel.ChapterOffsetVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pages.PageInfoVO;

/**
 * Shows the current reflowable chapter (SDKManager's current reflowable page) in a WebView: builds
 * it with ChapterLoadTask, serves its media through ResourceInterceptor, and measures its pages
 * once it has loaded. SDKManager's scrollX follows the WebView's horizontal scroll, and each scroll
 * counts the pages again. Each spine chapter is built and measured the same way in a hidden WebView
 * of the same size, giving the task the book's chapter offsets. The host sets pageScrollListener
 * before the page loads.
 */
public class ReflowablePager extends Fragment implements PageListener {

    public OnPlayerEventsListener pageScrollListener;
    public boolean spreadMode;
    WebView webView;
    TextView pageCountView;
    ChapterLoadTask chapterLoadTask;
    TableOfContent tableOfContent;
    PageInfoVO pageInfoVO;
    boolean verticalMode;
    int pageWidth;
    String currentPage = "1";
    String totalPages = "0";
    /** The chapter's full scroll width, as reported by the page. */
    String chapterWidth = "0";
    /** The hidden WebView, behind webView, that each spine chapter is built in to be measured. */
    WebView spineView;
    /** The spine chapters measured so far, by href. */
    final Map<String, ChapterOffsetVO> chapterMap = new HashMap<>();
    /** The scroll widths of the spine chapters measured so far, added up. */
    float bookWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(inflater.getContext()) {
            @Override
            protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                SDKManager.getInstance().setScrollX("" + scrollX);
                // run() is called directly, so the probe runs on the UI thread inside every scroll
                // event.
                new WidthProbeRunnable(chapterLoadTask).run();
            }
        };
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        spineView = new WebView(inflater.getContext());
        spineView.getSettings().setJavaScriptEnabled(true);
        spineView.getSettings().setAllowFileAccess(true);
        // INVISIBLE rather than GONE, so spineView is still laid out at the pages' size and its
        // scrollWidth matches webView's.
        spineView.setVisibility(View.INVISIBLE);
        WebViewClient client = new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return ResourceInterceptor.Companion.loadResource(url, view.getContext());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The two views share this client. spineView only reports its width and never
                // starts the page measuring.
                if (view == spineView) {
                    // The tag is the href set by show, so the width is filed under the chapter it
                    // was measured for.
                    view.evaluateJavascript("document.body.scrollWidth", value -> onSpineMeasured((String) view.getTag(), value));
                    return;
                }
                new PageMeasureTask(ReflowablePager.this).run();
                new WidthProbeRunnable(chapterLoadTask).run();
            }
        };
        webView.setWebViewClient(client);
        spineView.setWebViewClient(client);
        FrameLayout pages = new FrameLayout(inflater.getContext());
        // Added first, so webView is drawn above it and covers it.
        pages.addView(spineView);
        pages.addView(webView);
        layout.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pageCountView = new TextView(inflater.getContext());
        layout.addView(pageCountView);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SDKManager sdk = SDKManager.getInstance();
        // Any direction except "HORIZONTAL", null included, means vertical mode.
        verticalMode = !"HORIZONTAL".equalsIgnoreCase(sdk.getReflowableEpubDirection());
        tableOfContent = sdk.getReflowableTOC();
        pageInfoVO = sdk.getCurrentReflowablePageVO();
        chapterLoadTask = new ChapterLoadTask(requireContext(), this, sdk.getCurrentBookISBN());
        chapterLoadTask.reflowablePager = this;
        chapterLoadTask.execute(pageInfoVO.getChapterName());
        // Without a spine list, no offsets are measured and the task's chapterMap is never set.
        if (tableOfContent != null && tableOfContent.getSpines() != null) {
            measureSpine(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
        spineView.destroy();
        spineView = null;
    }

    @Override
    public void onPageLoaded(String htmlData, String fileName) {
        show(webView, htmlData, fileName);
    }

    /**
     * Shows the built page in view, with the chapter's folder (after the BASE_PATH marker) as its
     * base.
     */
    static void show(WebView view, String htmlData, String fileName) {
        int marker = htmlData.lastIndexOf("BASE_PATH");
        // A page without the marker is not shown, and that includes the empty text of a failed
        // build. In spineView, the measuring then stops at that chapter.
        if (view == null || marker < 0) return;
        view.setTag(fileName);
        view.loadDataWithBaseURL("file://" + htmlData.substring(marker + "BASE_PATH".length()),
                htmlData.substring(0, marker), "text/html", "UTF-8", null);
    }

    /**
     * Builds spine chapter i in spineView, which measures it once it has loaded; past the last
     * one, gives the task the chapter offsets with the book's end and counts the pages again.
     */
    void measureSpine(int i) {
        List<String> spines = tableOfContent.getSpines();
        // One chapter at a time: the next one starts only from onSpineMeasured, so the offsets add
        // up in spine order.
        if (i < spines.size()) {
            new ChapterLoadTask(requireContext(), (htmlData, fileName) -> show(spineView, htmlData, fileName),
                    SDKManager.getInstance().getCurrentBookISBN()).execute(spines.get(i));
            return;
        }
        // The book's end is known only once every chapter is measured, so it is set here on all
        // offsets together.
        for (ChapterOffsetVO offset : chapterMap.values()) {
            offset.setLastSpineOffset(bookWidth);
        }
        // The map itself is handed over, not a copy.
        chapterLoadTask.chapterMap = chapterMap;
        new WidthProbeRunnable(chapterLoadTask).run();
    }

    /**
     * The spine chapter starts where those measured before it end; then the next one is measured.
     */
    void onSpineMeasured(String fileName, String scrollWidth) {
        ChapterOffsetVO offset = new ChapterOffsetVO();
        offset.setChapterOffset(bookWidth);
        chapterMap.put(fileName, offset);
        // Example: widths 1080 and 2160 give offsets 0 and 1080, and bookWidth 3240. A non-numeric
        // result such as "null" throws NumberFormatException.
        bookWidth += Float.parseFloat(scrollWidth);
        measureSpine(chapterMap.size());
    }

    /**
     * In vertical mode, the chapter's page count is its height over the view's inner height.
     */
    void onPageHeightMeasured(float height, WebView view) {
        int innerHeight = SDKManager.getInstance().getInnerheight();
        // While the inner height is still 0, totalPages stays as it was. Example: a height of 2500
        // over 800 gives ceil(3.125) = 4 pages.
        if (innerHeight > 0) {
            totalPages = "" + (int) Math.ceil(height / innerHeight);
        }
    }

    /**
     * @return the label with each tab and the spaces around it as one space, and no leading
     * separator.
     */
    static String formatPageCountText(String text) {
        // Example: "| Page 3 \t of 10" becomes "Page 3 of 10".
        return text.replaceAll(" *\t *", " ").replaceFirst("^ *\\| *", "").trim();
    }

    /**
     * Measures the loaded chapter: the view's scroll position, its inner height and the chapter's
     * scroll width, and in vertical mode its column width and height.
     */
    static class PageMeasureTask implements Runnable {
        final ReflowablePager reflowablePager;

        PageMeasureTask(ReflowablePager reflowablePager) {
            this.reflowablePager = reflowablePager;
        }

        @Override
        public void run() {
            WebView webView = reflowablePager.webView;
            // Records the position after a load, when no scroll event may have fired yet.
            SDKManager.getInstance().setScrollX("" + webView.getScrollX());
            webView.evaluateJavascript("window.innerHeight", new InnerHeightCallback(reflowablePager));
            // The result arrives later as JSON text, so chapterWidth holds a string such as
            // "2160", not a number.
            webView.evaluateJavascript("document.body.scrollWidth", value -> reflowablePager.chapterWidth = value);
            if (reflowablePager.verticalMode) {
                webView.evaluateJavascript("window.innerWidth", new ColumnWidthCallback(this));
                new PageHeightRunnable(this, webView).run();
            }
        }
    }
}

package com.rentalio.epubreader.reflowableViewPager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.datamodel.TableOfContent;

import pages.PageInfoVO;

/**
 * Shows the current reflowable chapter (SDKManager's current reflowable page) in a WebView: builds
 * it with ChapterLoadTask, serves its media through ResourceInterceptor, and measures its pages
 * once it has loaded. SDKManager's scrollX follows the WebView's horizontal scroll, and each scroll
 * counts the pages again. The host sets pageScrollListener before the page loads.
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
    String xpos = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(inflater.getContext()) {
            @Override
            protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                SDKManager.getInstance().setScrollX("" + scrollX);
                new WidthProbeRunnable(chapterLoadTask).run();
            }
        };
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return ResourceInterceptor.Companion.loadResource(url, view.getContext());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                new PageMeasureTask(ReflowablePager.this).run();
                new WidthProbeRunnable(chapterLoadTask).run();
            }
        });
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pageCountView = new TextView(inflater.getContext());
        layout.addView(pageCountView);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SDKManager sdk = SDKManager.getInstance();
        verticalMode = !"HORIZONTAL".equalsIgnoreCase(sdk.getReflowableEpubDirection());
        tableOfContent = sdk.getReflowableTOC();
        pageInfoVO = sdk.getCurrentReflowablePageVO();
        chapterLoadTask = new ChapterLoadTask(requireContext(), this, sdk.getCurrentBookISBN());
        chapterLoadTask.reflowablePager = this;
        chapterLoadTask.execute(pageInfoVO.getChapterName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        webView = null;
    }

    /**
     * Shows the built page, with the chapter's folder (after the BASE_PATH marker) as its base.
     */
    @Override
    public void onPageLoaded(String htmlData, String fileName) {
        int marker = htmlData.lastIndexOf("BASE_PATH");
        if (webView == null || marker < 0) return;
        webView.setTag(fileName);
        webView.loadDataWithBaseURL("file://" + htmlData.substring(marker + "BASE_PATH".length()),
                htmlData.substring(0, marker), "text/html", "UTF-8", null);
    }

    /**
     * In vertical mode, the chapter's page count is its height over the view's inner height.
     */
    void onPageHeightMeasured(float height, WebView view) {
        int innerHeight = SDKManager.getInstance().getInnerheight();
        if (innerHeight > 0) {
            totalPages = "" + (int) Math.ceil(height / innerHeight);
        }
    }

    /**
     * @return the label with each tab and the spaces around it as one space, and no leading
     * separator.
     */
    static String formatPageCountText(String text) {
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
            SDKManager.getInstance().setScrollX("" + webView.getScrollX());
            webView.evaluateJavascript("window.innerHeight", new InnerHeightCallback(reflowablePager));
            webView.evaluateJavascript("document.body.scrollWidth", value -> reflowablePager.xpos = value);
            if (reflowablePager.verticalMode) {
                webView.evaluateJavascript("window.innerWidth", new ColumnWidthCallback(this));
                new PageHeightRunnable(this, webView).run();
            }
        }
    }
}

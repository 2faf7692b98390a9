package com.rentalio.epubreader.customview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView a chapter is read in: it runs the page's scripts, reads the book's files and tells
 * its listener when the chapter has loaded. It pages across, or scrolls down when set to.
 */
public class EpubPaginationView extends WebView {

    /**
     * Told which chapter is shown once it has loaded.
     */
    public interface PageChangeListener {

        void onPageChanged(int currentPage);
    }

    private PageChangeListener pageChangeListener;
    private int chapterID;

    public EpubPaginationView(Context context) {
        super(context);
        // The chapter's own scripts need JavaScript to run.
        getSettings().setJavaScriptEnabled(true);
        // Needed to load the book's files from the device's storage.
        getSettings().setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // No listener may be set yet. Then the load is not reported.
                if (pageChangeListener != null) {
                    // chapterID is read when loading finishes. If setPageChangeListener is called
                    // again before then, the earlier load reports the new id.
                    pageChangeListener.onPageChanged(chapterID);
                }
            }
        });
    }

    /**
     * @param chapterID what the listener is told once the chapter loading now has loaded.
     */
    public void setPageChangeListener(PageChangeListener listener, int chapterID) {
        this.pageChangeListener = listener;
        this.chapterID = chapterID;
    }

    /**
     * Scrolls the chapter down when vertical is true; otherwise pages it across.
     */
    public void setVerticleScroll(boolean vertical) {
        // Only the scrollbars are switched here, one way or the other.
        setVerticalScrollBarEnabled(vertical);
        setHorizontalScrollBarEnabled(!vertical);
    }
}

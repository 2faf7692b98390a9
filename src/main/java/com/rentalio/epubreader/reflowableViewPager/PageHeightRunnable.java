/*
 * Reads document.body.scrollHeight from one WebView and passes it, along with that same WebView,
 * to PageHeightCallback.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.webkit.WebView;

class PageHeightRunnable implements Runnable {
    final ReflowablePager.PageMeasureTask pageMeasureTask;
    final WebView webView;

    PageHeightRunnable(ReflowablePager.PageMeasureTask  pageMeasureTask, WebView webView) {
        this.pageMeasureTask = pageMeasureTask;
        this.webView = webView;
    }

    @Override
    public void run() {
        if (webView == null) return;
        // Posting to the WebView runs the evaluation on the UI thread, where evaluateJavascript
        // must be called.
        webView.post(() -> {
            webView.evaluateJavascript("document.body.scrollHeight", new PageHeightCallback(PageHeightRunnable.this, webView));
        });


    }
}

/*
 * Asks the pager's WebView for window.innerWidth and hands the result to PageCountCallback, which
 * derives the page width and page counts from it.
 */
package com.rentalio.epubreader.reflowableViewPager;

class InnerWidthRunnable implements Runnable {
    final WidthProbeRunnable widthProbeRunnable;

    InnerWidthRunnable(WidthProbeRunnable widthProbeRunnable) {
        this.widthProbeRunnable = widthProbeRunnable;
    }

    @Override
    public void run() {

        // Checked again here because this runs 1000 ms after WidthProbeRunnable's own null check.
        if (widthProbeRunnable.chapterLoadTask.reflowablePager.webView == null) return;

        widthProbeRunnable.chapterLoadTask.reflowablePager.webView.evaluateJavascript("window.innerWidth", new PageCountCallback(this));
    }
}

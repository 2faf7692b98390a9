/*
 * Starts the page-count chain: after a 1000 ms delay on the WebView's queue, InnerWidthRunnable
 * reads window.innerWidth and PageCountCallback updates the page label.
 */
package com.rentalio.epubreader.reflowableViewPager;

class WidthProbeRunnable implements Runnable {
    final ChapterLoadTask chapterLoadTask;

    WidthProbeRunnable(ChapterLoadTask chapterLoadTask) {
        this.chapterLoadTask = chapterLoadTask;
    }

    @Override
    public void run() {
        if (chapterLoadTask.reflowablePager.webView == null) return;
        chapterLoadTask.reflowablePager.webView.postDelayed(new InnerWidthRunnable(this), 1000);
    }
}

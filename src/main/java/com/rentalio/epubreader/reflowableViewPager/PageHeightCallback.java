/*
 * Takes the scrollHeight read by PageHeightRunnable, caches it in SDKManager under the WebView's
 * tag, and reports it to the pager's onPageHeightMeasured.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.rentalio.commons.sdkDatamodel.SDKManager;

class PageHeightCallback implements ValueCallback<String> {
    final PageHeightRunnable pageHeightRunnable;
    final WebView webView;

    PageHeightCallback(PageHeightRunnable pageHeightRunnable, WebView webView) {
        this.pageHeightRunnable = pageHeightRunnable;
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        if(value!=null && !value.isEmpty() && !value.equalsIgnoreCase("null")){
            // getTag() must be non-null here; results that are empty or the text null were skipped
            // above.
            SDKManager.getInstance().getUpdatedPageHeightVert().put(webView.getTag().toString(),Float.parseFloat(value));
            // The pager is notified only while it still has a Context; the cache entry is written
            // either way.
            if (pageHeightRunnable.pageMeasureTask.reflowablePager.getContext() != null) {

                pageHeightRunnable.pageMeasureTask.reflowablePager.onPageHeightMeasured(Float.parseFloat(value), webView);
            }
        }
    }
}

/*
 * Stores the result of a WebView JavaScript evaluation as the owning pager's pageWidth; the string
 * must be a plain integer, since Integer.parseInt throws on decimals or quotes.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.webkit.ValueCallback;

class ColumnWidthCallback implements ValueCallback<String> {
    final ReflowablePager.PageMeasureTask  pageMeasureTask;

    ColumnWidthCallback(ReflowablePager.PageMeasureTask  pageMeasureTask) {
        this.pageMeasureTask = pageMeasureTask;
    }

    @Override
    public void onReceiveValue(String value) {
        pageMeasureTask.reflowablePager.pageWidth = Integer.parseInt(value);

    }
}

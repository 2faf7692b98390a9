/*
 * Parses a WebView JavaScript result as an integer and, only when it is positive, records it as
 * the SDKManager inner height; the constructor argument is not stored.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.webkit.ValueCallback;

import com.rentalio.commons.sdkDatamodel.SDKManager;

class InnerHeightCallback implements ValueCallback<String> {
    InnerHeightCallback(ReflowablePager reflowablePager) {
    }

    @Override
    public void onReceiveValue(String value) {
        int height = Integer.parseInt(value);
        if(height>0)
        {
            SDKManager.getInstance().setInnerheight(height);
        }
    }
}

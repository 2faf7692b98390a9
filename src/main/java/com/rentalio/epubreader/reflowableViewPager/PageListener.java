package com.rentalio.epubreader.reflowableViewPager;

/**
 * Receives a chapter page built in the background.
 */
public interface PageListener {

    /**
     * @param htmlData the built page, followed by "BASE_PATH" and the chapter's folder; empty on failure.
     * @param fileName the chapter's href; empty on failure.
     */
    void onPageLoaded(String htmlData, String fileName);
}

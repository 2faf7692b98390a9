package com.rentalio.epubreader.reflowableViewPager;

/**
 * The parsed state of one chapter's web view.
 */
public class ReflowWebViewParser {
}

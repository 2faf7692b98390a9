/*
 * Turns the WebView's window.innerWidth into a page width, then derives the chapter page, the
 * chapter total, the book-wide absolute page and the book total, and publishes them. The results
 * are written back into fields of the ReflowablePager reached through InnerWidthRunnable,
 * WidthProbeRunnable and ChapterLoadTask, so later code reads currentPage, totalPages and
 * pageWidth from there. The counts go to the pager's pageScrollListener and, when SDKManager
 * enables it, to pageCountView as text.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;

class PageCountCallback implements ValueCallback<String> {
    final InnerWidthRunnable innerWidthRunnable;

    PageCountCallback(InnerWidthRunnable innerWidthRunnable) {
        this.innerWidthRunnable = innerWidthRunnable;
    }

    @Override
    public void onReceiveValue(String value) {
        // JavaScript results for undefined values arrive as the text null, so those are skipped
        // along with null or empty strings, and nothing is updated then.
        if(value!=null && !value.isEmpty() && !value.equalsIgnoreCase("null"))
        {
            // The float is truncated to an int, so 1080.5 becomes 1080.
            innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageWidth = (int) Float.parseFloat(value);

            // With neither spreadMode nor verticalMode set, each page is half the viewport:
            // innerWidth 1080 gives pageWidth 540, and the label below shows two page numbers.
            if (!innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.spreadMode && !innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.verticalMode) {
                innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageWidth /= 2;
            }
            if (SDKManager.getInstance().getScrollX() != null) {
                // Page numbers are 1-based: scrollX 1620 with pageWidth 540 gives round(3.0) + 1 =
                // 4, kept as the string currentPage.
                innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.currentPage = ""+ (Math.round(Float.parseFloat(SDKManager.getInstance().getScrollX()) / (innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageWidth)) + 1);
            } else
            innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.currentPage=""+(Math.round(Float.parseFloat(value)/innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageWidth)+1);

            int totalSpinePages = 0;
            int pageOffSet=0;

            // The book total comes from the chapterMap entry of the last spine item; if any lookup
            // along the way is missing, totalSpinePages stays 0.
            if (innerWidthRunnable.widthProbeRunnable.chapterLoadTask.chapterMap!=null &&
                    innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.tableOfContent!=null &&
                    innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.tableOfContent.getSpines() != null
                    && innerWidthRunnable.widthProbeRunnable.chapterLoadTask.chapterMap.get(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.tableOfContent
                    .getSpines().get(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.tableOfContent.getSpines().size() - 1)) != null) {

                // The quotient is truncated toward zero, so a last spine offset of 54270 with
                // pageWidth 540 gives 100 pages.
                totalSpinePages = (int) (innerWidthRunnable.widthProbeRunnable.chapterLoadTask.chapterMap.get(
                        innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.tableOfContent.getSpines().get
                                (innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.tableOfContent.getSpines().size()-1)).getLastSpineOffset() /
                        innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageWidth);
            }


            if(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.chapterMap!=null  && innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageInfoVO!=null && innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageInfoVO.getChapterName()!=null &&
                    innerWidthRunnable.widthProbeRunnable.chapterLoadTask.chapterMap.get(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageInfoVO.getChapterName())!=null){

                // pageOffSet is the number of pages before the current chapter, found the same way
                // from its chapterOffset; it stays 0 when the chapter name has no entry.
                pageOffSet = (int) (innerWidthRunnable.widthProbeRunnable.chapterLoadTask.chapterMap.get(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageInfoVO.getChapterName()).getChapterOffset() /
                        innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageWidth);
            }

            // Example: pageOffSet 20 and currentPage 4 give absolute page 24.
            int iAbsolutePageSno = pageOffSet + Integer.parseInt(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.currentPage);


            // A total of "0" or "1" is treated as not yet measured and is re-derived from
            // chapterWidth divided by pageWidth; chapterWidth must be a numeric string.
            if(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.totalPages.equalsIgnoreCase("0") || innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.totalPages.equalsIgnoreCase("1")){
                innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.totalPages = "" + Math.round(Float.parseFloat(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.chapterWidth) / innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageWidth );
            }
            if(!TextUtils.isEmpty(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.currentPage) && !TextUtils.isEmpty(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.totalPages)) {

                // currentPage is capped at totalPages, so a scroll position past the last column
                // still reports the last page.
                if(Float.parseFloat(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.currentPage)>Float.parseFloat(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.totalPages)){
                    innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.currentPage = innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.totalPages;
                }



                // The absolute page is capped at totalSpinePages; when that stayed 0, the absolute
                // page becomes 0 as well.
                if(iAbsolutePageSno > totalSpinePages){
                    iAbsolutePageSno = totalSpinePages ;
                }
                String pCountString = "";

                // These number the second visible page in the two-page layout and are computed
                // from the capped values, so currentPage 10 gives nextPage 11.
                int nextPage = Integer.parseInt(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.currentPage)+1;
                int nextAbsolutePage = iAbsolutePageSno +1 ;

                if (!innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.verticalMode && !innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.spreadMode) {
                    // The two flags are independent: either part of the label can appear alone,
                    // and with both off the string stays empty.
                    if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        pCountString = innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.getString(R.string.page) + " \t " + innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.currentPage +","+ nextPage + "\t" + innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.getString(R.string.page_of) + "\t" + innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.totalPages;
                    }
                    if(SDKManager.getInstance().isBLevelPageCountEnable()){

                        // Example: absolute page 24 of 100 appends 24-25/100 after the separator.
                        pCountString = pCountString + "  |  " + iAbsolutePageSno+ "-"+ nextAbsolutePage+"/" +  totalSpinePages;
                    }
                    // The listener gets the chapter page, chapter total, absolute page and book
                    // total whether or not any label text was built; currentPage and totalPages
                    // must parse as integers here.
                    innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageScrollListener.onPageScrollVirtualPageCount(Integer.parseInt(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.currentPage), Integer.parseInt(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.totalPages),iAbsolutePageSno,totalSpinePages);
                } else {
                    // In spread or vertical mode each count shows a single page number.
                    if (SDKManager.getInstance().isCLevelPageCountEnabled()) {
                        pCountString = innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.getString(R.string.page) + "\t" + innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.currentPage + "\t" + innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.getString(R.string.page_of) + "\t" + innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.totalPages;
                    }
                    if(SDKManager.getInstance().isBLevelPageCountEnable()){
                        pCountString = pCountString + "  |  " + iAbsolutePageSno + " / " + totalSpinePages ;
                    }
                    innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageScrollListener.onPageScrollVirtualPageCount(Integer.parseInt(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.currentPage), Integer.parseInt(innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.totalPages),iAbsolutePageSno,totalSpinePages);
                    Log.e("TAG", "Log_1");
                }
                // A chapter titled cover, in any letter case, gets no label text, although the
                // listener has already been called; pageInfoVO and its title must be non-null
                // here.
                if (innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageInfoVO.getChaptertittle().equalsIgnoreCase("cover")) {
                    pCountString = "";
                }

                // The label view is updated only when virtual page counts are enabled, and
                // formatting is left to ReflowablePager.formatPageCountText.
                if (SDKManager.getInstance().isVirtualPageCountEnable()) {
                    innerWidthRunnable.widthProbeRunnable.chapterLoadTask.reflowablePager.pageCountView.setText(ReflowablePager.formatPageCountText(pCountString));
                }
            }
        }

    }
}

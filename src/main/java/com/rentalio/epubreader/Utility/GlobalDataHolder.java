package com.rentalio.epubreader.Utility;

import com.rentalio.epubreader.datamodel.BookVO;

import pages.PageInfoVO;

/**
 * Process-wide state of the open reflowable book: the book and the page being shown.
 */
public class GlobalDataHolder {

    private static GlobalDataHolder instance;

    private BookVO bookVO;
    private PageInfoVO currentPageVO;

    private GlobalDataHolder() {
    }

    public static GlobalDataHolder getInstance() {
        if (instance == null) {
            instance = new GlobalDataHolder();
        }
        return instance;
    }

    public BookVO getBookVO() {
        return bookVO;
    }

    public void setBookVO(BookVO bookVO) {
        this.bookVO = bookVO;
    }

    public PageInfoVO getCurrentPageVO() {
        return currentPageVO;
    }

    public void setCurrentPageVO(PageInfoVO currentPageVO) {
        this.currentPageVO = currentPageVO;
    }
}

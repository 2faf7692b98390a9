package com.rentalio.epubreader.Utility;

import android.view.View;

import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import java.util.ArrayList;
import java.util.List;

import bus.EventBus;
import model.ClassVO;
import pages.PageInfoVO;
import reader.RefreshEvent;

/**
 * Process-wide state of the open reflowable book: the book, the page being shown and its view,
 * the signed-in user and the user's classes.
 */
public class GlobalDataHolder {

    private static GlobalDataHolder instance;

    private BookVO bookVO;
    private PageInfoVO currentPageVO;
    private View currentView;
    private UserVO userVO;
    /**
     * Starts empty, so getClassList is not null until setClassList(null).
     */
    private List<ClassVO> classList = new ArrayList<>();

    private GlobalDataHolder() {
    }

    /**
     * Created on first call and kept for the process. Values stay until they are overwritten.
     */
    public static GlobalDataHolder getInstance() {
        if (instance == null) {
            instance = new GlobalDataHolder();
        }
        return instance;
    }

    /**
     * Null until setBookVO is called.
     */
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

    public void setCurrentView(View currentView) {
        this.currentView = currentView;
    }

    public UserVO getUserVO() {
        return userVO;
    }

    public void setUserVO(UserVO userVO) {
        this.userVO = userVO;
    }

    /**
     * @return the user's classes; empty until they are fetched.
     */
    public List<ClassVO> getClassList() {
        return classList;
    }

    /**
     * Replaces the list itself. Passing null makes getClassList return null.
     */
    public void setClassList(List<ClassVO> classList) {
        this.classList = classList;
    }

    /**
     * Tells the reader's subscribers that the user's content changed, with a RefreshEvent on the bus.
     */
    public void broadcastRefresh() {
        EventBus.create().post(new RefreshEvent());
    }
}

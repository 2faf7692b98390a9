package com.rentalio.commons.renderClient;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.views.DragRectView;

import java.util.ArrayList;

/**
 * @class OnPlayerEventsListener is the call back listeners on different actions
 *        and events in player.
 */

public interface OnPlayerEventsListener {
	
	/**
	 * reflwredPrintIcon is getting enabled
	 * @param pages
	 */
	public void isReflowPrintIconEnable(IPage[] pages);

	/**
	 * Called when the page changes.
	 * 
	 * @param pageNo
	 *            :
	 *            <p>
	 *            The page to be navigated.
	 *            <p>
	 * @param bookPages
	 *            :<p>
	 *            The pages of the book.
	 *            <p>
	 * 
	 */
	public void onPageChanged(int pageNo, IPage[] bookPages);

	/**
	 * Reports whether the last word of the selection is the one being played by audio.
	 */
	public void isLastwordSelectedAudio(boolean isLstSelected);

	/**
	 * getPageNo is used to get pageno. by its PageId
	 * @param pageId
	 * @return
	 */
	public int getPageNo(String pageId);
	/*
	 * when page loading starts this is called
	 */
	public void onPageLoadingStart(IPage page);
	/**
	 * onPageLoadingCompleted event is listener for page loading complete 
	 * @param page
	 */
	public void onPageLoadingCompleted(IPage page);
	/**
	 * triggered when page navigated, returning page id  to retrieve data for that pages
	 * @param pageId
	 * @param isCurrentChange
	 */
	public void onPageIdChanged(String pageId, boolean isCurrentChange);
	/**
	 * Called on every scroll change and gives the percentage scrolled
	 * @param percentage
	 */
	public void onPageScrollPercentage(int percentage);


	/**
	 * Hands over the setting panel's auto-play switch, mode switch and navigation bar seek bar so
	 * the listener can wire or read them.
	 */
	public void settingPanelComponentHandling(SwitchCompat autoPlay, SwitchCompat modeSegmented, SeekBar navigationBarVisiblity);
	/**
	 * thumbnail view will get hide .
	 */
	public void hideThumbnail();
	
	// Search Start Here
	/**
	 * onSearchListAdded event will be called on add search result in list
	 * @param searchItemList
	 */
	public void onSearchListAdded(ArrayList<SearchItemVO> searchItemList);
	/**
	 * onPageTextSelected is listener for page text selection
	 * @param selectedTextRect
	 * @param selectedSting
	 */
	void onPageTextSelected(Rect selectedTextRect, String selectedSting);
	/**
	 *	To open group selection note popup
	 * @param selLinkVos
	 */
	public void openGroupSelectionNote(ArrayList<LinkVO> selLinkVos);
	/**
	 * called when dictionary is closed
	 */
	public void closeDictionaryView();
	/**
	 * called when search data is not found
	 */
	public void searchStringNotFound();
	/**
	 * used to updatePageSearch 
	 * @param position
	 */
	public void updateCurrentPositionOfPageSearchData(int position);
	
	/**
	 * Called while the page is scrolling, with no position; use onPageScrollPercentage when the
	 * amount scrolled is needed.
	 */
	public void onPageScrolling();
	
	
	/**
	 * called when page loading fails
	 * @param e
	 */
	public void onPageLoadingFailed(Exception e);
	/**
	 * called on tap of an audio sync element
	 * @param id
	 */
	  
	public void  onAudioSyncTap(String id);
	/**
	 * To call dialog box to add correct/incorrect note in fib question
	 * @param linkVO
	 */
	public void addCorrectIncorrectFib(LinkVO linkVO);
	/**
	 * To call dialog box to add correct/incorrect note in question
	 * @param linkVO
	 */
	public void addNoteForSelectedFib(LinkVO linkVO);
	/**
	 * Called with true when an image or table popup opens and false when it closes.
	 */
	public void onImageTablePopupEvent(Boolean popupOpen);
	public void navigatePageReview(String viewType);
	public void onNoteClick(HighlightVO highlight);
	public void onHighlightTaped(HighlightVO notesVO);
	public void onHighlightDrawComplete(HighlightVO highlight);
	public void onBookmarkTap(View view);
	public void onBookmarkSave(BookMarkVO bookmark);
	public void onStickynoteLongpress(View view);
	public void onBookLoadingFailed(Exception e);
	public void onBookLoaded(IBook book);
	public void onReaderAttached();
	/**
	 * Delivers the CFI ids found for the current content together with the CFI of the media
	 * element involved.
	 */
	public void onCfidReceived(ArrayList<String> cfids, String mediaCfi);
	public void onScaleChanged(float scale);
	public void onPageFinished(IPage page);
	public void getFirstCFIOnCurrentPage(String cfid);
	public void onFixedEpubMarkupClick(LinkVO link);
	public void onPenDrawCompleted(PentoolVO pentoolVO);
	public void onPenUndoCompleted(PentoolVO SelectedPenToolVO);
	/**
	 * Virtual page counts for scrolled content: the total, the current one, how many fall on each
	 * physical page, and the fractional remainder.
	 */
	public void onPageScrollVirtualPageCount(int virtualPageCount, int currentPage, int virtualPageForEachPhysicalPage, int fractionVirtualPage);
	public void onPenSelectedForDeletion(PentoolVO penToolVO);
	/**
	 * onTapOfBookRenderer event is listener for book renderer view tapped
	 */
	public void onTapofBookRenderer();
	/**
	 * onTapofBookRenderer event is listener for book renderer view tapped
	 */
	
    public void onTapofBookRenderer(MotionEvent event);
    /**
   	 * onRectDrawCompleted is listener for rectangle drawing complete
   	 * @param view
   	 */
	public void onRectDrawCompleted(DragRectView view);
	/**
	 * To set the dimensions of the fixed epub view
	 * @param width
	 * @param height
	 */
	public void setFixedePubViewScale(int width, int height);
	/**
	 * Called so the listener can persist the page to reopen on the next launch.
	 */
	public void saveLastVisitedPage(IPage page);
	/**
	 * Gives the pages whose tracking data should be stored; the array may hold more than one page.
	 */
	public void savePageTrackingData(IPage[] savePageTracking);
    /**
     * Asks the listener to close the sticky note overlay, passing two size values from the caller.
     */
    public void closeStickyNoteOverLay(float size, float size2);
}

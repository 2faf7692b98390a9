package com.rentalio.commons.renderClient

import android.content.Context
import android.graphics.Point
import android.view.View

import com.rentalio.commons.datamodel.IPage
import com.rentalio.commons.renderClient.action.FONT_STYLE
import com.rentalio.commons.renderClient.action.FontFamily
import com.rentalio.commons.renderClient.action.TextAlignment
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.iconify.IconButton
import com.rentalio.customui.interfaces.ISliderChangeListner
import com.rentalio.customui.popup.HighlightActionView
import com.rentalio.customui.printPage.PrintPageIconView
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.DragRectView
import com.rentalio.customui.views.ScalableEditText

import io.reactivex.Observable

import java.util.ArrayList

/**
 * Contract between the host UI and a reader engine. Most members are abstract. The annotation,
 * protractor and query members near the end have empty, null or false defaults, so an engine
 * without those tools can leave them out.
 */
interface Renderer{

    fun playBook(path:String, bookId:Long)


    /**
     * Same as the two-argument form, but also passes a user token.
     */
    fun playBook(path:String, bookId:Long,usertoken:String)


    /**
     * Opens the book on user click.
     * @param book, the book which needs to be open
     */
    fun playBook(book: ClientBookInfoInterface)


    fun playBook(book: ClientBookInfoInterface, isJumpToBookInNative: Boolean)


    fun navigatePage(pageid: Int, baseUrl: String, anchor: String, ismobile: Boolean,pageindex:Boolean)


    fun onEqButtonClicked()

    fun setHighlightActionView(highlightActionView: HighlightActionView)

    fun pageMode(currentPageMode: Int)


    fun setEpubPagecountVisibility(visibility: Boolean)


    fun setFontFamily(fontFamilyName: String)


    /**This method is use to change the font size of a book. */
    fun changeReaderFontSize(size: Int)

    fun loadAsset(type: AssetType, folioID: String)

    /**
     * Loading assets based on asset type and folio Id
     */
    fun loadAssetForReview(type: AssetTypeForReview, folioID: String)

    fun loadLastVisitedPage(folioID: String)

    fun openDefaultFontSettingsPopup()

    fun setFontStyle(style: FONT_STYLE)

    fun startDragView( view: View?)

    fun startDragAnnotation( view: View?)

    fun disableTextSelectionPopup()

    fun enableTextSelectionPopup()

    /**Default loader methods */
    fun hideDefaultLoader()
    fun hideDefaultActionButtons()

    /**This will set the font family for the reader*/
    fun setReaderFontFamily(font: FontFamily)

    /**Function to request current visible CFI in Reflow Mode */
    fun getcurrentVisibleCFI()

    /**This will set the textAlignment for the reader*/
    fun setReaderTextAlignment(alignment: TextAlignment?)

    fun onDualPageModeClicked(pageMode: String)

    /**Passing the seekbar view for page navigation */
    fun setPageScrollSeekbarView(pageScrollSeekbar: View?, iSliderChangeListner: ISliderChangeListner?)

    fun setBookmarkData(bookmarkvo: ArrayList<BookMarkVO>?)

    fun setNewBookmarkData(bookmarkvo: ArrayList<BookMarkVO>?)

    fun setPrintPageData(pageVo: IPage?)

    fun setPageFontFamily(fontFamily: String?)

    fun setPageLineSpacing(space: String?)

    fun setPageTextAlignment(value: String?)

    fun setPageMargin(margin: String?)

    fun setOnTouchlistener(listener: View.OnTouchListener?)

    fun pageSwipeOn()


    fun pageSwipeOff()


    fun setBookmarkView(bookmarkview: View?, folioid: String?)


    fun setPrintPageView(printPageView: View?, folioid: String?)


    fun setCurrentItem(currentItem: Int)


    fun setReadingTimeLeft(mTimeLeftShowing: String?)


    fun resetFontSettings()


    /** set activity mode value*/
    fun isHighlightActive(mode: Boolean)


    fun setReaderFontColor(color: String?)


    fun setSearchHighlightColor(backgroundColor: String)


    /**
     * Overload that sets both the text and background colours. The single-argument form takes only
     * a background colour.
     */
    fun setSearchHighlightColor(textColor: String, backgroundColor: String)
    fun clearAllHighlights()


    fun setPenColor(selectedPenColor: String)


    fun setPenSize(selectedPenSize: Int)


    fun removeHighLightSticks()


    fun clearSearchHighlight()


    fun isElasticSearchActive(value: Boolean)

    fun onPreviousClickElasticSearch()


    fun onNextClickElasticSearch()

    fun isPenMarkerActive(mode: Boolean)


    fun isStickyNoteActive(mode: Boolean)

    fun isTextAnnotationActive(mode: Boolean)


    fun onStickyNoteCancelClick()


    fun highlightFirstAudioText()


    fun clearAllElasticSearchData()


    fun onSettingPanelSepiaModeClicked(mode: Boolean, sepiaModeColor: String?)


    fun highlightText(backgroundColor: String?)


    fun setReaderBackgroundColor(color: String)

    /**
     * Mydata or Myprofile navigation
     */
    fun mydataNavigatePage(vo: HighlightVO)


    fun setDefaultLoaderColor(color:Int)

    /**
     * Bookmark navigation
     */
    fun tobNavigatePage(vo:BookMarkVO)

    fun autoPageChange(currentItem: Int)


    fun onSettingPanelSeekBarClicked(fontSize: Int)


    /**
     * Overload that also takes a text colour. The one-argument forms take either a background
     * colour alone or a whole HighlightVO.
     */
    fun highlightText(textColor: String?, backgroundColor: String)


    /**get current page audiosynclist*/
    fun getCurrentPageAudioSyncList(mFolioId:String)

    /**get SmartBok AudioList*/
    fun getSmartBokCurrentPageAudioSyncList(mFolioId:String)

    /**get current page audiosynclist for read aloud*/
    fun getCurrentPageAudioSyncListReadAloud(mFolioId:String)


    fun highlightAudioText(currentFoliId:String)


    /**set reader activity mode for night mode*/
    fun onSettingPanelNightSwitchClicked(mode: Boolean,nightModeColor:String?)


    fun onSettingPanelScrollSwitchClicked(mode: Boolean)


    fun setCurrentThumbnailForReflow()


    /**
     * Highlights search results
     */
    fun highlightSearchText(searchQuery: String, searchItemVO: SearchItemVO ,isFromElasticSearch:Boolean,isPrevButtonClicked: Boolean, isIndexHighlightRequired:Boolean)


    fun drawSequesntialSearchHighlight()

    /**
     * This no-argument overload is separate from the five-argument search highlight, and it takes
     * no query.
     */
    fun highlightSearchText()

    /**
     * Case sensitive search
     */
    fun highlightCaseSensitiveSearchText(searchQuery: String, searchItemVO: SearchItemVO, isFromElasticSearch:Boolean,isPrevButtonClicked: Boolean, isIndexHighlightRequired:Boolean)

    fun printCurrentChapter(view: PrintPageIconView, waterMarktext: String)

    fun closeHighLight()

    fun highlightText(highlightObj: HighlightVO)

    fun deleteHighlight(highlightObj: HighlightVO)

    fun drawNote(vo: HighlightVO)


    fun highlightAtPosition(position: Int)


    /**
     * Results come back as an Observable that emits lists of SearchItemVO, not as a direct return
     * value.
     */
    fun searchText(searchText:String):Observable<List<SearchItemVO>>


    fun searchlist(mSearchlist: String)


    /**Annotation Textbox mthod to draw textAnnotation*/
    fun drawTextAnnotation(vo: ScalableEditText)

    /**Annotation Textbox mthod to scale textAnnotation*/
    fun drawScaleDrag(vo: DragRectView) {}

    /**Annotation Textbox mthod to check presence of annotationView in touch point*/
    fun isTouchPointValid(point: Point?): ScalableEditText?{
        // Default null means no annotation view is found at any point, a null point included.
        return null;}

    /**Annotation Textbox mthod to remove textAnnotation*/
    fun removeAnnotationView(vo: ScalableEditText?,isFromDoneButton:Boolean) {}

    fun changeReaderMode(mode: String?)

    /**
     * Default does nothing.
     */
    fun addTextAnnotationDeleteButton(textview: CustomFloatingActionButton?, folio: String?) {}

    fun zoomLevel(zoomType: Int,zoomLevel:Int)

    /**
     * Temporary highlight for ElasticSearch
     */
    fun highlightTempElasticSearch(searchWord: String,tmpBackgroundColor:String?,searchHighlightedColor:String?,searchHighlightPosition:Int)

    fun setEqEditorButton(button: IconButton?)


    /** create method which initializes the renderer*/
    fun create(context: Context, path: String,maxZoomScale:Float,isReflowTextSelectionRequired:Boolean)

    /**
     * The protractor members default to no-ops.
     */
    fun isProtractorActive(value: Boolean) {}

    fun openProtractor() {}

    /**
     * Default does nothing.
     */
    fun hightlightItemClicked(value: Boolean){}

    /**
     * This method returns present highlight if touch point is already highlighted
     * @param point
     * @return
     */
    fun isPointValid(point: Point?): HighlightVO?{
        // Default null means no point is ever treated as already highlighted.
        return null;}

    /** A public interface method used to check if the pen tool is active or not
     *@return a boolean value*/
    fun isPenActive(): Boolean {
        // Default false reports the pen tool as inactive for engines that have no pen.
        return false
    }

    fun isAnnotationActive(): Boolean{
        // Default false, on the same terms as isPenActive.
        return false
    }

}

/*
 * Turns reader UI actions and state changes into typed event objects and posts them on an EventBus
 * that is created once per sender. Each method wraps its arguments, unchanged and in the same
 * order, in one event class and posts it only when isEnabled() is true at that moment. When the
 * bus is disabled the call does nothing and the event is not stored for later. The two
 * book-opening methods also record a BOOKOPEN analytics event through AnalyticsManager, and they
 * do so before the bus check, so the analytics event is recorded even when no bus event follows.
 * Apart from the bus and the Context, the class keeps no state, so its methods can be called in
 * any order and any number of times.
 */
package app.events

import android.content.Context
import android.view.View
import bus.EventBus
import com.rentalio.Analytics.AnalyticsManager
import com.rentalio.Analytics.EventName
import com.rentalio.commons.datamodel.IPage
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.commons.utils.Utils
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
import org.json.JSONException
import org.json.JSONObject
import reader.AnnotationButtonHolder
import app.reader.AnnotationEditor
import app.reader.AnnotationHolder
import app.reader.AssetHolder
import reader.BasicEvent
import app.reader.BookInfoHolder
import app.reader.BookmarkHolder
import app.reader.BookmarkList
import reader.BookmarkListHolder
import app.reader.BookmarkViewData
import reader.BrightnessLevel
import reader.ClearEvent
import reader.ClearSelectionEvent
import reader.CloseEvent
import app.reader.CurrentFolio
import reader.DefaultEvent
import reader.DismissEvent
import app.reader.DrawViewHolder
import reader.EnabledState
import reader.FlushEvent
import app.reader.FolioIdCarrier
import app.reader.FolioIdHolder
import app.reader.FolioIdKeeper
import app.reader.FolioIdRef
import app.reader.FontConfig
import reader.FontSize
import app.reader.HighlightActionHolder
import app.reader.HighlightHolder
import app.reader.HighlightRef
import app.reader.HighlightStyle
import reader.HintToggle
import app.reader.IconButtonHolder
import reader.LayoutToggle
import app.reader.LinkTarget
import app.reader.MarginHolder
import app.reader.ModeHolder
import reader.MuteToggle
import reader.NewHighlight
import reader.NextEvent
import reader.NightModeState
import reader.OpenEvent
import reader.OptionToggle
import app.reader.PageHolder
import reader.PageIndex
import app.reader.PageModeHolder
import reader.PageNumber
import reader.PauseEvent
import app.reader.PenColorHolder
import reader.PositionValue
import reader.PreviousEvent
import app.reader.PrintPageView
import reader.ProgressValue
import reader.RefreshAllEvent
import reader.RefreshEvent
import reader.ReloadEvent
import reader.ResumeEvent
import app.reader.ReviewAssetHolder
import reader.ScrollToggle
import app.reader.SearchQueryHolder
import app.reader.SearchQueryState
import app.reader.SearchState
import app.reader.SearchStyle
import app.reader.SeekbarBinding
import reader.SepiaModeState
import reader.ShownView
import app.reader.SpaceHolder
import reader.StartEvent
import reader.StopEvent
import reader.TappedView
import app.reader.TextAlignment
import app.reader.TimeLeftState
import reader.ToggleState
import reader.ViewSize
import reader.VolumeLevel
import app.reader.WatermarkIcon
import reader.ZoomToggle

/**
 * The Context is used only to look up AnalyticsManager in openBook and openBookDefault. Every
 * other method uses just the bus.
 */
class ReaderEventSender(private val mContext: Context) {

    // Every send method posts only while the bus reports itself enabled
    private val eventBus: EventBus = EventBus.create()

    fun sendPageVisible(pageVo: IPage) {
        if (eventBus.isEnabled()) {
            eventBus.post(PageHolder(pageVo))
        }
    }

    /**
     * The View reference itself goes into the event, so whatever handles TappedView works on the
     * live view and not on a snapshot.
     */
    fun sendViewTap(view: View) {
        if (eventBus.isEnabled()) {
            eventBus.post(TappedView(view))
        }
    }

    /**
     * No range check is done here. A value such as -5 or 150 is posted exactly as given.
     */
    fun sendProgress(progress: Int) {
        if (eventBus.isEnabled()) {
            eventBus.post(ProgressValue(progress))
        }
    }

    fun sendRefreshAll() {
        if (eventBus.isEnabled()) {
            eventBus.post(RefreshAllEvent())
        }
    }

    /**
     * Several methods carry a bare folio id, each in a different event class: FolioIdKeeper here,
     * FolioIdHolder, CurrentFolio, FolioIdCarrier and FolioIdRef. Switching a caller to another of
     * these methods changes which event type is posted, even though the string is the same.
     */
    fun sendFolioChange(folioid: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(FolioIdKeeper(folioid))
        }
    }

    /**
     * The caller's list is handed to BookmarkList without a copy being made here. sendBookmarks
     * takes the same argument type but posts BookmarkListHolder instead.
     */
    fun sendBookmarkList(bookmarkVos: ArrayList<BookMarkVO>) {
        if (eventBus.isEnabled()) {
            eventBus.post(BookmarkList(bookmarkVos))
        }
    }

    fun sendBookmarkAdd(bookmarkview: View, folioid: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(BookmarkViewData(bookmarkview, folioid))
        }
    }

    /**
     * The button passed as deleteButton is paired with its folio id in an AnnotationButtonHolder.
     */
    fun sendFabFolio(deleteButton: CustomFloatingActionButton, folioId: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(AnnotationButtonHolder(deleteButton, folioId))
        }
    }

    /**
     * sendTheme and sendMode both take a mode string but post different classes: PageModeHolder
     * and ModeHolder.
     */
    fun sendTheme(mode: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(PageModeHolder(mode))
        }
    }

    /**
     * Three methods post HighlightStyle through different constructors. This one passes text and
     * background colour strings, sendHighlight passes a HighlightVO, and sendBackgroundColor
     * passes a single colour string.
     */
    fun sendColors(textColor: String, backgroundColor: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(HighlightStyle(textColor, backgroundColor))
        }
    }

    fun sendPageIndex(index: Int) {
        if (eventBus.isEnabled()) {
            eventBus.post(PageIndex(index))
        }
    }

    /**
     * All five values go to LinkTarget in this order. baseUrl and anchor are both Strings, and so
     * are the two Booleans, so swapping a pair would still compile but would send the wrong
     * fields.
     */
    fun sendLinkOpen(pageNumber: Int, baseUrl: String, anchor: String, scrollEnabled: Boolean, hasLink: Boolean) {
        if (eventBus.isEnabled()) {
            eventBus.post(LinkTarget(pageNumber, baseUrl, anchor, scrollEnabled, hasLink))
        }
    }

    /**
     * The colour is sent even when enabled is false, so a receiver always gets a colour value
     * along with the flag. sendSepiaMode follows the same pattern.
     */
    fun sendNightMode(enabled: Boolean, nightModeColor: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(NightModeState(enabled, nightModeColor))
        }
    }

    fun sendSepiaMode(enabled: Boolean, sepiaModeColor: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(SepiaModeState(enabled, sepiaModeColor))
        }
    }

    /**
     * This event and the other argument-free events carry no data, so only their class tells them
     * apart.
     */
    fun sendBasic() {
        if (eventBus.isEnabled()) {
            eventBus.post(BasicEvent())
        }
    }

    fun sendDefault() {
        if (eventBus.isEnabled()) {
            eventBus.post(DefaultEvent())
        }
    }

    fun sendFontFamily(fontFamilyName: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(FontConfig(fontFamilyName))
        }
    }

    /**
     * The size is not checked. Zero or negative values are posted unchanged.
     */
    fun sendFontSize(size: Int) {
        if (eventBus.isEnabled()) {
            eventBus.post(FontSize(size))
        }
    }

    fun sendOptionToggle(enabled: Boolean) {
        if (eventBus.isEnabled()) {
            eventBus.post(OptionToggle(enabled))
        }
    }

    fun sendLayoutToggle(enabled: Boolean) {
        if (eventBus.isEnabled()) {
            eventBus.post(LayoutToggle(enabled))
        }
    }

    fun sendZoomToggle(enabled: Boolean) {
        if (eventBus.isEnabled()) {
            eventBus.post(ZoomToggle(enabled))
        }
    }

    fun sendScrollToggle(enabled: Boolean) {
        if (eventBus.isEnabled()) {
            eventBus.post(ScrollToggle(enabled))
        }
    }

    fun sendSpacing(space: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(SpaceHolder(space))
        }
    }

    fun sendMode(mode: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(ModeHolder(mode))
        }
    }

    fun sendAsset(type: AssetType, folioId: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(AssetHolder(type, folioId))
        }
    }

    fun sendMargin(margin: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(MarginHolder(margin))
        }
    }

    /**
     * Volume and brightness are raw ints with no clamping in this class.
     */
    fun sendVolume(volume: Int) {
        if (eventBus.isEnabled()) {
            eventBus.post(VolumeLevel(volume))
        }
    }

    fun sendBrightness(brightness: Int) {
        if (eventBus.isEnabled()) {
            eventBus.post(BrightnessLevel(brightness))
        }
    }

    fun sendMuteToggle(enabled: Boolean) {
        if (eventBus.isEnabled()) {
            eventBus.post(MuteToggle(enabled))
        }
    }

    fun sendHintToggle(enabled: Boolean) {
        if (eventBus.isEnabled()) {
            eventBus.post(HintToggle(enabled))
        }
    }

    fun sendSeekbarListener(pageScrollSeekbar: View, iSliderChangeListner: ISliderChangeListner) {
        if (eventBus.isEnabled()) {
            eventBus.post(SeekbarBinding(pageScrollSeekbar, iSliderChangeListner))
        }
    }

    /**
     * The text is sent already formatted, and this method does no time arithmetic.
     */
    fun sendTimeLeft(timeLeftText: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(TimeLeftState(timeLeftText))
        }
    }

    /**
     * The alignment string is posted as a TextAlignment event.
     */
    fun sendValue(alignValue: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(TextAlignment(alignValue))
        }
    }

    /**
     * Removal is signalled by wrapping the VO in a HighlightRef.
     */
    fun sendHighlightRemove(vo: HighlightVO) {
        if (eventBus.isEnabled()) {
            eventBus.post(HighlightRef(vo))
        }
    }

    /**
     * sendEnabled posts EnabledState and sendToggle posts ToggleState. Both carry a single Boolean
     * but are different event types.
     */
    fun sendEnabled(enabled: Boolean) {
        if (eventBus.isEnabled()) {
            eventBus.post(EnabledState(enabled))
        }
    }

    fun sendBookmarkRemove(vo: BookMarkVO) {
        if (eventBus.isEnabled()) {
            eventBus.post(BookmarkHolder(vo))
        }
    }

    /**
     * Width and height keep their order. For example, sendSize(1080, 1920) posts ViewSize(1080,
     * 1920), with no swapping or scaling.
     */
    fun sendSize(width: Int, height: Int) {
        if (eventBus.isEnabled()) {
            eventBus.post(ViewSize(width, height))
        }
    }

    /**
     * vo may be null, and null is passed into SearchState as is. sendSearch takes identical
     * parameters but posts SearchQueryState.
     */
    fun sendSearchResult(
        searchQuery: String,
        vo: SearchItemVO?,
        caseSensitive: Boolean,
        wholeWord: Boolean,
        forward: Boolean
    ) {
        if (eventBus.isEnabled()) {
            eventBus.post(SearchState(searchQuery, vo, caseSensitive, wholeWord, forward))
        }
    }

    /**
     * matchCount goes out unchecked, so 0 is posted like any other count.
     */
    fun sendSearchHighlight(
        searchWord: String,
        backgroundColor: String,
        searchHighlightedColor: String,
        matchCount: Int
    ) {
        if (eventBus.isEnabled()) {
            eventBus.post(SearchStyle(searchWord, backgroundColor, searchHighlightedColor, matchCount))
        }
    }

    fun sendSearchQuery(searchQuery: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(SearchQueryHolder(searchQuery))
        }
    }

    fun sendClearSelection() {
        if (eventBus.isEnabled()) {
            eventBus.post(ClearSelectionEvent())
        }
    }

    /**
     * sendHighlightUpdate posts HighlightHolder and sendHighlightAdd posts NewHighlight, both
     * wrapping the same kind of HighlightVO.
     */
    fun sendHighlightUpdate(highlightObj: HighlightVO) {
        if (eventBus.isEnabled()) {
            eventBus.post(HighlightHolder(highlightObj))
        }
    }

    fun sendDragRect(drawView: DragRectView) {
        if (eventBus.isEnabled()) {
            eventBus.post(DrawViewHolder(drawView))
        }
    }

    fun sendFolioId(folioId: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(FolioIdHolder(folioId))
        }
    }

    /**
     * This is the review counterpart of sendAsset. It takes an AssetTypeForReview and posts
     * ReviewAssetHolder instead of AssetHolder.
     */
    fun sendReviewAsset(type: AssetTypeForReview, folioId: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(ReviewAssetHolder(type, folioId))
        }
    }

    fun sendHighlight(highlightObj: HighlightVO) {
        if (eventBus.isEnabled()) {
            eventBus.post(HighlightStyle(highlightObj))
        }
    }

    fun sendClear() {
        if (eventBus.isEnabled()) {
            eventBus.post(ClearEvent())
        }
    }

    fun sendBackgroundColor(backgroundColor: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(HighlightStyle(backgroundColor))
        }
    }

    fun sendFlush() {
        if (eventBus.isEnabled()) {
            eventBus.post(FlushEvent())
        }
    }

    fun sendRefresh() {
        if (eventBus.isEnabled()) {
            eventBus.post(RefreshEvent())
        }
    }

    fun sendToggle(enabled: Boolean) {
        if (eventBus.isEnabled()) {
            eventBus.post(ToggleState(enabled))
        }
    }

    /**
     * The lifecycle events (start, stop, pause, resume, next, previous, close, open, dismiss)
     * track no state here. For example, two sendPause calls in a row post two PauseEvents, and no
     * order is enforced between them.
     */
    fun sendStart() {
        if (eventBus.isEnabled()) {
            eventBus.post(StartEvent())
        }
    }

    fun sendStop() {
        if (eventBus.isEnabled()) {
            eventBus.post(StopEvent())
        }
    }

    fun sendPause() {
        if (eventBus.isEnabled()) {
            eventBus.post(PauseEvent())
        }
    }

    fun sendResume() {
        if (eventBus.isEnabled()) {
            eventBus.post(ResumeEvent())
        }
    }

    fun sendNext() {
        if (eventBus.isEnabled()) {
            eventBus.post(NextEvent())
        }
    }

    fun sendPrevious() {
        if (eventBus.isEnabled()) {
            eventBus.post(PreviousEvent())
        }
    }

    fun sendClose() {
        if (eventBus.isEnabled()) {
            eventBus.post(CloseEvent())
        }
    }

    fun sendOpen() {
        if (eventBus.isEnabled()) {
            eventBus.post(OpenEvent())
        }
    }

    fun sendDismiss() {
        if (eventBus.isEnabled()) {
            eventBus.post(DismissEvent())
        }
    }

    /**
     * BookInfoHolder is built with path, time and token here, with path and time in
     * sendBookPathTime, and with a book and a suspend flag in the open methods.
     */
    fun sendBookPath(path: String, time: Long, usertoken: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(BookInfoHolder(path, time, usertoken))
        }
    }

    fun sendCurrentFolio(currentFolioID: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(CurrentFolio(currentFolioID))
        }
    }

    fun sendPageNumber(pageNumber: Int) {
        if (eventBus.isEnabled()) {
            eventBus.post(PageNumber(pageNumber))
        }
    }

    fun sendAnnotationText(annotationText: ScalableEditText) {
        if (eventBus.isEnabled()) {
            eventBus.post(AnnotationHolder(annotationText))
        }
    }

    /**
     * The editable flag travels together with the same view that sendAnnotationText posts alone.
     */
    fun sendAnnotationToggle(annotationView: ScalableEditText, editable: Boolean) {
        if (eventBus.isEnabled()) {
            eventBus.post(AnnotationEditor(annotationView, editable))
        }
    }

    /**
     * view is nullable and is posted as is, so a WatermarkIcon can carry only the text.
     */
    fun sendWatermark(view: PrintPageIconView?, watermarktext: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(WatermarkIcon(view, watermarktext))
        }
    }

    /**
     * The analytics payload is built and tracked before the bus check, so the BOOKOPEN event is
     * recorded even when nothing is posted. The suspend argument reaches only the posted
     * BookInfoHolder, and the analytics payload is the same either way.
     */
    fun openBook(book: ClientBookInfoInterface, suspend: Boolean) {
        // The payload holds a timestamp from Utils.getDateTime() and a SuspendData value of "0".
        val mobilePropJson = JSONObject()
        try {
            mobilePropJson.put("bookOpenTimestamp", Utils.getDateTime())
            mobilePropJson.put("SuspendData", "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The arguments are, in order: the event name string, the book id as a string, an empty
        // string, and the serialized JSON payload.
        AnalyticsManager.getInstance(mContext)
            .TrackEvent(
                EventName.BOOKOPEN.toString(),
                book.bookID.toString(),
                "",
                mobilePropJson.toString()
            )
        if (eventBus.isEnabled()) {
            eventBus.post(BookInfoHolder(book, suspend))
        }
    }

    /**
     * This method does the same analytics tracking as openBook, then posts with suspend fixed to
     * false. It behaves the same as calling openBook(book, false).
     */
    fun openBookDefault(book: ClientBookInfoInterface) {
        val mobilePropJson = JSONObject()
        try {
            mobilePropJson.put("bookOpenTimestamp", Utils.getDateTime())
            mobilePropJson.put("SuspendData", "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        AnalyticsManager.getInstance(mContext)
            .TrackEvent(
                EventName.BOOKOPEN.toString(),
                book.bookID.toString(),
                "",
                mobilePropJson.toString()
            )
        if (eventBus.isEnabled()) {
            eventBus.post(BookInfoHolder(book, false))
        }
    }

    /**
     * This is the two-argument form of sendBookPath, without a user token.
     */
    fun sendBookPathTime(path: String, time: Long) {
        if (eventBus.isEnabled()) {
            eventBus.post(BookInfoHolder(path, time))
        }
    }

    /**
     * The print page view and its folio id are posted together in a PrintPageView event.
     */
    fun sendPrintPage(printPageView: View, folioid: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(PrintPageView(printPageView, folioid))
        }
    }

    /**
     * sendFolioSelect and sendFolioOpen differ only in their event class: FolioIdCarrier or
     * FolioIdRef.
     */
    fun sendFolioSelect(folioId: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(FolioIdCarrier(folioId))
        }
    }

    fun sendFolioOpen(folioId: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(FolioIdRef(folioId))
        }
    }

    fun sendReload() {
        if (eventBus.isEnabled()) {
            eventBus.post(ReloadEvent())
        }
    }

    fun sendSearch(
        searchQuery: String,
        vo: SearchItemVO?,
        caseSensitive: Boolean,
        wholeWord: Boolean,
        forward: Boolean
    ) {
        if (eventBus.isEnabled()) {
            eventBus.post(SearchQueryState(searchQuery, vo, caseSensitive, wholeWord, forward))
        }
    }

    fun sendHighlightAdd(highlightObj: HighlightVO) {
        if (eventBus.isEnabled()) {
            eventBus.post(NewHighlight(highlightObj))
        }
    }

    /**
     * The popup view instance itself is posted, so receivers act on that exact
     * HighlightActionView.
     */
    fun sendHighlightAction(highlightActionView: HighlightActionView) {
        if (eventBus.isEnabled()) {
            eventBus.post(HighlightActionHolder(highlightActionView))
        }
    }

    fun sendButtonState(button: IconButton) {
        if (eventBus.isEnabled()) {
            eventBus.post(IconButtonHolder(button))
        }
    }

    fun sendViewShow(view: View) {
        if (eventBus.isEnabled()) {
            eventBus.post(ShownView(view))
        }
    }

    fun sendBookmarks(bookmarkVos: ArrayList<BookMarkVO>) {
        if (eventBus.isEnabled()) {
            eventBus.post(BookmarkListHolder(bookmarkVos))
        }
    }

    /**
     * The colour string is posted without any parsing or validation.
     */
    fun sendPenColor(selectedPenColor: String) {
        if (eventBus.isEnabled()) {
            eventBus.post(PenColorHolder(selectedPenColor))
        }
    }

    /**
     * The position is an Int that is passed through unchecked, just like the index in
     * sendPageIndex.
     */
    fun sendPosition(position: Int) {
        if (eventBus.isEnabled()) {
            eventBus.post(PositionValue(position))
        }
    }
}

package com.rentalio.pulltorefresh;

/**
 * Events a book page's scripts raise through the JS bridge: selections, highlight taps and the
 * page's other notices.
 */
public interface WebViewEventListener {

    void onTextEvent(String highlightId);

    void onRangeEvent(int min, int number);

    void onIndexedTextEvent(String highlightId, int min, int number);

    void onTripleTextEvent(String c1, String c2, String c3);

    /**
     * The flag comes with a transaction id here and with a highlight id in onFlagTextEvent.
     */
    void onFlagIdEvent(boolean enableFlag, long transactionId);

    void onFlagTextEvent(boolean enableFlag, String highlightId);

    void onEventB();

    void onTextEventB(String highlightId);

    void onRangeEventB(int min, int number);

    void onEventC();

    void onEventD();

    void onEventE();

    void onTextEventE(String highlightId);

    void onTextEventF(String highlightId);

    void onTextEventG(String highlightId);

    void onEventH();

    void onTextEventH(String highlightId);

    void onEventI();

    void onTextEventI(String highlightId);

    void onEventJ();

    void onTextEventK(String highlightId);

    void onTextEventL(String highlightId);

    void onTextEventM(String highlightId);

    /** The highlight or selection highlightId is gone from the page. */
    void onTextEventN(String highlightId);

    void onTextEventP(String highlightId);

    void onTextEventQ(String highlightId);

    void onTextEventR(String highlightId);

    void onTextEventS(String highlightId);

    /** A note is asked for on the selection highlightedText. */
    void onNoteRequestedFor(String highlightedText);

    /** The selection for a note: its range as {"start", "end"} word ids, and its text. */
    void onTextSelected(String range, String selectedText);

    /** The selection's range as {"start", "end"} word ids, for a highlight. */
    void onHighlightRangeReceived(String range);

    /** A highlight is pressed for editing; its rectangle is in density-independent pixels. */
    void onHighlightEditRequested(String type, String startWordID, String endWordID, int left, int top,
                                  int right, int bottom, int topLeft, int topRight);

    /** The highlight from startWordId to endWordId is tapped. */
    void onHighlightClicked(String startWordId, String endWordId);

    /** Where the selection is, in density-independent pixels. */
    void onSelectionPositioned(String nodeValue, float left, float top, float width, float height,
                               float right, float bottom);

    /** The page's content has loaded. */
    void onContentLoaded();
}

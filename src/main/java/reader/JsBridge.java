/*
 * Forwards calls from the page's scripts to a WebViewEventListener, with one method per event and
 * every argument passed through unchanged. The page can call only methods marked
 * @JavascriptInterface, so any new event method needs that annotation. Nothing here switches
 * threads, so the listener runs on the thread the call arrives on.
 */
package reader;

import android.webkit.JavascriptInterface;

import com.rentalio.pulltorefresh.WebViewEventListener;

import selection.SelectionListener;

/**
 * The page's "android" object: hands the selection and highlight events the page's scripts raise
 * to the listener. Scripts call it off the main thread.
 */
public class JsBridge implements SelectionListener {

    private final WebViewEventListener listener;

    public JsBridge(WebViewEventListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onTextEventN(String highlightId) {
        listener.onTextEventN(highlightId);
    }

    /**
     * The script's hidePopupIfActive call is passed on as onNoteRequestedFor, with the highlighted
     * text as its argument.
     */
    @JavascriptInterface
    public void hidePopupIfActive(String highlightedText) {
        listener.onNoteRequestedFor(highlightedText);
    }

    @JavascriptInterface
    public void onTextSelected(String range, String selectedText) {
        listener.onTextSelected(range, selectedText);
    }

    @JavascriptInterface
    public void onHighlightRangeReceived(String range) {
        listener.onHighlightRangeReceived(range);
    }

    /**
     * The four edges and the two extra values arrive as ints and are passed on as they are, with
     * no scaling.
     */
    @JavascriptInterface
    public void onHighlightEditRequested(String type, String startWordID, String endWordID, int left, int top,
                                         int right, int bottom, int topLeft, int topRight) {
        listener.onHighlightEditRequested(type, startWordID, endWordID, left, top, right, bottom, topLeft, topRight);
    }

    @JavascriptInterface
    public void onHighlightClicked(String startWordId, String endWordId) {
        listener.onHighlightClicked(startWordId, endWordId);
    }

    @JavascriptInterface
    public void onSelectionPositioned(String nodeValue, float left, float top, float width, float height,
                                      float right, float bottom) {
        listener.onSelectionPositioned(nodeValue, left, top, width, height, right, bottom);
    }

    @JavascriptInterface
    public void onContentLoaded() {
        listener.onContentLoaded();
    }
}

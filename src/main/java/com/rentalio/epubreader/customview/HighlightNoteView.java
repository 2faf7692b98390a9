/*
 * Shows one EPUB chapter in a paging web view and links the page's script events to native
 * highlight and note editing. setData reads the chapter file, decrypts it if the book is
 * encrypted, attaches the script bridge and loads the HTML. Callbacks from the page are moved onto
 * the UI thread, either by posting to paginationView or by sending numbered messages to
 * messageHandler; handleMessage then runs the page scripts or opens the popup editor. The
 * highlight being worked on is kept in currentHighlight, its word range in startWordId and
 * endWordId, and per-page counts in pageInfo; each save or delete path ends by writing through
 * DatabaseManager and clearing currentHighlight. setData must run before any callback that reads
 * pageInfo.
 */
package com.rentalio.epubreader.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.pulltorefresh.WebViewEventListener;

import pages.PageInfoVO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dialog.NoteDialogListener;
import notes.NoteActionListener;
import noteui.MobileNotePanel;
import noteui.NoteViewFactory;
import noteui.TabletNotePanel;
import reader.JsBridge;
import reader.ReaderSession;
import selection.SelectionListener;

/**
 * The callbacks left empty below are required by the implemented interfaces but do nothing here.
 */
public class HighlightNoteView extends LinearLayout implements
        WebViewEventListener, EpubPaginationView.PageChangeListener, HighlightEditor.Listener,
		NoteDialogListener, NoteActionListener {
	/**
	 * showNoteDialog casts this to Activity, so the view must be created with an Activity context.
	 */
	private Context context;
	/**
	 * Page position of this view; onPageChanged hides the progress bar only when it equals the
	 * reported current page.
	 */
	private int index;
	/**
	 * Bound to the main looper, so a message sent from any thread is handled by handleMessage on
	 * the UI thread, in the order it was sent.
	 */
	Handler messageHandler;
	/**
	 * Created once per note container by showNotePanel and reused while the container holds it.
	 */
	private View panelView;
	/**
	 * Replaced on every setData; after onContentLoaded the same object also serves as
	 * selectionListener.
	 */
	private JsBridge javascriptBridge;
	/**
	 * Device-pixel positions: popupX and popupY come from onHighlightEditRequested, the selection
	 * box from onSelectionPositioned.
	 */
	private int popupX, popupY, selectionLeft, selectionTop, selectionRight,
			selectionBottom;
	/**
	 * Last range received from the page, a JSON object whose "start" and "end" values are numeric
	 * strings.
	 */
	private String highlightJson;
	private HighlightEditor highlightEditor;
	/**
	 * Key in the form "start_end", read by message 404 when it clears a mark.
	 */
	private String highlightKey;
	/**
	 * Passed to the page's findString after each page change, but only while searchActive is true.
	 */
	private String searchText;
	private String searchOptions;
	private View rightPagerButton;
	private View leftPagerButton;
	private RelativeLayout animationContainer;
	private ProgressBar progressBar;
	private boolean searchActive;
	/**
	 * Debounces selection events; a cancelled Timer cannot schedule again, so
	 * onSelectionPositioned replaces it after each cancel.
	 */
	private Timer delayTimer;
	public int getIndex() {
		return index;
	}

	/**
	 * Joins the lines with "\n" after each one, including the last, so every line ending becomes
	 * "\n". An empty stream gives "". The stream is decoded with the platform default charset and
	 * closed when reading ends.
	 */
	public String readStream(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String readLine;
		while ((readLine = reader.readLine()) != null) {
			sb.append(readLine).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	private EpubPaginationView paginationView;

	private RelativeLayout touchView;
	private PopupWindow popupWindow;
	/**
	 * Highlight under edit, or null between operations. New ones are built in onNoteRequested and
	 * onHighlightImportanceChanged, and stored ones are loaded by the click and edit callbacks.
	 * Commit, save, delete and cancel reset it to null. Several callbacks dereference it without a
	 * check, so they expect it to be set.
	 */
	private HighlightVO currentHighlight;
	/**
	 * Set by setData; its highlight, note and shared counters are changed in place on commit and
	 * delete.
	 */
	private PageInfoVO pageInfo;
	/**
	 * Word ids bounding the current range; set to -1 after a confirmed highlight delete.
	 */
	private int startWordId;
	private int endWordId;

	/**
	 * Builds the progress bar, a pagination view that fills the parent, and the editor inside a
	 * popup. touchView and animationContainer are not set here.
	 */
	public HighlightNoteView(Context context) {
		super(context);
		this.context = context;
		messageHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
		addView(progressBar = new ProgressBar(context));
		addView(paginationView = new EpubPaginationView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		highlightEditor = new HighlightEditor(context, this);
		// The last argument makes the popup focusable, so it takes input focus while shown.
		popupWindow = new PopupWindow(highlightEditor, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		delayTimer = new Timer();
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		super.onCreateContextMenu(menu);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

    private Dialog noteDialog;

    public RelativeLayout getTouchView() {
		return touchView;
	}

	@Override
	public void onShareRequested(String selectedText) {
		// Sharing runs through the handler so that dismissing the popup and reading the selection
		// both happen on the UI thread.
		messageHandler.sendEmptyMessage(411);

	}

	@Override
	public void onNoteRequested() {
		// No highlight yet: a fresh unsaved one is built, and message 407 asks the page for the
		// selection. The page answers through onTextSelected, which fills in the range and text
		// and opens the note dialog.
		if (currentHighlight == null) {
			currentHighlight = new HighlightVO();
			currentHighlight.setImportant(false);
			currentHighlight.setChapterId(pageInfo.getChapterID());
			currentHighlight.setChapterName(pageInfo.getChaptertittle());

			currentHighlight.setDateTime(Utils.getDateTime());

			currentHighlight.setFolioID("" + pageInfo.getChapterID());
			currentHighlight.setMode("N");
			currentHighlight.setSyncStatus(false);
			currentHighlight.setCreatedByUserVO(GlobalDataHolder.getInstance()
					.getUserVO());
			currentHighlight.setCommentVos(new ArrayList<>());
			currentHighlight.setActionTakenStatus("Y");
			currentHighlight.setSharedDataChanged(false);
			messageHandler.sendEmptyMessage(407);
		} else {
			// Existing highlight: its range is already known, so message 405 opens the note dialog
			// directly.
			startWordId = currentHighlight.getStartWordId();
			endWordId = currentHighlight.getEndWordId();
			currentHighlight.isImportant();
			JSONObject object = new JSONObject();
			try {
				object.put("start", "" + startWordId);
				object.put("end", "" + endWordId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			messageHandler.sendEmptyMessage(405);

		}
		// The flag tells updateHighlightCounts in "shared" mode to count this note once; that call
		// then clears it.
		currentHighlight.setFirstHighlightNote(true);
		dismissPopup();

	}

	@Override
	public void confirmNoteDelete() {
		// On yes, the stored row is updated or deleted only when the highlight has a local row
		// (local id not -1). The mark is then cleared through message 404 using a key built from
		// the ids; for example, ids 12 and 30 give "12_30".
		DialogUtils.showYesNoAlert(currentHighlight, context, context
				.getResources().getString(R.string.delete_note_title), context
				.getResources().getString(R.string.delete_note_message), new OnDialogYesNoActionListner() {

			@Override
			public void onPostiveClick(Object item) {
				dismissNoteDialog();
				if (currentHighlight.getLocalID() != -1) {
					updateHighlightRecord();
				}

				startWordId = currentHighlight.getStartWordId();
				endWordId = currentHighlight.getEndWordId();
				highlightKey = startWordId + "_" + endWordId;
				messageHandler.sendEmptyMessage(404);
				currentHighlight = null;
			}

			@Override
			public void onNegativeClick(Object item) {

			}
		});
	}

	// save the note, inserting or updating its highlight
	@Override
	public void saveNote() {
		// The mode is "M" for a highlight the server already knows (UGC id above 0) and "N"
		// otherwise. onNoteSaved reads currentHighlight, so it must run before the field is
		// cleared.
		currentHighlight.setSyncStatus(false);
		currentHighlight.setSharedDataChanged(true);
		if (currentHighlight.getUGCID() > 0) {
			currentHighlight.setMode("M");
		} else {
			currentHighlight.setMode("N");
		}
		onNoteSaved(currentHighlight.getNoteData(),
				currentHighlight.isImportant());
		GlobalDataHolder.getInstance().broadcastRefresh();
		currentHighlight = null;
		noteDialog = null;
	}

	@Override
	public void onTextEventN(final String highlightId) {
		// The popup is dismissed only once onContentLoaded has set selectionListener.
		paginationView.post(new Runnable() {
			@Override
			public void run() {
				if (selectionListener != null) {
					dismissPopup();
				}
			}
		});

	}

	@Override
	public void onNoteRequestedFor(final String highlightedText) {
		// currentHighlight must already be set. The text is trimmed, and the dialog opens on the
		// UI thread.
		currentHighlight.setHighlightedText(highlightedText.trim());
		paginationView.post(new Runnable() {
			@Override
			public void run() {
				showNoteDialog();
			}
		});
	}

	@Override
	public void onTextSelected(String range, final String selectedText) {
		paginationView.post(new Runnable() {

			@Override
			public void run() {

				// For example, {"start":"12","end":"30"} gives the range 12 to 30. Only
				// JSONException is caught, so a non-numeric value makes Integer.parseInt throw
				// NumberFormatException out of the runnable.
				highlightJson = range;
				try {
					JSONObject object = new JSONObject(highlightJson);
					startWordId = Integer.parseInt(object.getString("start"));
					endWordId = Integer.parseInt(object.getString("end"));
					currentHighlight.setStartWordId(startWordId);
					currentHighlight.setEndWordId(endWordId);
					currentHighlight.setHighlightedText(selectedText);
					showNoteDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void onHighlightRangeReceived(final String range) {
		paginationView.post(new Runnable() {

			@Override
			public void run() {

				highlightJson = range;
				try {
					JSONObject object = new JSONObject(highlightJson);
					startWordId = Integer.parseInt(object.getString("start"));
					endWordId = Integer.parseInt(object.getString("end"));
					currentHighlight.setStartWordId(startWordId);
					currentHighlight.setEndWordId(endWordId);
					// Message 400 then marks the range on the page and inserts the highlight if it
					// has no local row yet.
					messageHandler.sendEmptyMessage(400);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void onHighlightEditRequested(String type, String startWordID,
			String endWordID, int left, int top, int right, int bottom,
			int topLeft, int topRight) {
		paginationView.post(new Runnable() {
			@Override
			public void run() {
				// Message 402 is queued on the same UI thread and runs only after this runnable
				// returns, so it sees the popupX and popupY assigned below.
				highlightEditor.setOnEditMode(true);
				messageHandler.sendEmptyMessage(402);
				// The first stored row matching the word range, book, user and chapter becomes
				// current; with no match currentHighlight keeps its previous value.
				if ( DatabaseManager.getInstance(
						context).getHighlightByID(
								Integer.parseInt(startWordID),
								Integer.parseInt(endWordID),
								GlobalDataHolder.getInstance().getBookVO().getBookID(),
								GlobalDataHolder.getInstance().getUserVO().getUserID(),
								pageInfo.getChapterID()).size()>0) {
					currentHighlight = DatabaseManager.getInstance(
							context).getHighlightByID(
									Integer.parseInt(startWordID),
									Integer.parseInt(endWordID),
									GlobalDataHolder.getInstance().getBookVO().getBookID(),
									GlobalDataHolder.getInstance().getUserVO().getUserID(),
									pageInfo.getChapterID()).get(0);
				}
				
				// Page coordinates are scaled by screen density, and y is lifted 15 px; at density
				// 2.0, left 100 and top 50 give (200, 85).
				popupX = (int) (left * getResources().getDisplayMetrics().density);
				popupY = (int) (top * getResources().getDisplayMetrics().density) - 15;
			}
		});

	}

	@Override
	public void onHighlightClicked(final String startWordId,
			final String endWordId) {

		paginationView.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<HighlightVO> highlightColl = DatabaseManager
						.getInstance(context).getHighlightByID(
								Integer.parseInt(startWordId),
								Integer.parseInt(endWordId),
								GlobalDataHolder.getInstance().getBookVO().getBookID(),
								GlobalDataHolder.getInstance().getUserVO().getUserID(),
								pageInfo.getChapterID());
				// A click on a highlight with no stored row opens nothing.
				if (highlightColl.isEmpty()) {
					return;
				}
				currentHighlight = highlightColl.get(0);
				showNoteDialog();
			}
		});
	}

	@Override
	public void onHighlightCancelled() {
		// Clearing the flag keeps a cancelled first note out of the note count. This needs a
		// non-null currentHighlight.
		currentHighlight.setFirstHighlightNote(false);
		dismissNoteDialog();
		currentHighlight = null;
	}

	

	@Override
	public void onTextEvent(String highlightId) {

	}

	@Override
	public void onRangeEvent(int min, int number) {

	}

	@Override
	public void onIndexedTextEvent(String highlightId, int min, int number) {

	}

	@Override
	public void onTripleTextEvent(String c1, String c2, String c3) {

	}

	@Override
	public void onFlagIdEvent(boolean enableFlag, long transactionId) {

	}

	@Override
	public void onFlagTextEvent(boolean enableFlag, String highlightId) {

	}

	@Override
	public void onEventB() {

	}

	@Override
	public void onTextEventB(String highlightId) {

	}

	@Override
	public void onRangeEventB(int min, int number) {

	}

	@Override
	public void onEventC() {

	}

	@Override
	public void onEventD() {

	}

	@Override
	public void onEventE() {

	}

	@Override
	public void onTextEventE(String highlightId) {

	}

	@Override
	public void onTextEventF(String highlightId) {

	}

	@Override
	public void onTextEventG(String highlightId) {

	}

	@Override
	public void onEventH() {

	}

	@Override
	public void onTextEventH(String highlightId) {

	}

	@Override
	public void onEventI() {

	}

	@Override
	public void onTextEventI(String highlightId) {

	}

	@Override
	public void onEventJ() {

	}

	@Override
	public void onTextEventK(String highlightId) {

	}

	@Override
	public void onTextEventL(String highlightId) {

	}

	@Override
	public void onTextEventM(String highlightId) {

	}

	@Override
	public void onTextEventP(String highlightId) {

	}

	@Override
	public void onTextEventQ(String highlightId) {

	}

	@Override
	public void onTextEventR(String highlightId) {
	}

	@Override
	public void onTextEventS(String highlightId) {
	}

	/**
	 * A highlight the server knows (UGC id above 0) is kept but marked "D" and unsynced, so the
	 * deletion can be sent later. A highlight known only locally has its row removed and no
	 * counters change.
	 */
	public void updateHighlightRecord() {

		if (currentHighlight.getUGCID() > 0) {
			currentHighlight.setDateTime(Utils.getDateTime());
			currentHighlight.setSyncStatus(false);
			currentHighlight.setMode("D");
			DatabaseManager.getInstance(context).updateHighlight(
					currentHighlight,
					GlobalDataHolder.getInstance().getUserVO().getUserID());

			// Page counters change only for highlights without note text. The deleted counter
			// always goes up, while the live counter goes down only while it is positive.
			if (currentHighlight.getNoteData().isEmpty()) {
				if (currentHighlight.isImportant()) {
					pageInfo.setDeletedImportantCount(pageInfo.getDeletedImportantCount() + 1);
				} else {
					pageInfo.setDeletedHighlightCount(pageInfo.getDeletedHighlightCount() + 1);
				}
				if (currentHighlight.isImportant()) {
					if (pageInfo.getImportantCount() > 0) {
						pageInfo.setImportantCount(pageInfo.getImportantCount() - 1);
					}
				} else {
					if (pageInfo.getHighlightCount() > 0) {
						pageInfo.setHighlightCount(pageInfo.getHighlightCount() - 1);
					}
				}
			}

		} else {
			DatabaseManager.getInstance(context).deleteUGCData(
					currentHighlight);
		}
	}

	@Override
	public void onPageChanged(int currentPage) {
		// The search is reapplied on every page change. Its text is escaped by toJsString; KitKat
		// and later use evaluateJavascript, and older versions load a "javascript:" URL.
		String funCall;
		if (searchActive) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {


				funCall = "findString(" + toJsString(searchText) + ","
						+ toJsString(searchOptions) + ")";

				paginationView
						.evaluateJavascript(
								funCall,
								new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String value) {

									}
								});
			} else {
				funCall = "javascript:findString(" + toJsString(searchText)
						+ "," + toJsString(searchOptions) + ")";
				paginationView.loadUrl(funCall);
			}
		}
		// The scroll mode is reapplied on each page change so it follows any change to
		// Utils.READER_ORIENTATION.
		applyScrollMode();
		if (index == currentPage) {
			progressBar.setVisibility(View.GONE);
		}
	}

	private static String toJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}

	public void dismissPopup() {
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	/**
	 * The field is cleared only when the dialog was showing; a hidden dialog stays referenced.
	 */
	public void dismissNoteDialog() {
		if (noteDialog != null && noteDialog.isShowing()) {
			noteDialog.dismiss();
			noteDialog = null;
		}
	}

	/**
	 * Message 400 reads startWordId and endWordId when it runs, so callers set both fields first.
	 */
	public void sendHighlightRange() {
		JSONObject object = new JSONObject();
		try {
			object.put("start", "" + startWordId);
			object.put("end", "" + endWordId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		messageHandler.sendEmptyMessage(400);
	}

	public void setData(PageInfoVO pageInfo) {
		try {
			this.pageInfo = pageInfo;
			GlobalDataHolder.getInstance().setCurrentPageVO(this.pageInfo);
			String chapterPath = ReaderSession.getInstance().getBook().getContentPath()
					+ pageInfo.getChapterName();
			String url = "file://" + chapterPath;
			File chapterFile = new File(chapterPath);
			String htmlString = readStream(new FileInputStream(chapterFile));
			if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
				htmlString = ContentDecryptor
						.decrypt(htmlString, pageInfo.getChapterName());
			}
			// A JavaScript interface takes effect on the next page load, so it is attached before
			// the HTML is loaded.
			attachJavascriptInterface();
			paginationView.loadDataWithBaseURL(url, htmlString,
                    "text/html", "UTF-8", null);
			paginationView.setPageChangeListener(this, pageInfo.getChapterID());
			GlobalDataHolder.getInstance().setCurrentView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onContentLoaded() {
		paginationView.post(new Runnable() {
			@Override
			public void run() {
				// From here on, onTextEventN may dismiss the popup.
				selectionListener = javascriptBridge;
			}
		});

	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPagerOrientation(int i) {
		// Visibility follows Utils.READER_ORIENTATION: 0 hides both buttons, and any other value
		// shows them.
		if (Utils.READER_ORIENTATION == 0) {
			leftPagerButton.setVisibility(View.GONE);
			rightPagerButton.setVisibility(View.GONE);
		} else {
			leftPagerButton.setVisibility(View.VISIBLE);
			rightPagerButton.setVisibility(View.VISIBLE);
		}

	}

	public void applyScrollMode() {

		// Orientation 0 turns vertical scrolling off; any other value turns it on.
		if (Utils.READER_ORIENTATION == 0) {
			paginationView.setVerticleScroll(false);
		} else {
			paginationView.setVerticleScroll(true);
		}
	}

	private SelectionListener selectionListener;

	public void showNotePanel() {
		Animation animSlideInLeft = AnimationUtils.loadAnimation(context,
				R.anim.in_from_right);
		animSlideInLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		// animationContainer must already be set (onNoteSubmitted sets it), and a panel is added
		// only when it is empty.
		if (animationContainer.getChildCount() == 0)

		{
			panelView = new NoteViewFactory().createNotePanel(context,
					HighlightNoteView.this, currentHighlight);
			animationContainer.addView(panelView);
		}
		// The panel is refreshed only for player types "mobile" and "tabenterprise", compared
		// ignoring case; any other value skips the refresh.
		String playerType = Utils.getSharedPreferenceStringValue(context, "myPrefs",
				"player_type", "");
		if (playerType.equalsIgnoreCase("mobile")) {
			((MobileNotePanel) panelView).refresh();
		} else if (playerType.equalsIgnoreCase("tabenterprise")) {
			((TabletNotePanel) panelView).refresh();
		}
		panelView.startAnimation(animSlideInLeft);
		animationContainer.setVisibility(View.VISIBLE);
	}

	public void commitHighlight() {
		// A local id of -1 means no row exists yet, so the highlight is inserted. Without note
		// text, the added counter always rises. The live counter rises only when the first class
		// has a non-empty id. With note text, the note counters are updated instead.
		if (currentHighlight.getLocalID() == -1) {

			DatabaseManager.getInstance(context).insertHighlight(
					currentHighlight,
					GlobalDataHolder.getInstance().getBookVO().getBookID(),
					GlobalDataHolder.getInstance().getUserVO().getUserID());
			PageInfoVO pageVO = pageInfo;

			if (currentHighlight.getNoteData().isEmpty()) {
				if (currentHighlight.isImportant()) {
					pageVO.setAddedImportantCount(pageVO.getAddedImportantCount() + 1);
				} else {
					pageVO.setAddedHighlightCount(pageVO.getAddedHighlightCount() + 1);
				}
				if (GlobalDataHolder.getInstance().getClassList()!=null&&GlobalDataHolder.getInstance().getClassList().size() > 0
						&& !GlobalDataHolder.getInstance().getClassList()
								.get(0).getClassId().isEmpty()) {

					if (currentHighlight.isImportant()) {
						pageVO.setImportantCount(pageVO.getImportantCount() + 1);
					} else {
						pageVO.setHighlightCount(pageVO.getHighlightCount() + 1);
					}
				}
			} else {
				updateHighlightCounts("add", currentHighlight);
			}
		} else {
			// An existing row gets a new timestamp and is marked unsynced. Note counts are updated
			// before the row is written.
			currentHighlight.setDateTime(Utils.getDateTime());
			currentHighlight.setSyncStatus(false);

			if (currentHighlight.getUGCID() > 0) {
				currentHighlight.setMode("M");
			}
			if (!currentHighlight.getNoteData().isEmpty()) {
				updateHighlightCounts("shared", currentHighlight);
			}
			DatabaseManager.getInstance(context).updateHighlight(
					currentHighlight,
					GlobalDataHolder.getInstance().getUserVO().getUserID());
		}
		currentHighlight = null;

	}

	public void attachJavascriptInterface() {
		javascriptBridge = new JsBridge(this);
		// "android" is the global name under which page scripts reach the bridge.
		paginationView.addJavascriptInterface(javascriptBridge, "android");
	}

	public void showNoteDialog() {
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread;
        // callers post to the UI thread first. After 500 ms, any open dialog is replaced. The
        // finishing check is repeated before show because the activity may finish while the dialog
        // is being built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (noteDialog != null && noteDialog.isShowing()) {
                        noteDialog.dismiss();
                    }

                    if (context != null && !((Activity) context).isFinishing()) {
                        noteDialog = new NoteViewFactory().createNoteDialog(
                                context,
                                R.style.DialogThemeTransparent,
                                HighlightNoteView.this,
                                currentHighlight,
                                false,
                                true
                        );

                        if (noteDialog != null && !((Activity) context).isFinishing()) {
                            noteDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },500);
	}

	@Override
	public void confirmHighlightDelete() {
		// On yes: if a highlight is current, its row is updated or deleted when stored, the mark
		// is cleared directly through script, and the ids are reset to -1.
		DialogUtils.showYesNoAlert(currentHighlight, context, context
				.getResources().getString(R.string.delete_note_title), context
				.getResources().getString(R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {

			@Override
			public void onPostiveClick(Object item) {
				dismissPopup();
				if (currentHighlight != null) {
					startWordId = currentHighlight.getStartWordId();
					endWordId = currentHighlight.getEndWordId();

					if (currentHighlight.getLocalID() != -1) {
						updateHighlightRecord();

					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						String message = "clearHighlight('" + startWordId
								+ "_" + endWordId + "')";

						paginationView.evaluateJavascript(message,
								new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String s) {

									}
								});
					} else {
						String message = "javascript:clearHighlight('"
								+ startWordId + "_" + endWordId + "')";

						paginationView.loadUrl(message);
					}
					currentHighlight = null;
					startWordId = -1;
					endWordId = -1;
				}
			}

			@Override
			public void onNegativeClick(Object item) {

			}
		});
	}

	public void hideAnimatedPanel() {
		Animation animSlideOutRight = AnimationUtils.loadAnimation(context,
				R.anim.out_to_right);
		// With no panel, nothing happens. Otherwise the container is hidden only when the
		// slide-out ends, so the animation stays visible.
		if (panelView != null) {

			animSlideOutRight
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {

							animationContainer.setVisibility(View.GONE);
						}
					});
			panelView.startAnimation(animSlideOutRight);
		}
	}

	@Override
	public void onPanelClose() {
		hideAnimatedPanel();
	}

	@Override
	public void onNoteSubmitted(final String message,
			final RelativeLayout container) {
		// A message of only whitespace is rejected with a toast; otherwise the untrimmed text is
		// stored. A highlight not marked important gets the first highlight colour.
		if (!TextUtils.isEmpty(message.trim())) {
			currentHighlight.setNoteData(message);
			if (!currentHighlight.isImportant()) {
				currentHighlight.setColor("#"
						+ context
								.getResources()
								.getString(R.string.highlight_color_1));
			}

			// An empty class list shows the expired-token toast and the panel is not opened.
			if (GlobalDataHolder.getInstance().getClassList().isEmpty()) {
				DialogUtils.displayToast(context,context.getResources()
						.getString(R.string.server_token_expired_msg), Toast.LENGTH_SHORT,Gravity.CENTER);
			} else {
				animationContainer = container;
				showNotePanel();
			}
		} else {
			DialogUtils.displayToast(context,context.getResources().getString(
					R.string.note_empty_msg), Toast.LENGTH_SHORT,Gravity.CENTER);
		}
	}

	@Override
	public void onNoteSaved(String noteData, boolean important) {
		// sendHighlightRange only queues message 400, and commitHighlight then clears
		// currentHighlight. When this runs on the UI thread, the queued 400 finds no unsaved
		// highlight, so it only draws the mark.
		startWordId = currentHighlight.getStartWordId();
		endWordId = currentHighlight.getEndWordId();
		currentHighlight.setNoteData(noteData.trim());
		currentHighlight.setImportant(important);
		sendHighlightRange();
		dismissNoteDialog();
		commitHighlight();

	}

	@Override
	public void onSelectionPositioned(final String nodeValue, final float left,
			final float top, final float width, final float height, final float right, final float bottom) {
		paginationView.post(new Runnable() {

			@Override
			public void run() {

				// A selection whose bottom, in device pixels, lies past the screen height is
				// replaced by a 10 by 10 box at the screen centre. For example, at density 3 a
				// bottom of 800 gives 2400, which is past a 2340 px screen.
				DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
				int deviceWidth = displaymetrics.widthPixels;
				int deviceHeight = displaymetrics.heightPixels;
				int yInPixels = (int) (bottom * getResources()
						.getDisplayMetrics().density);

				// selection below the visible screen: centre the popup instead
				if (deviceHeight < yInPixels) {
					selectionLeft = deviceWidth / 2;
					selectionTop = deviceHeight / 2;
					selectionRight = selectionLeft + 10;
					selectionBottom = selectionTop + 10;

				} else {
					selectionLeft = (int) (left * getResources()
							.getDisplayMetrics().density);
					selectionTop = (int) (top * getResources()
							.getDisplayMetrics().density) - 10;
					selectionRight = (int) (right * getResources()
							.getDisplayMetrics().density);
					selectionBottom = (int) (bottom * getResources()
							.getDisplayMetrics().density);

				}
				// Each new position cancels the pending task, so a burst of selection events opens
				// the editor once, 200 ms after the last one.
				delayTimer.cancel();
				delayTimer = new Timer();
				TimerTask task = new DelayedHandlerTask();
				delayTimer.schedule(task, 200);

			}

		});

	}

	@Override
	public void onNoteTextChanged(String text) {
		// Only the highlighted text changes here, trimmed; message 403 then redraws the mark.
		if (currentHighlight != null) {
			currentHighlight.setHighlightedText(text.trim());
		}
		messageHandler.sendEmptyMessage(403);

	}

	@Override
	public void onHighlightImportanceChanged(boolean important) {
		// New highlight: message 408 asks the page for the range, and onHighlightRangeReceived
		// then queues 400 to draw and insert it. Existing highlight: only its importance changes,
		// and message 403 restyles the mark.
		if (currentHighlight == null) {
			currentHighlight = new HighlightVO();
			currentHighlight.setImportant(important);
			currentHighlight.setChapterId(pageInfo.getChapterID());
			currentHighlight.setChapterName(pageInfo.getChaptertittle());

			currentHighlight.setDateTime(Utils.getDateTime());

			currentHighlight.setFolioID("" + pageInfo.getChapterID());
			currentHighlight.setMode("N");
			currentHighlight.setSyncStatus(false);
			currentHighlight.setCreatedByUserVO(GlobalDataHolder.getInstance()
					.getUserVO());
			currentHighlight.setCommentVos(new ArrayList<>());
			currentHighlight.setActionTakenStatus("Y");
			currentHighlight.setSharedDataChanged(false);
			messageHandler.sendEmptyMessage(408);
		

		} else {

			startWordId = currentHighlight.getStartWordId();
			endWordId = currentHighlight.getEndWordId();
			currentHighlight.setImportant(important);

			messageHandler.sendEmptyMessage(403);

		}
		if (currentHighlight != null) {
			highlightEditor.setOnEditMode(true);
		}
	}

	/**
	 * "add": the note count rises by one, and the shared-highlight count rises when the note is
	 * not shared but has share entries. "shared": the same share rule applies, and the note count
	 * rises only while the first-note flag is set, which is then cleared. "deleted": the
	 * shared-note count rises, and the decreased shared-highlight count is written only if it
	 * stays positive. Any other mode changes nothing.
	 */
	public void updateHighlightCounts(String mode, HighlightVO hightlightVo) {

		PageInfoVO pageVO = pageInfo;
		int numNotes = pageVO.getNoteCount();
		int numSharedNotes = pageVO.getSharedNoteCount();
		int numSharedHighlights = pageVO.getSharedHighlightCount();

		if (mode.equals("add")) {
			numNotes++;
			pageVO.setNoteCount(numNotes);
			if (!hightlightVo.isNoteShared()
					&& hightlightVo.getUserShareColl().size() > 0) {
				numSharedHighlights++;
				pageVO.setSharedHighlightCount(numSharedHighlights);
			}
		} else if ((mode.equals("shared"))) {

			if (!hightlightVo.isNoteShared()
					&& hightlightVo.getUserShareColl().size() > 0) {
				numSharedHighlights++;
				pageVO.setSharedHighlightCount(numSharedHighlights);
			}

			if (hightlightVo.isFirstHighlightNote()) {
				numNotes++;
				pageVO.setNoteCount(numNotes);
				hightlightVo.setFirstHighlightNote(false);
			}

		} else if (mode.equals("deleted")) {

			if (numNotes >= 0) {
				numSharedHighlights--;
				numSharedNotes++;
				pageVO.setSharedNoteCount(numSharedNotes);
				if (numSharedHighlights > 0) {
					pageVO.setSharedHighlightCount(numSharedHighlights);
				}
			}
		}

	}

	public void setSize(int currentSize) {

	}

	/**
	 * Does on the main thread what the view's parts ask for: 400 marks the range startWordId to
	 * endWordId on the page and stores a new highlight that has none yet; 402 opens the highlight
	 * editor at the tapped highlight; 403 restyles the current highlight's mark; 404 clears the
	 * mark highlightKey; 405 opens the note dialog; 407 and 408 ask the page for the selection,
	 * which it answers with onTextSelected and onHighlightRangeReceived; 409 opens the highlight
	 * editor for a new highlight at the selection; 411 shares the selected text.
	 */
	private boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 400:
				// The highlight is inserted only when it has no local row, so redrawing a stored
				// mark does not insert it twice.
				paginationView.evaluateJavascript("addHighlight('" + startWordId + "_" + endWordId + "')", null);
				if (currentHighlight != null && currentHighlight.getLocalID() == -1) {
					commitHighlight();
					dismissPopup();
				}
				break;
			case 402:
				showHighlightEditor(popupX, popupY);
				break;
			case 403:
				if (currentHighlight != null) {
					paginationView.evaluateJavascript("updateHighlight('" + currentHighlight.getStartWordId() + "_"
							+ currentHighlight.getEndWordId() + "'," + currentHighlight.isImportant() + ")", null);
				}
				break;
			case 404:
				paginationView.evaluateJavascript("clearHighlight('" + highlightKey + "')", null);
				break;
			case 405:
				showNoteDialog();
				break;
			case 407:
				paginationView.evaluateJavascript("sendSelectedText()", null);
				break;
			case 408:
				paginationView.evaluateJavascript("sendSelectionRange()", null);
				break;
			case 409:
				currentHighlight = null;
				highlightEditor.setOnEditMode(false);
				showHighlightEditor(selectionLeft, selectionTop);
				break;
			case 411:
				dismissPopup();
				// evaluateJavascript returns the result as a JSON-encoded string; shareText
				// decodes it.
				paginationView.evaluateJavascript("window.getSelection().toString()", this::shareText);
				break;
		}
		return true;
	}

	private void showHighlightEditor(int x, int y) {
		dismissPopup();
		popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
	}

	private void shareText(String jsonText) {
		try {
			// Wrapping the value in brackets lets JSONArray decode the quoted JSON string; for
			// example, "a\nb" becomes a, a newline, then b.
			Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, new JSONArray("[" + jsonText + "]").getString(0));
			context.startActivity(Intent.createChooser(intent, null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the Timer's own thread, so it only sends message 409 and leaves the UI work to the
	 * main looper.
	 */
	private class DelayedHandlerTask extends TimerTask {
		@Override
		public void run() {
			messageHandler.sendEmptyMessage(409);
		}
	}
}

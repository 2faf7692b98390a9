/*
 * Keeps reader-wide state in one shared object that is created on first use: mode flags, current
 * page and folio identifiers, search results, audio-sync buffers, annotation views, per-folio
 * highlight, pen and markup lists, and two separate page-history mechanisms. Most members are
 * plain accessors. Some of them write through to GlobalDataManager or GlobalDataHolder, and some
 * read only from those holders, so a local field and its getter can disagree. The first history
 * mechanism is a list with a count, used by updateHistory, getNextPage and getPreviousPage. The
 * second is a stack with a static cursor, used by updatePageHistory, getNextHistoryPage and
 * getPreviousHistoryPage. destroy() empties the per-book caches but keeps the instance, the flags
 * and several collections.
 */
package com.rentalio.commons.sdkDatamodel;

import android.content.Context;
import android.graphics.RectF;
import android.util.Pair;
import android.view.View;

import config.ConfigChangeListener;

import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkVideoView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.datamodel.AudioVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.reflowableViewPager.ReflowWebViewParser;

import pages.PageInfoVO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Instances come only from getInstance(), because the constructor is private. destroy() from
 * IDestroyable empties caches but never drops the shared reference.
 */
public class SDKManager implements IDestroyable {
   /**
    * Filled lazily by getInstance() and never set back to null anywhere in this class, so it lives
    * for the whole process.
    */
   private static SDKManager instance;
   /**
    * Cursor into historyStack, where -1 means no entry is current. It is static and public, so any
    * caller can move it directly. The constructor also resets it to -1, keeping it in step with
    * the freshly created empty stack.
    */
   public static int mCurserPosition = -1;
   private ArrayList<String> bookMPOFolioList;
   private boolean publisherChecked;
   private ArrayList<LinkVideoView> clickedMPOList;
   private boolean isbnChecked;
   private boolean glossaryMarkupRequired;
   private ArrayList<LinkVideoView> clickedAudioSyncList;
   private boolean categoryChecked;
   private int selectedItemPosition;
   private long totalTimeSpend;
   private int pageIndexforAudioSync;
   private boolean tampered;
   private long numberOfPagesRead;
   private String roleName;
   private String bookPath;
   private String selectionRangeColor;
   private long averageTimeFromServer;
   private boolean teacherExclusive;
   private ArrayList<TableOfExternalResourcesVo> externalResourcesCollection;
   private int totalNumberOfCFI;
   private boolean encrypt;
   private KitabooFixedBook.ReadAloudType readAloudType;
   private boolean pageTouched;
   private int currentCFIDCount;
   private EBookType readerType;
   private ArrayList<UserChapterVO> internalResources;
   private double totalTimeSpent;
   private String bookMode;
   private int searchIndex;
   private boolean readAloudModeReqOnNavigation;
   private double numberOfCFIDRead;
   private String baseUrlReflowableEpub;
   private int zoomLevel;
   private double calculatedAverageTime;
   private String reflowableEpubDirection;
   private boolean pageScrollFeatureOn;
   private HashMap<String, UserPageVO> userHashmap;
   private boolean setttingPanelClicked;
   private int seekbarTouchMotion;
   private Context mainContext;
   private String cfiBookMarkPath;
   private ScalableEditText activatedAnnotationVO;
   private TableOfContent reflowableTOC;
   private float horizontalY;
   private LinkedList<AudioSyncWordInfo> audioSyncSrcList;
   private int widthToBeReduced;
   private boolean elasticSearchActive;
   private String currentFontSize;
   private int heightToBeReduced;
   private boolean addShowing;
   private String currentReaderMode;
   private ParentPageScrollSeekbarView parentpageScrollSeekbarView;
   private String clientUserType;
   private String scrollX;
   private boolean addCountStart;
   private boolean epubEncryptionMode;
   private boolean textAnnotationEnable;
   private boolean protractorEnable;
   private boolean mathequationRequiredNewIcon;
   private String currentFolioId;
   private PageInfoVO currentReflowablePageVO;
   private boolean onScrollCalled;
   private boolean audioTextTapped;
   private boolean prevClicked;
   private String epubEncryptionType;
   private String currentPageRange;
   private boolean bLevelPageCountEnable;
   private float currentScale;
   private String currentPageCFI;
   private boolean cLevelPageCountEnabled;
   private float minimumScale;
   private boolean onTobitemclick;
   private boolean lastSwipeAudioInProgress;
   private boolean bookLastVisitedSuccess;
   private boolean thisRTLLayout;
   private String selectedLanguage;
   private float parentTouchEventX;
   private String openTimeStampOfCFID;
   private boolean fromUserTouch;
   private boolean sadanClient;
   private int pageIDForAudioSync;
   private float parentTouchEventY;
   /**
    * Boxed and never initialised, so it stays null until setmIsReaderModeChanged runs. A caller
    * that unboxes the getter's result before that gets a NullPointerException.
    */
   private Boolean readerModeChanged;
   private boolean autoChapterChanged;
   private long currentPlayLinkId;
   private ArrayList<PDFPage> currentActivatedPageList;
   private boolean autoScrollPageForAudioSync;
   private boolean lastVisited;
   private PageInfoVO currentPageVO;
   private boolean hintToBeShown;
   private boolean markUpAudioPlaying;
   private int pdfPageHeight;
   private boolean modalPopupOpen;
   private int pdfPageWidth;
   private boolean onLinkClick;
   private LinkAudioView audioManager;
   private String newEPubFixedBaseUrl;
   private IClass classObj;
   private boolean stickyNoteDoublePageMoveEnable;
   private int linkSequence;
   private boolean resetPressed;
   private boolean tapInProgress;
   private ThemeUserSettingVo themeUserSettingVo;
   private ArrayList<IUser> selectedClassStudentList;
   private String currentAudioPlayingFolioID;
   private ArrayList<ThumbnailVO> thumbnailColl;
   private boolean firstLaunch;
   /**
    * Public copy of the book last passed to setGetLocalBookData. getGetLocalBookData does not read
    * it; it returns GlobalDataManager's copy instead.
    */
   public KitabooFixedBook getLocalBookData;
   private boolean twoPageLineEnabled;
   private boolean classAssociated;
   private boolean audioSyncCompleted;
   private ArrayList<String> activeLandscapePages;
   private boolean cleanUnusedFragments;
   private boolean reviewMode;
   private boolean audioSyncClicked;
   private boolean correctAnswer;
   private boolean linkedClicked;
   private boolean anyPopVisible;
   private ArrayList<TableOfContentVO> tocdata;
   private boolean pageInScroll;
   private String currentTextColorOfTextAnnotation;
   private boolean addRemoveMarkups;
   private boolean audioSyncEnable;
   private String currentBackgroundColorOfTextAnnotation;
   private boolean profileSettingClicked;
   private boolean audioElementState;
   private AddActivateTextAnnotationOnTouchListener activateTextAnnotationCallback;
   private ConfigChangeListener configCallback;
   private String defaultTextColorOfAnnotation;
   private QuickAction activeProtractPopup1;
   private boolean highLightActive;
   private String defaultBackgroundColorOfTextAnnotation;
   private QuickAction activeProtractPopup2;
   private String bookCreator;
   private HighlightActionView highlightView;
   private RectF textAnnotationDelteButtonRect;
   private String currentPageMargin;
   private boolean doneClicked;
   /**
    * Public, so code can write it without the setter, and then the value is not forwarded to
    * GlobalDataManager the way setSetFlingEnabled forwards it.
    */
   public boolean setFlingEnabled;
   private boolean textAnnotationStarted;
   private String currentBookISBN;
   private boolean gradleSpinnerClicked;
   private List<Long> bookIdListForMultiCategory;
   private ArrayList<LinkVO> currentPageMpoList;
   private boolean authorChecked;
   private boolean audioRectVisible;
   private ArrayList<LinkVO> bookMpoList;
   private boolean bookTitleChecked;
   private boolean thumbClicked;
   private String activeMPOToolTip;
   private boolean bookContentChecked;
   private int historyPageIndex;
   private IPage[] mcurrentPageData;
   private LinkVO currentMPOLinkVO;
   private boolean subjectChecked;
   private int audioCount;
   private View currentMPOLinkView;
   private boolean seriesTitleChecked;
   private boolean highlightModeOn = false;
   private boolean historyNavigationRecordRequired = true;
   private boolean autoFling = false;
   private int pagehistoryorientation = 0;
   private boolean mobile = false;
   private boolean arabic = false;
   private boolean reflowBookmarkTopMarginRequied = false;
   private int pagecollsize = 0;
   private boolean configchanged = false;
   private boolean submittedClicked = false;
   private boolean readAloudPlaying = false;
   private boolean audioSyncPlaying = false;
   private boolean onOrientationAudioPlaying = false;
   private String userType = "";
   private Boolean highlightEnable;
   private float xpos;
   private boolean navigationModeActivate;
   private int currentPositionOfPageSearchData;
   private String bookmarkIconColor;
   private String defaultBookmarkIconColor;
   private boolean clearAllClicked;
   private boolean clearAllWaitReq;
   private int searchPageWiseIterationPosition;
   private ArrayList<SearchItemVO> searchData;
   private HashMap<String, SearchItemVO> searchMap;
   private int searchIndexEpub;
   private int searchSequentialIndexEpub;
   private ArrayList<SearchItemVO> searchAllData;
   /**
    * Incremented or zeroed by setCurrentPageAudioPlayedLinkCount. It is also public, so callers
    * can change it directly.
    */
   public int mCurrentPageAudioPlayedLinkCount;
   private long tocSelectLinkId;
   private boolean autoPlay;
   private boolean newTeacherReviewModeOn;
   private boolean audioIconClicked;
   private boolean audioPlaying;
   private int pageMode;
   private Boolean bookmarkEnable;
   private Boolean thumbnailRequired;
   private boolean anyStudentHvPermissionToShareData;
   private String mathkeyboardenable;
   /**
    * Final and returned live by getDecrFileList. destroy() does not clear it, so files recorded
    * here persist across books.
    */
   private final ArrayList<File> decrFileList;
   private ArrayList<String> readAloudFolio;
   private int currentChapterPageNo;
   private int currentChapterTotalPages;
   /**
    * Boxed and public. setPageHistoryPosition autoboxes its int argument, and a direct assignment
    * of null would make getPageHistoryPosition return null.
    */
   public Integer pageHistoryPosition;
   private boolean pageHistoryRequired;
   private boolean pageThumbPressed;
   private int historyCount;
   private int currentPageIndex;
   private int searchQueryLength;
   private boolean mediaOverlay;
   private String wordId;
   private String lastWordId;
   public String lastAudioSrc;
   private int audioSyncCount;
   private int audioSyncSrcCount;
   private float lastAudioSpeed;
   private String allAudioWord;
   private String dummyAudioWord;
   private int currentBookPageNumber;
   private String currentChapterPlaying;
   private boolean readFirstElementReq;
   private boolean allFileLoadedForAudioSync;
   private String lastElement;
   private boolean authorReflow;
   private String readerSettingsPath;
   private String accountProvider;
   public boolean mIsVideoMarkupClicked;
   public boolean mIsFullScreenClicked;
   private float currScale;
   private String pageID;
   private Boolean animationBottomCloseEnable;
   private int innerheight;
   private int innerwidth;
   private boolean securityEnabled;
   private boolean virtualPageCountEnable;
   private String packageName;
   private String mediaClassNameWithPackage;
   private boolean firstWebView;
   private boolean enableJumptobookInLoad;
   private boolean highlightVisible;
   /**
    * Highlights grouped by folio id. Lists are stored by reference in setAllHighlightVO and
    * emptied in place by clearHighlightVO.
    */
   private final HashMap<String, ArrayList<HighlightVO>> allHighlightVOMap;
   private final HashMap<String, Integer> myDataListSize;
   /**
    * Bookmarks keyed by Integer page number. bookMarkByFolio holds a separate index keyed by folio
    * id, and each has its own setter, so keeping the two consistent is left to callers.
    */
   private final HashMap<Integer, ArrayList<BookMarkVO>> bookmarkList;
   /**
    * Navigation stack read through the static mCurserPosition. New entries are inserted after the
    * cursor, not appended, so the forward entries are kept when the user goes back and then moves
    * on.
    */
   private final ArrayList<Integer> historyStack;
   private ArrayList<HighlightVO> highlightList;
   private final HashMap<String, ArrayList<PentoolVO>> penMarkerVO;
   private final HashMap<String, ArrayList<PentoolVO>> protractorData;
   /**
    * Pen markers keyed by int page number. The same list objects are also handed to
    * GlobalDataManager, so both holders share them.
    */
   private final HashMap<Integer, ArrayList<PentoolVO>> newlyAddedPenMarkers;
   private final HashMap<String, ArrayList<LinkVO>> markupsVO;
   private final HashMap<String, String> loadedFileMap;
   /**
    * Maps an annotation id to its view, while annotationList holds the same views in a plain list.
    * setAnnotionInList and removeAnnotationView update both together under the instance lock.
    */
   private final LinkedHashMap<String, ScalableEditText> annotationViewMap;
   private final ArrayList<ScalableEditText> annotationList;
   private final LinkedHashMap<String, ArrayList<ScalableEditText>> annotationVOByFolioID;
   private final HashMap<String, ArrayList<BookMarkVO>> bookMarkByFolio;
   private final HashMap<String, CustomFloatingActionButton> textAnnotationDeleteButton;
   private final ArrayList<LinkVO> currentPageAudioLinkList;
   private ArrayList<LinkVO> currentPageAudioSyncList;
   private HashMap<String, TableOfContentVO> maptocdata;
   private final HashMap<String, String> tocChapterTitleMap;
   private final HashMap<String, String> tocPageListMap;
   private HashMap<String, String> chapMap;
   private HashMap<String, String> baseUrlMap;
   private HashMap<String, String> baseUrlChapter;
   private HashMap<String, Integer> pageCountDetails;
   private HashMap<String, ReflowWebViewParser> parseWebview;
   private HashMap<String, String> manifestIDsMap;
   private ArrayList<BookVO.Manifest> manifestIDsList;
   private final ArrayList<ThumbListVO> thumnailPage;
   /**
    * Pages in first-visit order with no duplicates, indexed by historyCount for next and previous
    * lookups.
    */
   private final LinkedList<Integer> pageHistory;
   /**
    * Only removeBackHistory touches it in this class; it is otherwise exposed live through
    * getBackHistory.
    */
   private final LinkedList<Integer> backHistory;
   /**
    * Page heights per key for vertical and horizontal layouts. There are no setters, so they are
    * filled through the live maps returned by their getters.
    */
   private final LinkedHashMap<String, Float> updatedPageHeightVert;
   private final LinkedHashMap<String, Float> updatedPageHeightHorizontal;
   private final HashMap<String, BookVO.Manifest> mediaOverlayMap;
   private final LinkedList<AudioVO> audioVOS;
   private final LinkedList<AudioSyncWordInfo> audioSyncWordInfosList;
   private final HashMap<String, LinkedList<AudioSyncWordInfo>> audioSyncSrcMap;
   private final LinkedList<String> allaudioSrcList;
   private final HashMap<String, Boolean> webviewMap;
   private final ArrayList<String> webviewList;

   /**
    * Seeds the defaults. Most flags start false and most collections empty. Highlight, bookmark
    * and thumbnail enabling start as Boolean.TRUE, the scales and xpos start at 1.0, pageID is
    * "0", and historyCount and currentPageIndex are -1 so that "no history" and "no page" are
    * distinguishable from index 0.
    */
   private SDKManager() {
      this.highlightEnable = Boolean.TRUE;
      this.xpos = 1.0F;
      this.navigationModeActivate = true;
      this.currentPositionOfPageSearchData = -1;
      this.bookmarkIconColor = "";
      this.defaultBookmarkIconColor = "";
      this.clearAllClicked = false;
      this.clearAllWaitReq = false;
      this.searchPageWiseIterationPosition = 0;
      this.searchData = null;
      this.searchMap = null;
      this.searchIndexEpub = 0;
      this.searchSequentialIndexEpub = 0;
      this.searchAllData = null;
      this.mCurrentPageAudioPlayedLinkCount = 0;
      this.tocSelectLinkId = 0L;
      this.autoPlay = false;
      this.newTeacherReviewModeOn = false;
      this.audioIconClicked = false;
      this.audioPlaying = false;
      this.pageMode = 0;
      this.bookmarkEnable = Boolean.TRUE;
      this.thumbnailRequired = Boolean.TRUE;
      this.anyStudentHvPermissionToShareData = false;
      this.mathkeyboardenable = "";
      this.decrFileList = new ArrayList<>();
      this.readAloudFolio = new ArrayList<>();
      this.currentChapterPageNo = 0;
      this.currentChapterTotalPages = 0;
      this.pageHistoryPosition = 0;
      this.pageHistoryRequired = false;
      this.pageThumbPressed = false;
      this.historyCount = -1;
      this.currentPageIndex = -1;
      this.searchQueryLength = 0;
      this.mediaOverlay = false;
      this.wordId = "";
      this.lastWordId = "";
      this.lastAudioSrc = "";
      this.audioSyncCount = 0;
      this.audioSyncSrcCount = 0;
      this.lastAudioSpeed = 1.0F;
      this.allAudioWord = "";
      this.dummyAudioWord = "";
      this.currentBookPageNumber = 0;
      this.currentChapterPlaying = "";
      this.readFirstElementReq = true;
      this.allFileLoadedForAudioSync = false;
      this.lastElement = "";
      this.authorReflow = false;
      this.readerSettingsPath = "";
      this.accountProvider = "";
      this.mIsVideoMarkupClicked = false;
      this.mIsFullScreenClicked = false;
      this.currScale = 1.0F;
      this.pageID = "0";
      this.animationBottomCloseEnable = Boolean.FALSE;
      this.innerheight = 0;
      this.innerwidth = 0;
      this.securityEnabled = true;
      this.virtualPageCountEnable = true;
      // Default package name and media activity class name; setPackageName and
      // setMediaClassNameWithPackage replace them.
      this.packageName = "com.rentalio.kitaboo.cloudreader";
      this.mediaClassNameWithPackage = "com.rentalio.kitaboocloud.kitaboosdkrenderer.AudioBookActivity";
      this.firstWebView = true;
      this.enableJumptobookInLoad = false;
      this.highlightVisible = true;
      this.allHighlightVOMap = new HashMap<>();
      this.myDataListSize = new HashMap<>();
      this.bookmarkList = new HashMap<>();
      this.historyStack = new ArrayList<>();
      this.highlightList = new ArrayList<>();
      this.penMarkerVO = new HashMap<>();
      this.protractorData = new HashMap<>();
      this.newlyAddedPenMarkers = new HashMap<>();
      this.markupsVO = new HashMap<>();
      this.loadedFileMap = new HashMap<>();
      this.annotationViewMap = new LinkedHashMap<>();
      this.annotationList = new ArrayList<>();
      this.annotationVOByFolioID = new LinkedHashMap<>();
      // Keeps the static cursor consistent with the empty historyStack created just above.
      mCurserPosition = -1;
      this.bookMarkByFolio = new HashMap<>();
      this.textAnnotationDeleteButton = new HashMap<>();
      // searchData and searchAllData were assigned null a few lines earlier, so both checks are
      // true here and fresh empty lists are always created.
      if (this.searchData == null) {
         this.searchData = new ArrayList<>();
      }

      if (this.searchAllData == null) {
         this.searchAllData = new ArrayList<>();
      }

      this.currentPageAudioLinkList = new ArrayList<>();
      this.currentPageAudioSyncList = new ArrayList<>();
      this.maptocdata = new HashMap<>();
      this.tocChapterTitleMap = new LinkedHashMap<>();
      this.tocPageListMap = new LinkedHashMap<>();
      this.chapMap = new HashMap<>();
      this.baseUrlMap = new HashMap<>();
      this.baseUrlChapter = new HashMap<>();
      this.pageCountDetails = new HashMap<>();
      this.parseWebview = new HashMap<>();
      this.manifestIDsMap = new HashMap<>();
      this.manifestIDsList = new ArrayList<>();
      this.thumnailPage = new ArrayList<>();
      this.pageHistory = new LinkedList<>();
      this.backHistory = new LinkedList<>();
      this.updatedPageHeightVert = new LinkedHashMap<>();
      this.updatedPageHeightHorizontal = new LinkedHashMap<>();
      this.currentPageAudioSyncList = new ArrayList<>();
      this.maptocdata = new HashMap<>();
      this.chapMap = new HashMap<>();
      this.baseUrlMap = new HashMap<>();
      this.baseUrlChapter = new HashMap<>();
      this.pageCountDetails = new HashMap<>();
      this.parseWebview = new HashMap<>();
      this.manifestIDsMap = new HashMap<>();
      this.manifestIDsList = new ArrayList<>();
      // The media-overlay and audio-sync containers are final, so destroy() can only empty them
      // and every holder of a reference keeps seeing the same object.
      this.mediaOverlayMap = new HashMap<>();
      this.audioVOS = new LinkedList<>();
      this.audioSyncWordInfosList = new LinkedList<>();
      this.audioSyncSrcMap = new HashMap<>();
      this.allaudioSrcList = new LinkedList<>();
      this.webviewMap = new HashMap<>();
      this.webviewList = new ArrayList<>();
      this.searchMap = new HashMap<>();
   }

   /**
    * Creates the instance on the first call and returns that same object on every later call,
    * including after destroy().
    */
   public static SDKManager getInstance() {
      if (instance == null) {
         instance = new SDKManager();
      }

      return instance;
   }

   public void setEnableJumptobookInLoad(boolean enableJumptobookInLoad) {
      this.enableJumptobookInLoad = enableJumptobookInLoad;
   }

   public boolean isEnableJumptobookInLoad() {
      return this.enableJumptobookInLoad;
   }

   public void setBookLastVisitedSuccess(boolean bookLastVisitedSuccess) {
      this.bookLastVisitedSuccess = bookLastVisitedSuccess;
   }

   public boolean isBookLastVisitedSuccess() {
      return this.bookLastVisitedSuccess;
   }

   public void setOnScrollCalled(boolean onScrollCalled) {
      this.onScrollCalled = onScrollCalled;
   }

   public boolean isOnScrollCalled() {
      return this.onScrollCalled;
   }

   /**
    * Appends pageNo only when it is not already anywhere in pageHistory, then sets historyCount to
    * the list size. For example, [3,7] with 5 becomes [3,7,5] and historyCount becomes 3, while a
    * repeat of 3 leaves the list alone and sets historyCount to 2. On an empty list the page is
    * added and the method returns early, so historyCount keeps its old value, -1 on first use.
    */
   public void updateHistory(int pageNo) {
      if (this.pageHistory.size() == 0) {
         this.pageHistory.add(pageNo);
         return;
      }

      // The contains test already rules out a repeat of the last entry, so the effect is that only
      // pages never seen before are appended.
      if (this.pageHistory.size() > 0 && this.pageHistory.getLast() != pageNo && !this.pageHistory.contains(pageNo)) {
         this.pageHistory.add(pageNo);
      }

      if (this.pageHistory.size() >= 1) {
         this.historyCount = this.pageHistory.size();
      }
   }

   /**
    * Uses the same append rule as updateHistory but never changes historyCount, so a page reached
    * by going back is recorded without moving the count.
    */
   public void updateHistoryPrevious(int pageNo) {
      if (this.pageHistory.size() == 0) {
         this.pageHistory.add(pageNo);
         return;
      }

      if (this.pageHistory.size() > 0 && this.pageHistory.getLast() != pageNo && !this.pageHistory.contains(pageNo)) {
         this.pageHistory.add(pageNo);
      }

   }

   /**
    * Moves the count one step forward with no bound. getNextPage checks the range when it reads
    * the list.
    */
   public void updateNextHistory() {
      ++this.historyCount;
   }

   /**
    * Moves the count one step back. It may fall to -1 or lower, which getNextPage and
    * getPreviousPage both treat as no page and answer with -1.
    */
   public void updateBackHistory() {
      --this.historyCount;
   }

   /**
    * Deletes pageNo only when it is present and is not the last entry. Boxing with Integer.valueOf
    * selects remove(Object), which deletes by value instead of by index. For example, [2,4,6] with
    * 4 becomes [2,6], while 6 or 9 leaves it unchanged.
    */
   public void removeBackHistory(int pageNo) {
      if (this.backHistory.size() > 0 && this.backHistory.getLast() != pageNo && this.backHistory.contains(pageNo)) {
         this.backHistory.remove(Integer.valueOf(pageNo));
      }

   }

   public void setIspageHistoryRequired(boolean pageHistoryRequired) {
      this.pageHistoryRequired = pageHistoryRequired;
   }

   public void setIspageThumbPressed(boolean pageThumbPressed) {
      this.pageThumbPressed = pageThumbPressed;
   }

   public boolean isPageThumbPressed() {
      return this.pageThumbPressed;
   }

   /**
    * Replaces the list object, so references taken earlier through getSearchAllData keep pointing
    * at the old list.
    */
   public void setSearchAllData(ArrayList<SearchItemVO> searchAllData) {
      this.searchAllData = searchAllData;
   }

   public ArrayList<SearchItemVO> getSearchData() {
      return this.searchData;
   }

   public int getSearchIndex() {
      return this.searchIndex;
   }

   /**
    * -1, the constructor default, means no position within the page's search results has been
    * chosen.
    */
   public void setCurrentPositionOfPageSearchData(int position) {
      this.currentPositionOfPageSearchData = position;
   }

   public int getCurrentPositionOfPageSearchData() {
      return this.currentPositionOfPageSearchData;
   }

   public int getSearchIndexEpub() {
      return this.searchIndexEpub;
   }

   public void setSearchIndexEpub(int searchIndexEpub) {
      this.searchIndexEpub = searchIndexEpub;
   }

   public int getSearchSequentialIndexEpub() {
      return this.searchSequentialIndexEpub;
   }

   public void setSearchSequentialIndexEpub(int searchSequentialIndexEpub) {
      this.searchSequentialIndexEpub = searchSequentialIndexEpub;
   }

   public boolean isClearAllClicked() {
      return this.clearAllClicked;
   }

   public void setClearAllClicked(boolean clearAllClicked) {
      this.clearAllClicked = clearAllClicked;
   }

   public boolean isClearAllWaitReq() {
      return this.clearAllWaitReq;
   }

   public void setClearAllWaitReq(boolean clearAllWaitReq) {
      this.clearAllWaitReq = clearAllWaitReq;
   }

   public boolean isSubmittedClicked() {
      return this.submittedClicked;
   }

   public void setSubmittedClicked(boolean submittedClicked) {
      this.submittedClicked = submittedClicked;
   }

   public boolean isDoneClicked() {
      return this.doneClicked;
   }

   public void setDoneClicked(boolean doneClicked) {
      this.doneClicked = doneClicked;
   }

   public String getLastElement() {
      return this.lastElement;
   }

   public void setlastElement(String lastElement) {
      this.lastElement = lastElement;
   }

   public String getCFIBookMarkPath() {
      return this.cfiBookMarkPath;
   }

   public int getZoomLevel() {
      return this.zoomLevel;
   }

   public void setZoomLevel(int zoomLevel) {
      this.zoomLevel = zoomLevel;
   }

   public String getScrollX() {
      return this.scrollX;
   }

   public void setScrollX(String scrollX) {
      this.scrollX = scrollX;
   }

   public String getBaseUrlReflowableEpub() {
      return this.baseUrlReflowableEpub;
   }

   public void setBaseUrlReflowableEpub(String baseUrlReflowableEpub) {
      this.baseUrlReflowableEpub = baseUrlReflowableEpub;
   }

   public float getHorizontalY() {
      return this.horizontalY;
   }

   public void setHorizontalY(float horizontalY) {
      this.horizontalY = horizontalY;
   }

   public PageInfoVO getCurrentReflowablePageVO() {
      return this.currentReflowablePageVO;
   }

   public void setCurrentReflowablePageVO(PageInfoVO pageVO) {
      this.currentReflowablePageVO = pageVO;
   }

   public boolean isTextAnnotationStarted() {
      return this.textAnnotationStarted;
   }

   public void setTextAnnotationStarted(boolean textAnnotationStarted) {
      this.textAnnotationStarted = textAnnotationStarted;
   }

   /**
    * Synchronized on the instance like the annotation list methods, so reading and swapping the
    * active annotation cannot interleave with list updates made through them.
    */
   public synchronized ScalableEditText getActivatedAnnotationVO() {
      return this.activatedAnnotationVO;
   }

   public synchronized void setActivatedAnnotationVO(ScalableEditText annotation) {
      this.activatedAnnotationVO = annotation;
   }

   public boolean isElasticSearchActive() {
      return this.elasticSearchActive;
   }

   /**
    * Keeps the local flag and GlobalDataManager's copy equal. isElasticSearchActive reads only the
    * local one.
    */
   public void setElasticSearchActive(boolean elasticSearchActive) {
      this.elasticSearchActive = elasticSearchActive;
      GlobalDataManager.getInstance().setElasticSearchActive(elasticSearchActive);
   }

   public QuickAction getActiveProtractPopup1() {
      return this.activeProtractPopup1;
   }

   public void setActiveProtractPopup1(QuickAction popup) {
      this.activeProtractPopup1 = popup;
   }

   public QuickAction getActiveProtractPopup2() {
      return this.activeProtractPopup2;
   }

   public void setActiveProtractPopup2(QuickAction popup) {
      this.activeProtractPopup2 = popup;
   }

   /**
    * Copies the listener into a local so the null check and the call use the same reference.
    * Nothing happens until setConfigCallback has registered one.
    */
   public void callOnConfigChanged() {
      ConfigChangeListener listener = this.configCallback;
      if (listener != null) {
         listener.onConfigChanged();
      }

   }

   public void setConfigCallback(ConfigChangeListener configCallback) {
      this.configCallback = configCallback;
   }

   /**
    * Appends pentoolVO to the list for pageNo, creating the list on the first marker for that
    * page. It then hands that same list to GlobalDataManager. For example, page 4 with no entry
    * gets [a]; a second call appends, giving [a, b], and the put re-stores the same list object.
    */
   public void setNewlyAddedPenMarkersList(int pageNo, PentoolVO pentoolVO) {
      ArrayList<PentoolVO> newlyAddedPenMarkersList;
      if (this.newlyAddedPenMarkers.containsKey(pageNo)) {
         newlyAddedPenMarkersList = this.getNewlyAddedPenMarkersList(pageNo);
         newlyAddedPenMarkersList.add(pentoolVO);
         this.newlyAddedPenMarkers.put(pageNo, newlyAddedPenMarkersList);
      } else {
         newlyAddedPenMarkersList = new ArrayList<>();
         newlyAddedPenMarkersList.add(pentoolVO);
         this.newlyAddedPenMarkers.put(pageNo, newlyAddedPenMarkersList);
      }

      GlobalDataManager.getInstance().setNewlyAddedPenMarkersList(pageNo, newlyAddedPenMarkersList);
   }

   /**
    * Returns null for a page that has never received a marker through setNewlyAddedPenMarkersList.
    */
   public ArrayList<PentoolVO> getNewlyAddedPenMarkersList(int pageNo) {
      return this.newlyAddedPenMarkers.get(pageNo);
   }

   public boolean isPageTouched() {
      return this.pageTouched;
   }

   public void setPageTouched(boolean pageTouched) {
      this.pageTouched = pageTouched;
   }

   /**
    * Reads GlobalDataManager, not the local reviewMode field, so only setReviewMode or a direct
    * GlobalDataManager write changes the answer.
    */
   public boolean isReviewMode() {
      return GlobalDataManager.getInstance().isReviewMode();
   }

   /**
    * Stores the flag locally and in GlobalDataManager, and also mirrors it into
    * newTeacherReviewModeOn on this same instance, whose setter forwards to GlobalDataManager
    * again.
    */
   public void setReviewMode(boolean reviewMode) {
      this.reviewMode = reviewMode;
      GlobalDataManager.getInstance().setisReviewMode(this.reviewMode);
      getInstance().setNewTeacherReviewModeOn(reviewMode);
   }

   /**
    * Reads the answer state from GlobalDataManager; the local correctAnswer field written by the
    * setter is not consulted.
    */
   public boolean isCorrecAnswer() {
      return GlobalDataManager.getInstance().isCorrectAnswer();
   }

   public void setCorrecAnswer(boolean correcAnswer) {
      this.correctAnswer = correcAnswer;
      GlobalDataManager.getInstance().setCorrectAnswer(this.correctAnswer);
   }

   public ArrayList<LinkVO> getCurrentPageMpoList() {
      return this.currentPageMpoList;
   }

   public void setCurrentPageMpoList(ArrayList<LinkVO> currentPageMpoList) {
      this.currentPageMpoList = currentPageMpoList;
   }

   public ArrayList<LinkVO> getBookMpoList() {
      return this.bookMpoList;
   }

   public void setBookMpoList(ArrayList<LinkVO> bookMpoList) {
      this.bookMpoList = bookMpoList;
   }

   public void setLastAudioSpeed(float lastAudioSpeed) {
      this.lastAudioSpeed = lastAudioSpeed;
   }

   public float getLastAudioSpeed() {
      return this.lastAudioSpeed;
   }

   public ArrayList<String> getReadAloudFolio() {
      return this.readAloudFolio;
   }

   public ArrayList<String> getBookMPOFolioList() {
      return this.bookMPOFolioList;
   }

   public void setBookMPOFolioList(ArrayList<String> bookMPOFolioList) {
      this.bookMPOFolioList = bookMPOFolioList;
   }

   public boolean isSadanClient() {
      return this.sadanClient;
   }

   public void setSadanClient(boolean sadanClient) {
      this.sadanClient = sadanClient;
   }

   public View getCurrentMPOLinkView() {
      return this.currentMPOLinkView;
   }

   public void setCurrentMPOLinkView(View currentMPOLinkView) {
      this.currentMPOLinkView = currentMPOLinkView;
   }

   public LinkVO getCurrentMPOLinkVO() {
      return this.currentMPOLinkVO;
   }

   public void setCurrentMPOLinkVO(LinkVO currentMPOLinkVO) {
      this.currentMPOLinkVO = currentMPOLinkVO;
   }

   public String getIsMathkeyboardenable() {
      return this.mathkeyboardenable;
   }

   public void setMathkeyboardenable(String mathkeyboardenable) {
      this.mathkeyboardenable = mathkeyboardenable;
   }

   /**
    * Reads the flag from the book VO held by GlobalDataHolder, so a book VO must already be there.
    * isEncrypt returns the local field instead.
    */
   public boolean getIsEncrypt() {
      return GlobalDataHolder.getInstance().getBookVO().isEncrypt();
   }

   /**
    * Writes both the local field and the book VO in GlobalDataHolder, so getIsEncrypt and
    * isEncrypt agree only after this setter has run.
    */
   public void setIsEncrypt(boolean isEncrypt) {
      this.encrypt = isEncrypt;
      GlobalDataHolder.getInstance().getBookVO().setEncrypt(isEncrypt);
   }

   public int getLinkSequence() {
      return this.linkSequence;
   }

   public void setLinkSequence(int linkSequence) {
      this.linkSequence = linkSequence;
   }

   /**
    * Boxed, so it returns whatever the setter stored, including null. The constructor default is
    * TRUE.
    */
   public Boolean isBookmarkEnable() {
      return this.bookmarkEnable;
   }

   public void setIsBookmarkEnable(Boolean bookmarkEnable) {
      this.bookmarkEnable = bookmarkEnable;
   }

   public Boolean IsThumbClicked() {
      return this.thumbClicked;
   }

   /**
    * The argument is unboxed into a primitive field, so passing null throws a
    * NullPointerException.
    */
   public void setIsThumbClicked(Boolean thumbClicked) {
      this.thumbClicked = thumbClicked;
   }

   /**
    * Returns GlobalDataManager's book rather than the public field of the same name. Both hold the
    * same object only when setGetLocalBookData was used to store it.
    */
   public KitabooFixedBook getGetLocalBookData() {
      return GlobalDataManager.getInstance().getLocalBookData();
   }

   public void setGetLocalBookData(KitabooFixedBook getLocalBookData) {
      this.getLocalBookData = getLocalBookData;
      GlobalDataManager.getInstance().setLocalBookData(getLocalBookData);
   }

   public EBookType getReaderType() {
      return this.readerType;
   }

   public void setReaderType(EBookType readerType) {
      this.readerType = readerType;
   }

   public PageInfoVO getCurrentPageVO() {
      return this.currentPageVO;
   }

   public void setCurrentPageVO(PageInfoVO currentPageVO) {
      this.currentPageVO = currentPageVO;
   }

   public String getPageID() {
      return this.pageID;
   }

   public void setPageID(String pageID) {
      this.pageID = pageID;
   }

   public String getCurrentReaderMode() {
      return this.currentReaderMode;
   }

   public void setCurrentReaderMode(String pageMode) {
      this.currentReaderMode = pageMode;
   }

   public float getCurrentScale() {
      return this.currentScale;
   }

   public void setCurrentScale(float currentScale) {
      this.currentScale = currentScale;
   }

   public float getMinimumScale() {
      return this.minimumScale;
   }

   public void setMinimumScale(float minimumScale) {
      this.minimumScale = minimumScale;
   }

   public boolean ismobile() {
      return this.mobile;
   }

   public void setIsmobile(boolean mobile) {
      this.mobile = mobile;
   }

   public boolean isTeacherExclusive() {
      return this.teacherExclusive;
   }

   public void setTeacherExclusive(boolean teacherExclusive) {
      this.teacherExclusive = teacherExclusive;
   }

   public boolean isSecurityEnabled() {
      return this.securityEnabled;
   }

   public void setSecurityEnabled(boolean securityEnabled) {
      this.securityEnabled = securityEnabled;
   }

   public String getmReaderSettingsPath() {
      return this.readerSettingsPath;
   }

   public void setDefaultReaderSettingsPath(String readerSettingsPath) {
      this.readerSettingsPath = readerSettingsPath;
   }

   public void setPageHistoryPosition(int position) {
      this.pageHistoryPosition = position;
   }

   public Integer getPageHistoryPosition() {
      return this.pageHistoryPosition;
   }

   public int getPagehistoryorientation() {
      return this.pagehistoryorientation;
   }

   public void setPagehistoryorientation(int pagehistoryorientation) {
      this.pagehistoryorientation = pagehistoryorientation;
   }

   public ArrayList<ThumbListVO> getThumnailPage() {
      return this.thumnailPage;
   }

   public boolean isPrevClicked() {
      return this.prevClicked;
   }

   public void setPrevClicked(boolean prevClicked) {
      this.prevClicked = prevClicked;
   }

   public boolean isSetFlingEnabled() {
      return this.setFlingEnabled;
   }

   /**
    * Writes the local flag and forwards it to GlobalDataManager; isSetFlingEnabled reads only the
    * local flag.
    */
   public void setSetFlingEnabled(boolean setFlingEnabled) {
      this.setFlingEnabled = setFlingEnabled;
      GlobalDataManager.getInstance().setFlingEnabled(setFlingEnabled);
   }

   public IPage[] getMcurrentPageData() {
      return this.mcurrentPageData;
   }

   public void setMcurrentPageData(IPage[] mcurrentPageData) {
      this.mcurrentPageData = mcurrentPageData;
   }

   public RectF getTextAnnotationDelteButtonRect() {
      return this.textAnnotationDelteButtonRect;
   }

   public void setTextAnnotationDelteButtonRect(RectF rect) {
      this.textAnnotationDelteButtonRect = rect;
   }

   public HashMap<String, CustomFloatingActionButton> getTextAnnotationDeleteButton() {
      return this.textAnnotationDeleteButton;
   }

   /**
    * Stores one delete button per folio id, so a second button for the same folio replaces the
    * first in the map.
    */
   public void setTextAnnotationDeleteButton(CustomFloatingActionButton button, String folioId) {
      this.textAnnotationDeleteButton.put(folioId, button);
   }

   public Boolean isHighlightEnable() {
      return this.highlightEnable;
   }

   public void setisHighlightEnable(Boolean highlightEnable) {
      this.highlightEnable = highlightEnable;
   }

   public boolean ismIsVideoMarkupClicked() {
      return this.mIsVideoMarkupClicked;
   }

   public void setmIsVideoMarkupClicked(boolean mIsVideoMarkupClicked) {
      this.mIsVideoMarkupClicked = mIsVideoMarkupClicked;
   }

   public boolean getIshighlightModeOn() {
      return this.highlightModeOn;
   }

   public void setIshighlightModeOn(boolean highlightModeOn) {
      this.highlightModeOn = highlightModeOn;
   }

   /**
    * Inserts pageNo just after the cursor and advances the cursor. It skips the insert when the
    * stack is non-empty and pageNo equals either the top entry or the entry at the cursor. Because
    * the list insert shifts later entries right, forward history survives. For example, [1,5,9]
    * with the cursor at 0 and page 7 becomes [1,7,5,9] with the cursor at 1.
    */
   private void addSpreadHistoryEntry(int pageNo) {
      if (this.historyStack.size() == 0 || this.historyStack.size() > 0 && this.historyStack.get(this.historyStack.size() - 1) != pageNo && this.historyStack.get(mCurserPosition) != pageNo) {
         // The cursor moves first so that the new entry lands right after the previously current
         // one.
         ++mCurserPosition;
         this.historyStack.add(mCurserPosition, pageNo);
      }

   }

   /**
    * Records twice the given number. Once the stack is non-empty it also requires the doubled
    * value to be at most getPagecollsize(). For example, with a size of 10, page 3 pushes 6 and
    * page 6 pushes nothing. Because && binds tighter than ||, an empty stack accepts the first
    * value without the size check, so page 8 pushes 16.
    */
   private void addDoubledHistoryEntry(int pageNo) {
      int doubledPageNo = pageNo * 2;
      if (this.historyStack.size() == 0 || this.historyStack.size() > 0 && doubledPageNo <= this.getPagecollsize() && this.historyStack.get(this.historyStack.size() - 1) != doubledPageNo && this.historyStack.get(mCurserPosition) != doubledPageNo) {
         ++mCurserPosition;
         this.historyStack.add(mCurserPosition, doubledPageNo);
      }

   }

   /**
    * Picks the numbering before recording the page, and any exception is printed and swallowed so
    * navigation goes on.
    */
   public void updatePageHistory(int pageNo) {
      try {
         // When ismobile() is false and pagehistoryorientation is non-zero, the doubled numbering
         // is recorded; every other combination records the page number as given.
         if (!this.ismobile() && this.getPagehistoryorientation() != 0) {
            this.addDoubledHistoryEntry(pageNo);
         } else {
            this.addSpreadHistoryEntry(pageNo);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public int getHistoryStackPosition() {
      return mCurserPosition;
   }

   public ArrayList<Integer> getHistoryStack() {
      return this.historyStack;
   }

   /**
    * When a later entry exists, advances the cursor and returns that entry. At the top it returns
    * 0 and leaves the cursor alone, and any exception gives -1. For example, [1,5,9] with the
    * cursor at 1 returns 9 and the cursor becomes 2; a second call returns 0. A stored page 0
    * cannot be told apart from "no move".
    */
   public int getNextHistoryPage() {
      try {
         if (mCurserPosition < this.historyStack.size() - 1) {
            ++mCurserPosition;
            return this.historyStack.get(mCurserPosition);
         } else {
            return 0;
         }
      } catch (Exception e) {
         return -1;
      }
   }

   /**
    * Mirrors getNextHistoryPage in the other direction: it steps back only while the cursor is
    * above 0. For example, [1,5,9] with the cursor at 2 returns 5 and the cursor becomes 1; at
    * cursor 0 it returns 0 and the cursor stays put.
    */
   public int getPreviousHistoryPage() {
      try {
         if (mCurserPosition > 0) {
            --mCurserPosition;
            return this.historyStack.get(mCurserPosition);
         } else {
            return 0;
         }
      } catch (Exception e) {
         return -1;
      }
   }

   public HighlightActionView getHighlightView() {
      return this.highlightView;
   }

   public void setCustomHighlightView(HighlightActionView highlightView) {
      this.highlightView = highlightView;
   }

   public String getCurrentBackgroundColorOfTextAnnotation() {
      return this.currentBackgroundColorOfTextAnnotation;
   }

   public void setCurrentBackgroundColorOfTextAnnotation(String color) {
      this.currentBackgroundColorOfTextAnnotation = color;
   }

   public String getDefaultBackgroundColorOfTextAnnotation() {
      return this.defaultBackgroundColorOfTextAnnotation;
   }

   public void setDefaultBackgroundColorOfTextAnnotation(String color) {
      this.defaultBackgroundColorOfTextAnnotation = color;
   }

   public String getCurrentTextColorOfTextAnnotation() {
      return this.currentTextColorOfTextAnnotation;
   }

   public void setCurrentTextColorOfTextAnnotation(String color) {
      this.currentTextColorOfTextAnnotation = color;
   }

   public String getDefaultTextColorOfAnnoation() {
      return this.defaultTextColorOfAnnotation;
   }

   public void setDefaultTextColorOfAnnoation(String color) {
      this.defaultTextColorOfAnnotation = color;
   }

   public void setDefaultPageMargin(String pageMargin) {
      this.currentPageMargin = pageMargin;
   }

   public String getCurrentPageMargin() {
      return this.currentPageMargin;
   }

   public String getCurrentFontSize() {
      return this.currentFontSize;
   }

   public void setCurrentFontSize(String currentFontSize) {
      this.currentFontSize = currentFontSize;
   }

   public boolean isMediaOverlay() {
      return this.mediaOverlay;
   }

   public void setMediaOverlay(boolean mediaOverlay) {
      this.mediaOverlay = mediaOverlay;
   }

   /**
    * Returns the live list, not a copy, so additions made through it are visible to every user of
    * the instance until destroy() empties it.
    */
   public LinkedList<AudioVO> getAudioVOS() {
      return this.audioVOS;
   }

   public LinkedList<AudioSyncWordInfo> getAudioSyncWordInfosList() {
      return this.audioSyncWordInfosList;
   }

   /**
    * Word timing lists grouped by key. The map is live and final, and destroy() empties it
    * together with the other audio-sync containers.
    */
   public HashMap<String, LinkedList<AudioSyncWordInfo>> getAudioSyncSrcMap() {
      return this.audioSyncSrcMap;
   }

   public HashMap<String, BookVO.Manifest> getMediaOverlayMap() {
      return this.mediaOverlayMap;
   }

   public LinkedList<String> getAllaudioSrcList() {
      return this.allaudioSrcList;
   }

   public ArrayList<File> getDecrFileList() {
      return this.decrFileList;
   }

   public boolean isAudioSyncPlaying() {
      return this.audioSyncPlaying;
   }

   public void setAudioSyncPlaying(boolean audioSyncPlaying) {
      this.audioSyncPlaying = audioSyncPlaying;
   }

   public boolean isBLevelPageCountEnable() {
      return this.bLevelPageCountEnable;
   }

   public void setBLevelPageCountEnable(boolean bLevelPageCountEnable) {
      this.bLevelPageCountEnable = bLevelPageCountEnable;
   }

   public LinkAudioView getAudioManager() {
      return this.audioManager;
   }

   public void setAudioManger(LinkAudioView audioManager) {
      this.audioManager = audioManager;
   }

   public boolean isOnOrientationAudioPlaying() {
      return this.onOrientationAudioPlaying;
   }

   public void setisOnOrientationAudioPlaying(boolean onOrientationAudioPlaying) {
      this.onOrientationAudioPlaying = onOrientationAudioPlaying;
   }

   public Boolean isThumbnailRequired() {
      return this.thumbnailRequired;
   }

   public void setisThumbnailRequired(Boolean thumbnailRequired) {
      this.thumbnailRequired = thumbnailRequired;
   }

   public boolean isCleanUnusedFragments() {
      return this.cleanUnusedFragments;
   }

   public void setCleanUnusedFragments(boolean cleanUnusedFragments) {
      this.cleanUnusedFragments = cleanUnusedFragments;
   }

   public String getSelectedLanguage() {
      return this.selectedLanguage;
   }

   public void setSelectedLanguage(String selectedLanguage) {
      this.selectedLanguage = selectedLanguage;
   }

   public float getmXpos() {
      return this.xpos;
   }

   public void setmXpos(float xpos) {
      this.xpos = xpos;
   }

   public ThemeUserSettingVo getmThemeUserSettingVo() {
      return this.themeUserSettingVo;
   }

   public void setmThemeUserSettingVo(ThemeUserSettingVo themeUserSettingVo) {
      this.themeUserSettingVo = themeUserSettingVo;
   }

   public boolean isEpubEncryptionMode() {
      return this.epubEncryptionMode;
   }

   public void setEpubEncryptionMode(boolean epubEncryptionMode) {
      this.epubEncryptionMode = epubEncryptionMode;
   }

   public String getEpubEncryptionType() {
      return this.epubEncryptionType;
   }

   public void setEpubEncryptionType(String epubEncryptionType) {
      this.epubEncryptionType = epubEncryptionType;
   }

   public void setFirstLaunch(boolean firstLaunch) {
      this.firstLaunch = firstLaunch;
   }

   public boolean isFirstLaunch() {
      return this.firstLaunch;
   }

   public void setMediaClassNameWithPackage(String mediaClassNameWithPackage) {
      this.mediaClassNameWithPackage = mediaClassNameWithPackage;
   }

   public String getMediaClassNameWithPackage() {
      return this.mediaClassNameWithPackage;
   }

   public void setPageIndexforAudioSync(int pageIndexforAudioSync) {
      this.pageIndexforAudioSync = pageIndexforAudioSync;
   }

   public int getPageIndexforAudioSync() {
      return this.pageIndexforAudioSync;
   }

   /**
    * Only forwards to GlobalDataManager; this class keeps no refresh state of its own.
    */
   public void broadcastRefresh() {
      GlobalDataManager.getInstance().broadcastRefresh();
   }

   public boolean isReflowBookmarkTopMarginRequied() {
      return this.reflowBookmarkTopMarginRequied;
   }

   public void setReflowBookmarkTopMarginRequied(boolean reflowBookmarkTopMarginRequied) {
      this.reflowBookmarkTopMarginRequied = reflowBookmarkTopMarginRequied;
   }

   public Boolean isAnimationBottomCloseEnable() {
      return this.animationBottomCloseEnable;
   }

   public void animationBottomCloseEnable(Boolean animationBottomCloseEnable) {
      this.animationBottomCloseEnable = animationBottomCloseEnable;
   }

   public String getActiveMPOToolTip() {
      return this.activeMPOToolTip;
   }

   public void setActiveMPOToolTip(String activeMPOToolTip) {
      this.activeMPOToolTip = activeMPOToolTip;
   }

   public boolean isISBNChecked() {
      return this.isbnChecked;
   }

   public void setISBNChecked(boolean isbnChecked) {
      this.isbnChecked = isbnChecked;
   }

   public boolean isPublisherChecked() {
      return this.publisherChecked;
   }

   public void setPublisherChecked(boolean publisherChecked) {
      this.publisherChecked = publisherChecked;
   }

   public boolean ismAuthorChecked() {
      return this.authorChecked;
   }

   public void setAuthorChecked(boolean authorChecked) {
      this.authorChecked = authorChecked;
   }

   public boolean isSubjectChecked() {
      return this.subjectChecked;
   }

   public void setSubjectChecked(boolean subjectChecked) {
      this.subjectChecked = subjectChecked;
   }

   public boolean isCategoryChecked() {
      return this.categoryChecked;
   }

   public void setCategoryChecked(boolean categoryChecked) {
      this.categoryChecked = categoryChecked;
   }

   public boolean isBookTitleChecked() {
      return this.bookTitleChecked;
   }

   public void setBookTitleChecked(boolean bookTitleChecked) {
      this.bookTitleChecked = bookTitleChecked;
   }

   public boolean isSeriesTitleChecked() {
      return this.seriesTitleChecked;
   }

   public void setSeriesTitleChecked(boolean seriesTitleChecked) {
      this.seriesTitleChecked = seriesTitleChecked;
   }

   public boolean isBookContentChecked() {
      return this.bookContentChecked;
   }

   public void setBookContentChecked(boolean bookContentChecked) {
      this.bookContentChecked = bookContentChecked;
   }

   public String getNewEPubFixedBaseUrl() {
      return this.newEPubFixedBaseUrl;
   }

   public void setNewEPubFixedBaseUrl(String newEPubFixedBaseUrl) {
      this.newEPubFixedBaseUrl = newEPubFixedBaseUrl;
   }

   public long getAverageTimeFromServer() {
      return this.averageTimeFromServer;
   }

   public void setAverageTimeFromServer(long averageTimeFromServer) {
      this.averageTimeFromServer = averageTimeFromServer;
   }

   public long getNumberOfPagesRead() {
      return this.numberOfPagesRead;
   }

   public void setNumberOfPagesRead(long numberOfPagesRead) {
      this.numberOfPagesRead = numberOfPagesRead;
   }

   public String getOpenTimeStampOfCFID() {
      return this.openTimeStampOfCFID;
   }

   public void setOpenTimeStampOfCFID(String openTimeStampOfCFID) {
      this.openTimeStampOfCFID = openTimeStampOfCFID;
   }

   public double getNumberOfCFIDRead() {
      return this.numberOfCFIDRead;
   }

   public void setNumberOfCFIDRead(double numberOfCFIDRead) {
      this.numberOfCFIDRead = numberOfCFIDRead;
   }

   public int getAudioCount() {
      return this.audioCount;
   }

   public void setAudioCount(int audioCount) {
      this.audioCount = audioCount;
   }

   public double getCalculatedAverageTime() {
      return this.calculatedAverageTime;
   }

   public void setCalculatedAverageTime(double calculatedAverageTime) {
      this.calculatedAverageTime = calculatedAverageTime;
   }

   public double getTotalTimeSpent() {
      return this.totalTimeSpent;
   }

   public void setTotalTimeSpent(double totalTimeSpent) {
      this.totalTimeSpent = totalTimeSpent;
   }

   public long getTotalTimeSpend() {
      return this.totalTimeSpend;
   }

   public void setTotalTimeSpend(long totalTimeSpend) {
      this.totalTimeSpend = totalTimeSpend;
   }

   /**
    * Returns null until a value has been set; see the field note on unboxing.
    */
   public Boolean getmIsReaderModeChanged() {
      return this.readerModeChanged;
   }

   public void setmIsReaderModeChanged(Boolean readerModeChanged) {
      this.readerModeChanged = readerModeChanged;
   }

   /**
    * Stores nothing locally; the player state lives only in GlobalDataManager.
    */
   public void setmState(GlobalDataManager.PlayerState state) {
      GlobalDataManager.getInstance().setCurrMode(state);
   }

   public boolean isStickyNoteDoublePageMoveEnable() {
      return this.stickyNoteDoublePageMoveEnable;
   }

   public void setIsStickyNoteDoublePageMoveEnable(boolean stickyNoteDoublePageMoveEnable) {
      this.stickyNoteDoublePageMoveEnable = stickyNoteDoublePageMoveEnable;
   }

   public int getCurrentBookPageNumber() {
      return this.currentBookPageNumber;
   }

   public void setCurrentBookPageNumber(int currentBookPageNumber) {
      this.currentBookPageNumber = currentBookPageNumber;
   }

   public boolean isAutoPlay() {
      return this.autoPlay;
   }

   public void setAutoPlay(boolean autoPlay) {
      this.autoPlay = autoPlay;
   }

   public boolean onLinkClick() {
      return this.onLinkClick;
   }

   public void setOnLinkClick(boolean onLinkClick) {
      this.onLinkClick = onLinkClick;
   }

   /**
    * The last clicked link lives only in GlobalDataManager. This getter and its setter are plain
    * pass-throughs.
    */
   public LinkVO getmLastClickedLinkVo() {
      return GlobalDataManager.getInstance().getLastClickedLinkVo();
   }

   public void setmLastClickedLinkVo(LinkVO linkVO) {
      GlobalDataManager.getInstance().setLastClickedLinkVo(linkVO);
   }

   public String getClientUserType() {
      return this.clientUserType;
   }

   public void setClientUserType(String clientUserType) {
      this.clientUserType = clientUserType;
   }

   public int getPageIDForAudioSync() {
      return this.pageIDForAudioSync;
   }

   public void setPageIDForAudioSync(int pageIDForAudioSync) {
      this.pageIDForAudioSync = pageIDForAudioSync;
   }

   public boolean isLastSwipeAudioInProgress() {
      return this.lastSwipeAudioInProgress;
   }

   public void setLastSwipeAudioInProgress(boolean lastSwipeAudioInProgress) {
      this.lastSwipeAudioInProgress = lastSwipeAudioInProgress;
   }

   public int getCurrentCFIDCount() {
      return this.currentCFIDCount;
   }

   public void setCurrentCFIDCount(int currentCFIDCount) {
      this.currentCFIDCount = currentCFIDCount;
   }

   public int getTotalNumberOfCFI() {
      return this.totalNumberOfCFI;
   }

   public void setTotalNumberOfCFI(int totalNumberOfCFI) {
      this.totalNumberOfCFI = totalNumberOfCFI;
   }

   public String getAllAudioWord() {
      return this.allAudioWord;
   }

   public void setAllAudioWord(String allAudioWord) {
      this.allAudioWord = allAudioWord;
   }

   public String getLastAudioSrc() {
      return this.lastAudioSrc;
   }

   public void setLastAudioSrc(String lastAudioSrc) {
      this.lastAudioSrc = lastAudioSrc;
   }

   public int getCurrentPageAudioPlayedLinkCount() {
      return this.mCurrentPageAudioPlayedLinkCount;
   }

   /**
    * true adds one and false resets to zero. For example, starting at 0, calls with true, true and
    * then false give 1, 2 and then 0.
    */
   public void setCurrentPageAudioPlayedLinkCount(boolean increment) {
      if (increment) {
         ++this.mCurrentPageAudioPlayedLinkCount;
      } else {
         this.mCurrentPageAudioPlayedLinkCount = 0;
      }

   }

   public int getPdfPageWidth() {
      return this.pdfPageWidth;
   }

   public int getPdfPageHeight() {
      return this.pdfPageHeight;
   }

   public void setPdfPageWidth(int pdfPageWidth) {
      this.pdfPageWidth = pdfPageWidth;
   }

   public void setPdfPageHeight(int pdfPageHeight) {
      this.pdfPageHeight = pdfPageHeight;
   }

   public boolean isHighLightActive() {
      return this.highLightActive;
   }

   public void setHighLightMode(boolean highLightActive) {
      this.highLightActive = highLightActive;
   }

   public boolean isPageInScroll() {
      return this.pageInScroll;
   }

   public void setPageInScroll(boolean pageInScroll) {
      this.pageInScroll = pageInScroll;
   }

   public boolean isVirtualPageCountEnable() {
      return this.virtualPageCountEnable;
   }

   public void setVirtualPageCountEnable(boolean virtualPageCountEnable) {
      this.virtualPageCountEnable = virtualPageCountEnable;
   }

   /**
    * Reads the rectangle that setCurrAudioSyncRect stored in GlobalDataManager.
    */
   public Pair<Long, RectF> getmCurrAudioSyncRect() {
      return GlobalDataManager.getInstance().getCurrAudioSyncRect();
   }

   public void setmCurrAudioSyncRect(Pair<Long, RectF> rect) {
      // No-op; setCurrAudioSyncRect stores the rectangle.
   }

   public boolean isThisRTLLayout() {
      return this.thisRTLLayout;
   }

   public void setThisRTLLayout(boolean thisRTLLayout) {
      this.thisRTLLayout = thisRTLLayout;
   }

   public boolean isTapInProgress() {
      return this.tapInProgress;
   }

   public void setTapInProgress(boolean tapInProgress) {
      this.tapInProgress = tapInProgress;
   }

   public float getParentTouchEventX() {
      return this.parentTouchEventX;
   }

   public void setParentTouchEventX(float parentTouchEventX) {
      this.parentTouchEventX = parentTouchEventX;
   }

   public float getParentTouchEventY() {
      return this.parentTouchEventY;
   }

   public void setParentTouchEventY(float parentTouchEventY) {
      this.parentTouchEventY = parentTouchEventY;
   }

   /**
    * Returns the page list of the book held by GlobalDataManager, which is where
    * setGetLocalBookData forwards its argument, so that setter must have run with a book first.
    */
   public ArrayList<? extends IPage> getPageCollection() {
      return GlobalDataManager.getInstance().getLocalBookData().getAllPageColl();
   }

   /**
    * Stores thumbnails, not pages, in thumbnailColl, which getmThumbnailColl returns;
    * getPageCollection does not use this value.
    */
   public void setPagecoll(ArrayList<ThumbnailVO> thumbnailColl) {
      this.thumbnailColl = thumbnailColl;
   }

   public ArrayList<UserChapterVO> getInternalResources() {
      return this.internalResources;
   }

   public void setInternalResources(ArrayList<UserChapterVO> internalResources) {
      this.internalResources = internalResources;
   }

   public boolean isReadAloudModeReqOnNavigation() {
      return this.readAloudModeReqOnNavigation;
   }

   public void setIsReadAloudModeReqOnNavigation(boolean readAloudModeReqOnNavigation) {
      this.readAloudModeReqOnNavigation = readAloudModeReqOnNavigation;
   }

   public KitabooFixedBook.ReadAloudType getReadAloudType() {
      return this.readAloudType;
   }

   public void setReadAloudType(KitabooFixedBook.ReadAloudType readAloudType) {
      this.readAloudType = readAloudType;
   }

   public boolean isReadAloudPlaying() {
      return this.readAloudPlaying;
   }

   public void setReadAloudPlaying(boolean readAloudPlaying) {
      this.readAloudPlaying = readAloudPlaying;
   }

   public ArrayList<PDFPage> getCurrentActivatedPageList() {
      return this.currentActivatedPageList;
   }

   public void setCurrentActivatedPageList(ArrayList<PDFPage> currentActivatedPageList) {
      this.currentActivatedPageList = currentActivatedPageList;
   }

   public boolean isReadFirstElementReq() {
      return this.readFirstElementReq;
   }

   public void setReadFirstElementReq(boolean readFirstElementReq) {
      this.readFirstElementReq = readFirstElementReq;
   }

   public String getReflowableEpubDirection() {
      return this.reflowableEpubDirection;
   }

   public void setReflowableEpubDirection(String reflowableEpubDirection) {
      this.reflowableEpubDirection = reflowableEpubDirection;
   }

   public TableOfContent getReflowableTOC() {
      return this.reflowableTOC;
   }

   public void setReflowableTOC(TableOfContent reflowableTOC) {
      this.reflowableTOC = reflowableTOC;
   }

   public String getRoleName() {
      return this.roleName;
   }

   public void setRoleName(String roleName) {
      this.roleName = roleName;
   }

   public boolean isPageScrollFeatureOn() {
      return this.pageScrollFeatureOn;
   }

   public void setPageScrollFeatureOn(boolean pageScrollFeatureOn) {
      this.pageScrollFeatureOn = pageScrollFeatureOn;
   }

   public int getPagecollsize() {
      return this.pagecollsize;
   }

   public void setPagecollsize(int pagecollsize) {
      this.pagecollsize = pagecollsize;
   }

   public ArrayList<TableOfExternalResourcesVo> getExternalResourcesCollection() {
      return this.externalResourcesCollection;
   }

   public void setExternalResourcesCollection(ArrayList<TableOfExternalResourcesVo> externalResourcesCollection) {
      this.externalResourcesCollection = externalResourcesCollection;
   }

   public void setAudioElemntState(boolean audioElementState) {
      this.audioElementState = audioElementState;
   }

   public boolean isTwoPageLineEnabled() {
      return this.twoPageLineEnabled;
   }

   public void setTwoPageLineEnabled(boolean twoPageLineEnabled) {
      this.twoPageLineEnabled = twoPageLineEnabled;
   }

   public HashMap<String, ReflowWebViewParser> getParseWebview() {
      return this.parseWebview;
   }

   public HashMap<String, Integer> getPageCountDetails() {
      return this.pageCountDetails;
   }

   /**
    * Records a page total per folio id, and a later call for the same folio overwrites it.
    * destroy() empties the map.
    */
   public void setPageCountDetails(String folioId, int totalPage) {
      this.pageCountDetails.put(folioId, totalPage);
   }

   public boolean isHistoryNavigationRecordRequired() {
      return this.historyNavigationRecordRequired;
   }

   public void setHistoryNavigationRecordRequired(boolean historyNavigationRecordRequired) {
      this.historyNavigationRecordRequired = historyNavigationRecordRequired;
   }

   public int getSelectedItemPosition() {
      return this.selectedItemPosition;
   }

   public void setSelectedItemPosition(int selectedItemPosition) {
      this.selectedItemPosition = selectedItemPosition;
   }

   public ArrayList<IUser> getSelectedClassStudentList() {
      return this.selectedClassStudentList;
   }

   public void setSelectedClassStudentList(
           ArrayList<IUser> selectedClassStudentList) {
      this.selectedClassStudentList = selectedClassStudentList;
   }

   /**
    * Container height and width exist only in GlobalDataManager; these four accessors keep no
    * local copy.
    */
   public int getmContainerHeight() {
      return GlobalDataManager.getInstance().getPagesContainerHeight();
   }

   public void setmContainerHeight(int containerHeight) {
      GlobalDataManager.getInstance().setPagesContainerHeight(containerHeight);
   }

   public int getmContainerWidth() {
      return GlobalDataManager.getInstance().getPagesContainerWidth();
   }

   public void setmContainerWidth(int containerWidth) {
      GlobalDataManager.getInstance().setPagesContainerWidth(containerWidth);
   }

   public ParentPageScrollSeekbarView getParentpageScrollSeekbarView() {
      return this.parentpageScrollSeekbarView;
   }

   public void setSeekbarScrollView(ParentPageScrollSeekbarView view) {
      this.parentpageScrollSeekbarView = view;
   }

   public int getSeekbarTouchMotion() {
      return this.seekbarTouchMotion;
   }

   public void setSeekbarTouchMotion(int seekbarTouchMotion) {
      this.seekbarTouchMotion = seekbarTouchMotion;
   }

   public boolean isOnTobitemclick() {
      return this.onTobitemclick;
   }

   public void setOnTobitemclick(boolean onTobitemclick) {
      this.onTobitemclick = onTobitemclick;
   }

   public HashMap<String, UserPageVO> getUserHashmap() {
      return this.userHashmap;
   }

   public void setUserDataMap(HashMap<String, UserPageVO> userHashmap) {
      this.userHashmap = userHashmap;
   }

   public IClass getClassObj() {
      return this.classObj;
   }

   public void setClassObj(IClass classObj) {
      this.classObj = classObj;
   }

   /**
    * The four student and teacher sharing flags below are pure pass-throughs to GlobalDataManager
    * with no local state.
    */
   public boolean is_isHighlightStudentStudentEnable() {
      return GlobalDataManager.getInstance().is_isHighlightStudentStudentEnable();
   }

   public void set_isHighlightStudentStudentEnable(boolean enable) {
      GlobalDataManager.getInstance().set_isHighlightStudentStudentEnable(enable);
   }

   public boolean is_NoteStudentStudentEnable() {
      return GlobalDataManager.getInstance().is_NoteStudentStudentEnable();
   }

   public void set_NoteStudentStudentEnable(boolean enable) {
      GlobalDataManager.getInstance().set_NoteStudentStudentEnable(enable);
   }

   public boolean is_isHighlightTeacherStudentEnable() {
      return GlobalDataManager.getInstance().is_isHighlightTeacherStudentEnable();
   }

   public void set_isHighlightTeacherStudentEnable(boolean enable) {
      GlobalDataManager.getInstance().set_isHighlightTeacherStudentEnable(enable);
   }

   public boolean is_isNoteTeacherStudentEnable() {
      return GlobalDataManager.getInstance().is_isNoteTeacherStudentEnable();
   }

   public void set_isNoteTeacherStudentEnable(boolean enable) {
      GlobalDataManager.getInstance().set_isNoteTeacherStudentEnable(enable);
   }

   public String getmSelectionRangeColor() {
      return this.selectionRangeColor;
   }

   public void setTextSelectionDefaultColor(String color) {
      this.selectionRangeColor = color;
   }

   public boolean isAudioTextTapped() {
      return this.audioTextTapped;
   }

   public void setAudioTextTapped(boolean audioTextTapped) {
      this.audioTextTapped = audioTextTapped;
   }

   public int getHeightToBeReduced() {
      return this.heightToBeReduced;
   }

   public void setHeightToBeReduced(int heightToBeReduced) {
      this.heightToBeReduced = heightToBeReduced;
   }

   public int getWidthToBeReduced() {
      return this.widthToBeReduced;
   }

   public void setWidthToBeReduced(int widthToBeReduced) {
      this.widthToBeReduced = widthToBeReduced;
   }

   public int getInnerwidth() {
      return this.innerwidth;
   }

   public void setInnerwidth(int innerwidth) {
      this.innerwidth = innerwidth;
   }

   public int getInnerheight() {
      return this.innerheight;
   }

   public void setInnerheight(int innerheight) {
      this.innerheight = innerheight;
   }

   public String getLastWordId() {
      return this.lastWordId;
   }

   public void setLastWordId(String lastWordId) {
      this.lastWordId = lastWordId;
   }

   public boolean isLinkedClicked() {
      return this.linkedClicked;
   }

   public void setLinkClicked(boolean linkedClicked) {
      this.linkedClicked = linkedClicked;
   }

   public String getWordId() {
      return this.wordId;
   }

   public void setWordId(String wordId) {
      this.wordId = wordId;
   }

   public boolean isAddCountStart() {
      return this.addCountStart;
   }

   public void setAddCountStart(boolean addCountStart) {
      this.addCountStart = addCountStart;
   }

   public ArrayList<BookVO.Manifest> getManifestIDsList() {
      return this.manifestIDsList;
   }

   public HashMap<String, String> getTocChapterTitleMap() {
      return this.tocChapterTitleMap;
   }

   /**
    * The map is keyed by title, so two chapters with the same title keep only the later folio id.
    * A LinkedHashMap keeps the position of the key's first insertion even when its value is
    * overwritten.
    */
   public void setTocChapterTitleMap(String title, String folioId) {
      this.tocChapterTitleMap.put(title, folioId);
   }

   public HashMap<String, String> gettocPageListMap() {
      return this.tocPageListMap;
   }

   /**
    * Same keying rule as the chapter-title map: one page number per title, with the
    * first-insertion order kept for iteration.
    */
   public void setPageListMap(String title, String pageNo) {
      this.tocPageListMap.put(title, pageNo);
   }

   public HashMap<String, String> getChapMap() {
      return this.chapMap;
   }

   public String getBookCreator() {
      return this.bookCreator;
   }

   public void setBookCreator(String bookCreator) {
      this.bookCreator = bookCreator;
   }

   public HashMap<String, String> getBaseUrlMap() {
      return this.baseUrlMap;
   }

   public HashMap<String, String> getBaseUrlChapter() {
      return this.baseUrlChapter;
   }

   public void setBookMode(String bookMode) {
      this.bookMode = bookMode;
   }

   public String getBookMode() {
      return this.bookMode;
   }

   public void setTampered(boolean tampered) {
      this.tampered = tampered;
   }

   public boolean isTampered() {
      return this.tampered;
   }

   /**
    * Writes the flag locally and to GlobalDataManager, so passing false clears both copies at
    * once.
    */
   public void setClassAssociated(boolean classAssociated) {
      this.classAssociated = classAssociated;
      GlobalDataManager.getInstance().setClassAssociated(this.classAssociated);
   }

   /**
    * True when either copy is true, so GlobalDataManager can report an association even when the
    * local flag is false.
    */
   public boolean isClassAssociated() {
      return this.classAssociated || GlobalDataManager.getInstance().isClassAssociated();
   }

   public HashMap<String, TableOfContentVO> getMaptocdata() {
      return this.maptocdata;
   }

   public HashMap<String, String> getLoadedFileMap() {
      return this.loadedFileMap;
   }

   /**
    * One path per id; a repeated id replaces the earlier path. destroy() empties the map.
    */
   public void setLoadedFileMap(String id, String filePath) {
      this.loadedFileMap.put(id, filePath);
   }

   public boolean getAudioElementState() {
      return this.audioElementState;
   }

   /**
    * Empties the folio's list in place, so every holder of that list sees it empty while the map
    * entry remains. It returns highlightList, a separate list this method does not touch. folioId
    * must already have an entry from setAllHighlightVO, otherwise the lookup yields null and
    * clear() throws.
    */
   public ArrayList<HighlightVO> clearHighlightVO(String folioId) {
      this.allHighlightVOMap.get(folioId).clear();
      return this.highlightList;
   }

   public ArrayList<HighlightVO> getAllHighlightVO(String folioId) {
      return this.allHighlightVOMap.get(folioId);
   }

   public void setAllHighlightVO(String folioId, ArrayList<HighlightVO> highlights) {
      this.allHighlightVOMap.put(folioId, highlights);
   }

   /**
    * The map is final and never null, so the guard only skips clearing when it is already empty.
    */
   public void clearPenMarkerVO() {
      if (this.penMarkerVO != null && this.penMarkerVO.size() > 0) {
         this.penMarkerVO.clear();
      }

   }

   public ArrayList<PentoolVO> getAllPenMarkerVO(String folioId) {
      return this.penMarkerVO.get(folioId);
   }

   public void setAllPenMarkerVO(String folioId, ArrayList<PentoolVO> penMarkers) {
      this.penMarkerVO.put(folioId, penMarkers);
   }

   public ArrayList<PentoolVO> getAllProtractorData(String folioId) {
      return this.protractorData.get(folioId);
   }

   public void setAllProtractorData(String folioId, ArrayList<PentoolVO> protractors) {
      this.protractorData.put(folioId, protractors);
   }

   public boolean isSetttingPanelClicked() {
      return this.setttingPanelClicked;
   }

   public void setSetttingPanelClicked(boolean setttingPanelClicked) {
      this.setttingPanelClicked = setttingPanelClicked;
   }

   public boolean isProfileSettingClicked() {
      return this.profileSettingClicked;
   }

   public void setIsProfileSettingClicked(boolean profileSettingClicked) {
      this.profileSettingClicked = profileSettingClicked;
   }

   public void refreshHighLightOnPage() {
      GlobalDataManager.getInstance().refreshHighLightOnPage();
   }

   public void refreshReviewPage() {
      GlobalDataManager.getInstance().refreshTeacherReviewPage();
   }

   public void setAutoScrollPageForAudioSync(boolean autoScrollPageForAudioSync) {
      this.autoScrollPageForAudioSync = autoScrollPageForAudioSync;
   }

   public boolean isAutoScrollPageForAudioSync() {
      return this.autoScrollPageForAudioSync;
   }

   public void setAddShowing(boolean addShowing) {
      this.addShowing = addShowing;
   }

   public boolean isAddShowing() {
      return this.addShowing;
   }

   public void setAllFileLoadedForAudioSync(boolean allFileLoadedForAudioSync) {
      this.allFileLoadedForAudioSync = allFileLoadedForAudioSync;
   }

   public boolean isAllFileLoadedForAudioSync() {
      return this.allFileLoadedForAudioSync;
   }

   public HashMap<String, Integer> getmMyDataListSize() {
      return this.myDataListSize;
   }

   /**
    * Stores a size per folio id, overwriting any earlier value; destroy() empties the map.
    */
   public void setmMyDataListSize(String folioId, int dataListSize) {
      this.myDataListSize.put(folioId, dataListSize);
   }

   public boolean isNewTeacherReviewModeOn() {
      return this.newTeacherReviewModeOn;
   }

   /**
    * Stores the flag locally and forwards it to GlobalDataManager. isNewTeacherReviewModeOn reads
    * only the local flag. setReviewMode also calls this method.
    */
   public void setNewTeacherReviewModeOn(boolean newTeacherReviewModeOn) {
      this.newTeacherReviewModeOn = newTeacherReviewModeOn;
      GlobalDataManager.getInstance().setNewTeacherReviewModeOn(this.newTeacherReviewModeOn);
   }

   public ArrayList<PentoolVO> getTeacherReviewNewlyAddedPentoolVos() {
      return GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos();
   }

   /**
    * Hands a single VO to GlobalDataManager, which decides how it is kept; the getter above
    * returns GlobalDataManager's list.
    */
   public void setTeacherReviewNewlyAddedPentoolVos(PentoolVO teacherReviewNewlyAddedPentoolVo) {
      GlobalDataManager.getInstance().setTeacherReviewNewlyAddedPentoolVos(teacherReviewNewlyAddedPentoolVo);
   }

   public boolean isNavigationModeActivate() {
      return this.navigationModeActivate;
   }

   public void setNavigationModeActivate(boolean navigationModeActivate) {
      this.navigationModeActivate = navigationModeActivate;
   }

   public String getBookmarkIconColor() {
      return this.bookmarkIconColor;
   }

   public void setBookmarkIconColor(String bookmarkIconColor) {
      this.bookmarkIconColor = bookmarkIconColor;
   }

   public String getDefaultBookmarkIconColor() {
      return this.defaultBookmarkIconColor;
   }

   public void setDefaultBookmarkIconColor(String defaultBookmarkIconColor) {
      this.defaultBookmarkIconColor = defaultBookmarkIconColor;
   }

   /**
    * Finds the view for id in the map and removes that same object from the list, then drops the
    * map entry. An unknown id looks up null, so the list stays unchanged unless it holds a null
    * element. An empty map skips both steps.
    */
   public synchronized void removeAnnotationView(String id) {
      if (this.annotationViewMap != null && !this.annotationViewMap.isEmpty()) {
         this.annotationList.remove(this.annotationViewMap.get(id));
         this.annotationViewMap.remove(id);
      }

   }

   public synchronized ArrayList<ScalableEditText> getAnnotationList() {
      return this.annotationList;
   }

   /**
    * Adds to the list and the map together. Reusing an id replaces the map entry but leaves the
    * older view in the list, so a later removeAnnotationView(id) removes only the newer view from
    * the list.
    */
   public synchronized void setAnnotionInList(String id, ScalableEditText textAnnotation) {
      this.annotationList.add(textAnnotation);
      this.annotationViewMap.put(id, textAnnotation);
   }

   public synchronized LinkedHashMap<String, ArrayList<ScalableEditText>> getAnnotationVOByFolioID() {
      return this.annotationVOByFolioID;
   }

   /**
    * Stores the caller's list by reference, keyed by folio, and a later call for the same folio
    * replaces it. destroy() does not clear this map.
    */
   public synchronized void setAnnotationVOByFolioID(String folioID, ArrayList<ScalableEditText> annotationsList) {
      this.annotationVOByFolioID.put(folioID, annotationsList);
   }

   public void setActivateTextAnnotationCallback(AddActivateTextAnnotationOnTouchListener activateTextAnnotationCallback) {
      this.activateTextAnnotationCallback = activateTextAnnotationCallback;
   }

   /**
    * Asks the registered listener to enter text-annotation mode, and does nothing until
    * setActivateTextAnnotationCallback has supplied one.
    */
   public void setActivateTextAnnotationMode() {
      if (this.activateTextAnnotationCallback != null) {
         this.activateTextAnnotationCallback.onActivateTextAnnotationOnTouch();
      }

   }

   public boolean isProtractorEnable() {
      return this.protractorEnable;
   }

   public void setProtractorEnable(boolean protractorEnable) {
      this.protractorEnable = protractorEnable;
   }

   public Context getMainContext() {
      return this.mainContext;
   }

   public void setMainContext(Context context) {
      this.mainContext = context;
   }

   public String getPackageName() {
      return this.packageName;
   }

   public void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   public String getCurrentPageCFI() {
      return this.currentPageCFI;
   }

   public void setCurrentPageCFI(String currentPageCFI) {
      this.currentPageCFI = currentPageCFI;
   }

   public int getCurrentChapterTotalPages() {
      return this.currentChapterTotalPages;
   }

   public void setTotalPagesCurrentChapter(int totalPages) {
      this.currentChapterTotalPages = totalPages;
   }

   public String getCurrentPageRange() {
      return this.currentPageRange;
   }

   public void setCurrentPageRange(String currentPageRange) {
      this.currentPageRange = currentPageRange;
   }

   public int getCurrentChapterPageNo() {
      return this.currentChapterPageNo;
   }

   public void setPageNoCurrentChapter(int pageNo) {
      this.currentChapterPageNo = pageNo;
   }

   public boolean isPageHistoryRequired() {
      return this.pageHistoryRequired;
   }

   public int getCurrentPageIndex() {
      return this.currentPageIndex;
   }

   public void setcurrentPageIndex(int currentpageindex) {
      this.currentPageIndex = currentpageindex;
   }

   public boolean isAudioIconClicked() {
      return this.audioIconClicked;
   }

   public void setAudioIconClicked(boolean audioIconClicked) {
      this.audioIconClicked = audioIconClicked;
   }

   public float getCurrScale() {
      return this.currScale;
   }

   public void setCurrScale(float currScale) {
      this.currScale = currScale;
   }

   public boolean isArabic() {
      return this.arabic;
   }

   public void setArabic(boolean arabic) {
      this.arabic = arabic;
   }

   public boolean isResetPressed() {
      return this.resetPressed;
   }

   public void setResetPressed(boolean resetPressed) {
      this.resetPressed = resetPressed;
   }

   public boolean isFromUserTouch() {
      return this.fromUserTouch;
   }

   public void setFromUserTouch(boolean fromUserTouch) {
      this.fromUserTouch = fromUserTouch;
   }

   public boolean isAnyPopVisible() {
      return GlobalDataManager.getInstance().IsAnyPopupVisible();
   }

   public void setAnyPopVisible(boolean anyPopVisible) {
      this.anyPopVisible = anyPopVisible;
      GlobalDataManager.getInstance().setAnyPopupVisible(this.anyPopVisible);
   }

   public boolean isAnyStudentHvPermissionToShareData() {
      return this.anyStudentHvPermissionToShareData;
   }

   public void setAnyStudentHvPermissionToShareData(boolean anyStudentHvPermissionToShareData) {
      this.anyStudentHvPermissionToShareData = anyStudentHvPermissionToShareData;
   }

   /**
    * Empties the per-book caches: highlight, pen, protractor, page-bookmark, markup, file, TOC,
    * URL, page-count, thumbnail, web view and audio-sync containers. It also resets authorReflow
    * and readerSettingsPath. The history lists and stack with their cursor, the annotation
    * containers, search data, bookMarkByFolio, newlyAddedPenMarkers and all scalar flags keep
    * their contents. The null checks matter only for currentPageAudioSyncList, whose setter can
    * store null; the final collections are never null.
    */
   @Override
   public void destroy() {
      // Dropping the view reference first means no highlight popup stays reachable through this
      // instance after teardown.
      this.highlightView = null;
      if (this.allHighlightVOMap != null) {
         this.allHighlightVOMap.clear();
      }

      if (this.myDataListSize != null) {
         this.myDataListSize.clear();
      }

      if (this.highlightList != null) {
         this.highlightList.clear();
      }

      if (this.penMarkerVO != null) {
         this.penMarkerVO.clear();
      }

      if (this.bookmarkList != null) {
         this.bookmarkList.clear();
      }

      if (this.markupsVO != null) {
         this.markupsVO.clear();
      }

      if (this.loadedFileMap != null) {
         this.loadedFileMap.clear();
      }

      if (this.protractorData != null) {
         this.protractorData.clear();
      }

      if (this.currentPageAudioSyncList != null) {
         this.currentPageAudioSyncList.clear();
      }

      if (this.maptocdata != null) {
         this.maptocdata.clear();
      }

      if (this.tocChapterTitleMap != null) {
         this.tocChapterTitleMap.clear();
      }

      if (this.tocPageListMap != null) {
         this.tocPageListMap.clear();
      }

      if (this.baseUrlMap != null) {
         this.baseUrlMap.clear();
      }

      if (this.chapMap != null) {
         this.chapMap.clear();
      }

      if (this.baseUrlChapter != null) {
         this.baseUrlChapter.clear();
      }

      if (this.pageCountDetails != null) {
         this.pageCountDetails.clear();
      }

      if (this.thumnailPage != null) {
         this.thumnailPage.clear();
      }

      if (this.mediaOverlayMap != null) {
         this.mediaOverlayMap.clear();
      }

      if (this.audioVOS != null) {
         this.audioVOS.clear();
      }

      if (this.audioSyncWordInfosList != null) {
         this.audioSyncWordInfosList.clear();
      }

      if (this.audioSyncSrcMap != null) {
         this.audioSyncSrcMap.clear();
      }

      if (this.allaudioSrcList != null) {
         this.allaudioSrcList.clear();
      }

      if (this.webviewMap != null) {
         this.webviewMap.clear();
      }

      if (this.webviewList != null) {
         this.webviewList.clear();
      }

      this.authorReflow = false;
      this.readerSettingsPath = "";
   }

   public String getAccountProvider() {
      return this.accountProvider;
   }

   public ArrayList<String> getActiveLandscapePages() {
      return this.activeLandscapePages;
   }

   public ArrayList<LinkVO> getAllMarkupsVO(String folioId) {
      return this.markupsVO.get(folioId);
   }

   public int getAudioSyncCount() {
      return this.audioSyncCount;
   }

   public int getAudioSyncSrcCount() {
      return this.audioSyncSrcCount;
   }

   public LinkedList<AudioSyncWordInfo> getAudioSyncSrcList() {
      return this.audioSyncSrcList;
   }

   public LinkedList<Integer> getBackHistory() {
      return this.backHistory;
   }

   public List<Long> getBookIdListForMultiCategory() {
      return this.bookIdListForMultiCategory;
   }

   public String getBookPath() {
      return this.bookPath;
   }

   /**
    * Reads the chapter id from GlobalDataHolder's current page VO, not from the local
    * currentPageVO field set by setCurrentPageVO.
    */
   public int getChapterID() {
      return GlobalDataHolder.getInstance().getCurrentPageVO().getChapterID();
   }

   /**
    * Creates the list on the first call and returns the same list afterwards, so callers never
    * receive null.
    */
   public ArrayList<LinkVideoView> getClickedAudioSyncList() {
      if (this.clickedAudioSyncList == null) {
         this.clickedAudioSyncList = new ArrayList<>();
      }

      return this.clickedAudioSyncList;
   }

   public ArrayList<LinkVideoView> getClickedMPOList() {
      if (this.clickedMPOList == null) {
         this.clickedMPOList = new ArrayList<>();
      }

      return this.clickedMPOList;
   }

   public String getCurrentAudioPlayingFolioID() {
      return this.currentAudioPlayingFolioID;
   }

   public String getCurrentBookISBN() {
      return this.currentBookISBN;
   }

   public String getCurrentChapterPlaying() {
      return this.currentChapterPlaying;
   }

   public String getCurrentFolioId() {
      return this.currentFolioId;
   }

   public ArrayList<LinkVO> getCurrentPageAudioLinkList() {
      return this.currentPageAudioLinkList;
   }

   public ArrayList<LinkVO> getCurrentPageAudioSyncList() {
      return this.currentPageAudioSyncList;
   }

   public long getCurrentPlayLinkId() {
      return this.currentPlayLinkId;
   }

   public String getDummyAudioWord() {
      return this.dummyAudioWord;
   }

   public boolean getGradleSpinnerClicked() {
      return this.gradleSpinnerClicked;
   }

   public int getHistoryCount() {
      return this.historyCount;
   }

   public int getHistoryPageIndex() {
      return this.historyPageIndex;
   }

   public int getLastSelectedPenColor() {
      return GlobalDataManager.getInstance().getLastSelectedPenColor();
   }

   public HashMap<String, String> getManifestIDsMap() {
      return this.manifestIDsMap;
   }

   /**
    * Returns the pageHistory entry at index historyCount without moving the count. For example,
    * with [3,7,5], historyCount 1 gives 7 and historyCount -1 gives -1. historyCount 3 equals the
    * size, so the lookup throws and -1 is returned. historyCount 4 is above the size and gives 0.
    */
   public int getNextPage() {
      int result = -1;
      try {
         // Counts up to the list size take this branch; only a count beyond the size reaches the 0
         // result below.
         if (this.historyCount <= this.pageHistory.size()) {
            return this.historyCount > -1 && this.historyCount <= this.pageHistory.size() ? this.pageHistory.get(this.historyCount) : result;
         }

         result = 0;
      } catch (Exception e) {
      }

      return result;
   }

   public LinkedList<Integer> getPageHistory() {
      return this.pageHistory;
   }

   public int getPageMode() {
      return this.pageMode;
   }

   /**
    * Looks up the entry before historyCount first, and returns -1 if that index is outside the
    * list. When historyCount equals the list size, it also steps the count back one. For example,
    * [3,7,5] with historyCount 3 returns 7 and the count becomes 2; historyCount 2 also returns 7
    * but leaves the count unchanged; historyCount 0 returns -1.
    */
   public int getPreviousPage() {
      int result = -1;
      int previousPage;
      try {
         previousPage = this.pageHistory.get(this.historyCount - 1);
      } catch (Exception e) {
         return result;
      }

      try {
         if (this.historyCount <= -1 || this.historyCount > this.pageHistory.size()) {
            return result;
         }

         // At the end of the list the count itself is decremented and the entry two before the old
         // count is returned. For [3] with count 1, that second lookup fails, the count is already
         // 0, and the page found first, 3, is returned.
         if (this.historyCount == this.pageHistory.size()) {
            int decremented = --this.historyCount;
            return this.pageHistory.get(decremented - 1);
         }
      } catch (Exception e) {
         return previousPage;
      }

      return previousPage;
   }

   public ArrayList<SearchItemVO> getSearchAllData() {
      return this.searchAllData;
   }

   public HashMap<String, SearchItemVO> getSearchMap() {
      return this.searchMap;
   }

   public int getSearchPageWiseIterationPosition() {
      return this.searchPageWiseIterationPosition;
   }

   public long getTocSelectLinkId() {
      return this.tocSelectLinkId;
   }

   public ArrayList<TableOfContentVO> getTocdata() {
      return this.tocdata;
   }

   public LinkedHashMap<String, Float> getUpdatedPageHeightHoriZontal() {
      return this.updatedPageHeightHorizontal;
   }

   public LinkedHashMap<String, Float> getUpdatedPageHeightVert() {
      return this.updatedPageHeightVert;
   }

   public String getUserType() {
      return this.userType;
   }

   public ArrayList<String> getWebviewList() {
      return this.webviewList;
   }

   public HashMap<String, Boolean> getWebviewMap() {
      return this.webviewMap;
   }

   /**
    * Reads the bookmark path from GlobalDataHolder's current page VO, whereas getCFIBookMarkPath
    * returns the locally stored path; the two are independent.
    */
   public String getmBookMarkPath() {
      return GlobalDataHolder.getInstance().getCurrentPageVO().getBookmarkPath();
   }

   /**
    * Returns null for a page number with no stored list. The key is boxed, so an int argument is
    * autoboxed before the lookup.
    */
   public ArrayList<BookMarkVO> getmBookmarktList(Integer pageNo) {
      return this.bookmarkList.get(pageNo);
   }

   public HashMap<String, ArrayList<BookMarkVO>> getmListOfBookMarkByFolio() {
      return this.bookMarkByFolio;
   }

   public int getmSearchQuerylength() {
      return this.searchQueryLength;
   }

   public ArrayList<ThumbnailVO> getmThumbnailColl() {
      return this.thumbnailColl;
   }

   public boolean isAddRemoveMarkups() {
      return this.addRemoveMarkups;
   }

   public boolean isAudioPlaying() {
      return this.audioPlaying;
   }

   public boolean isAudioRectVisible() {
      return this.audioRectVisible;
   }

   public boolean isAudioSyncClicked() {
      return this.audioSyncClicked;
   }

   public boolean isAudioSyncCompleted() {
      return this.audioSyncCompleted;
   }

   public boolean isAudioSyncEnable() {
      return this.audioSyncEnable;
   }

   public boolean isAuthorReflow() {
      return this.authorReflow;
   }

   public boolean isAutoChapterChanged() {
      return this.autoChapterChanged;
   }

   public boolean isAutoFling() {
      return this.autoFling;
   }

   public boolean isCLevelPageCountEnabled() {
      return this.cLevelPageCountEnabled;
   }

   public boolean isConfigchanged() {
      return this.configchanged;
   }

   public boolean isEncrypt() {
      return this.encrypt;
   }

   public boolean isFirstwWebView() {
      return this.firstWebView;
   }

   public boolean isGlosaaryMarkupRequired() {
      return this.glossaryMarkupRequired;
   }

   public boolean isHighlightVisible() {
      return this.highlightVisible;
   }

   public boolean isHintToBeShown() {
      return this.hintToBeShown;
   }

   public boolean isIslastvisited() {
      return this.lastVisited;
   }

   public boolean isMarkUpAudioPlaying() {
      return this.markUpAudioPlaying;
   }

   public boolean isMathequationRequiredNewIcon() {
      return this.mathequationRequiredNewIcon;
   }

   public boolean isModalPopupOpen() {
      return this.modalPopupOpen;
   }

   public boolean isTextAnnotationEnable() {
      return this.textAnnotationEnable;
   }

   public void setAccountProvider(String accountProvider) {
      this.accountProvider = accountProvider;
   }

   public void setActiveLandscapePages(ArrayList<String> activeLandscapePages) {
      this.activeLandscapePages = activeLandscapePages;
   }

   public void setAddRemoveMarkups(boolean addRemoveMarkups) {
      this.addRemoveMarkups = addRemoveMarkups;
   }

   public void setAllMarkupsVO(String folioId, ArrayList<LinkVO> markups) {
      this.markupsVO.put(folioId, markups);
   }

   public void setAudioPlaying(boolean audioPlaying) {
      this.audioPlaying = audioPlaying;
   }

   public void setAudioRectVisible(boolean audioRectVisible) {
      this.audioRectVisible = audioRectVisible;
   }

   public void setAudioSyncClicked(boolean audioSyncClicked) {
      this.audioSyncClicked = audioSyncClicked;
   }

   public void setAudioSyncCompleted(boolean audioSyncCompleted) {
      this.audioSyncCompleted = audioSyncCompleted;
   }

   public void setAudioSyncCount(int audioSyncCount) {
      this.audioSyncCount = audioSyncCount;
   }

   public void setAudioSyncEnable(boolean audioSyncEnable) {
      this.audioSyncEnable = audioSyncEnable;
   }

   public void setAudioSyncSrcCount(int audioSyncSrcCount) {
      this.audioSyncSrcCount = audioSyncSrcCount;
   }

   public void setAudioSyncSrcList(LinkedList<AudioSyncWordInfo> audioSyncSrcList) {
      this.audioSyncSrcList = audioSyncSrcList;
   }

   public void setAuthorReflow(boolean authorReflow) {
      this.authorReflow = authorReflow;
   }

   public void setAutoChapterChanged(boolean autoChapterChanged) {
      this.autoChapterChanged = autoChapterChanged;
   }

   public void setAutoFling(boolean autoFling) {
      this.autoFling = autoFling;
   }

   public void setBookIdListForMultiCategory(List<Long> bookIdListForMultiCategory) {
      this.bookIdListForMultiCategory = bookIdListForMultiCategory;
   }

   public void setBookPath(String bookPath) {
      this.bookPath = bookPath;
   }

   public void setBookmarkByFolioid(String folioId, ArrayList<BookMarkVO> bookmarks) {
      this.bookMarkByFolio.put(folioId, bookmarks);
   }

   public void setCFIBookMarkPath(String cfiBookMarkPath) {
      this.cfiBookMarkPath = cfiBookMarkPath;
   }

   public void setCLevelPageCountEnabled(boolean cLevelPageCountEnabled) {
      this.cLevelPageCountEnabled = cLevelPageCountEnabled;
   }

   public void setConfigchanged(boolean configchanged) {
      this.configchanged = configchanged;
   }

   /**
    * Stores the rectangle in GlobalDataManager, which is where getmCurrAudioSyncRect reads it
    * back.
    */
   public void setCurrAudioSyncRect(Pair<Long, RectF> rect) {
      GlobalDataManager.getInstance().setCurrAudioSyncRect(rect);
   }

   public void setCurrentAudioPlayingFolioID(String currentAudioPlayingFolioID) {
      this.currentAudioPlayingFolioID = currentAudioPlayingFolioID;
   }

   public void setCurrentBookISBN(String currentBookISBN) {
      this.currentBookISBN = currentBookISBN;
   }

   public void setCurrentChapterPlaying(String currentChapterPlaying) {
      this.currentChapterPlaying = currentChapterPlaying;
   }

   public void setCurrentFolioId(String currentFolioId) {
      this.currentFolioId = currentFolioId;
   }

   /**
    * Replaces the list object, so destroy() later clears whichever list is current at that moment,
    * and may receive null here, which its null check tolerates.
    */
   public void setCurrentPageAudioSyncList(ArrayList<LinkVO> currentPageAudioSyncList) {
      this.currentPageAudioSyncList = currentPageAudioSyncList;
   }

   public void setCurrentPlayLinkId(long currentPlayLinkId) {
      this.currentPlayLinkId = currentPlayLinkId;
   }

   public void setDummyAudioWord(String dummyAudioWord) {
      this.dummyAudioWord = dummyAudioWord;
   }

   public void setFirstwWebView(boolean firstWebView) {
      this.firstWebView = firstWebView;
   }

   public void setGradleSpinnerClicked(boolean gradleSpinnerClicked) {
      this.gradleSpinnerClicked = gradleSpinnerClicked;
   }

   public void setHighlightVisibility(boolean highlightVisible) {
      this.highlightVisible = highlightVisible;
   }

   public void setHintToBeShown(boolean hintToBeShown) {
      this.hintToBeShown = hintToBeShown;
   }

   /**
    * Overrides the count that getNextPage and getPreviousPage index pageHistory with, bypassing
    * the size-based update in updateHistory.
    */
   public void setHistoryCount(int historyCount) {
      this.historyCount = historyCount;
   }

   public void setHistoryPageIndex(int historyPageIndex) {
      this.historyPageIndex = historyPageIndex;
   }

   public void setIsGlosaaryMarkupRequired(boolean glossaryMarkupRequired) {
      this.glossaryMarkupRequired = glossaryMarkupRequired;
   }

   public void setIsModalPopupOpen(boolean modalPopupOpen) {
      this.modalPopupOpen = modalPopupOpen;
   }

   public void setLastVisitedSuccess(boolean lastVisited) {
      this.lastVisited = lastVisited;
   }

   public void setMarkUpAudioPlaying(boolean markUpAudioPlaying) {
      this.markUpAudioPlaying = markUpAudioPlaying;
   }

   public void setMathequationRequiredNewIcon(boolean mathequationRequiredNewIcon) {
      this.mathequationRequiredNewIcon = mathequationRequiredNewIcon;
   }

   public void setPageMode(int pageMode) {
      this.pageMode = pageMode;
   }

   public void setSearchIndex(int searchIndex) {
      this.searchIndex = searchIndex;
   }

   public void setSearchPageWiseIterationPosition(int position) {
      this.searchPageWiseIterationPosition = position;
   }

   /**
    * Stores the length in searchQueryLength, which getmSearchQuerylength returns.
    */
   public void setSearchedWordLenght(int length) {
      this.searchQueryLength = length;
   }

   public void setTextAnnotationEnable(boolean textAnnotationEnable) {
      this.textAnnotationEnable = textAnnotationEnable;
   }

   public void setTocSelectLinkId(long tocSelectLinkId) {
      this.tocSelectLinkId = tocSelectLinkId;
   }

   public void setTocdata(ArrayList<TableOfContentVO> tocdata) {
      this.tocdata = tocdata;
   }

   public void setUserType(String userType) {
      this.userType = userType;
   }

   /**
    * Stores the list by reference for that page number, replacing any earlier list; destroy()
    * empties the whole map.
    */
   public void setmBookmarktList(Integer pageNo, ArrayList<BookMarkVO> bookmarks) {
      this.bookmarkList.put(pageNo, bookmarks);
   }

   /**
    * Uses the same listener as setActivateTextAnnotationMode, and nothing is shown until one has
    * been registered.
    */
   public void showTextAnnotationDeletePopup() {
      if (this.activateTextAnnotationCallback != null) {
         this.activateTextAnnotationCallback.onShowTextAnnotationDeletePopup();
      }

   }
}

package com.rentalio.service.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.request.BackgroundSaveUgcRequest;
import com.rentalio.service.request.BookShelfStateRequestModel;
import com.rentalio.service.request.DownloadAllBooksRequest;
import com.rentalio.service.request.LoginRequest;
import com.rentalio.service.request.RefreshBookListRequest;
import com.rentalio.service.request.SaveCollaborationDataRequest;
import com.rentalio.service.request.SecureExternalLinkRequest;
import com.rentalio.service.request.UserScormListRequest;
import com.rentalio.service.serviceconstant.ServiceConstant;

import dispatcher.RequestDispatcher;
import requests.SubmitHighlightSettingRequest;
import app.service.request.NotifyUserSharedRequest;
import app.service.request.FetchBooklistPerCategoryInsightRequest;
import app.service.request.ApplicationUpdateRequest;
import app.service.request.PageTrackingRequest;
import app.service.request.FetchBooklistPerCategoryRequest;
import app.service.request.RecentlyViewedBooksRequest;
import app.service.request.ChangePasswordRequest;
import app.service.request.RefreshUserTokenRequest;
import app.service.request.AuthContentServerRequest;
import app.service.request.ResetPasswordRequest;
import app.service.request.UserBookDownloadRequest;
import app.service.request.BookLicenceConsumedRequest;
import app.service.request.BookInfoRequest;
import app.service.request.ReleaseDeviceRequest;
import app.service.request.ElasticSearchRequest;
import app.service.request.SaveBookShelfStateRequest;
import app.service.request.AnalyticsRequest;
import app.service.request.LastPageAccessedRequest;
import app.service.request.ClassesOfBookRequest;
import app.service.request.SubmitTeacherAnnotationRequest;
import app.service.request.FetchBookDetailsRequest;
import app.service.request.UserScormFetchListRequest;
import app.service.request.FetchBookLastVisitedFolioRequest;
import app.service.request.SubmitStudentDataRequest;
import app.service.request.FetchBookListRequest;
import app.service.request.TocTimeIndexRequest;
import app.service.request.FetchBooksForCollectionRequest;
import app.service.request.UploadProfilePicRequest;
import app.service.request.FetchCollaborationDataRequest;
import app.service.request.ThemeOfUserRequest;
import app.service.request.FetchCollaborationShareRequest;
import app.service.request.ValidateUserTokenRequest;
import app.service.request.FetchCollectionCbmIdRequest;
import app.service.request.FetchFavouriteBookListRequest;
import app.service.request.SecureUrlRequest;
import app.service.request.StudentAnnotationRequest;
import app.service.request.TeacherAnnotationRequest;
import app.service.request.BackgroundFetchUgcRequest;
import app.service.request.VimeoUrlRequest;
import app.service.request.BookReadingSpeedRequest;
import app.service.request.GetBookShelfStateRequest;
import app.service.request.ImmersiveReaderTokenRequest;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import response.RequestCallback;
import response.ResponseData;

/**
 * This adapter acts as an interface for all the service requests supported by the server.
 *
 */
public class KitabooServiceAdapter implements IDestroyable, RequestCallback {

    /**
     * Stays null when the no-argument constructor is used. Every request method uses it for both
     * the request and the dispatcher.
     */
    private Context mContext;
    /**
     * Overwritten by each request method with the latest listener. Responses do not read it; they
     * use the listener given to dispatch.
     */
    private IServiceResponseListener mResponseListener;
    /**
     * Read once from the device in the constructors that take a context, and added to most
     * requests. With the no-argument constructor it stays an empty string.
     */
    private String DEVICE_ID = "";
    private String CLIENT_ID = "";


    /**
     * Instantiates a new service adapter.
     */
    public KitabooServiceAdapter() {
        // Leaves the context, client id and device id unset. Requests made through an adapter
        // built this way have no context.
        super();
    }

    /**
     * Sets the properties of service request being sent.
     *
     * @param pContext the p context
     * @param clientId the client id
     */
    public KitabooServiceAdapter(Context pContext, String clientId) {
        super();

        this.mContext = pContext;
        this.CLIENT_ID = clientId;
        // The device id is fixed for the life of the adapter.
        this.DEVICE_ID = Utils.getDeviceId(pContext);
    }

    /**
     * Copies only the ugcID and the receivers with a non-zero id from each entry of the array.
     *
     * @param jsonArray the notes data
     * @return the filtered array
     */
    private JSONArray removeUnusedID(JSONArray jsonArray) {
        // Builds a new array rather than editing the input, so the caller's notes data is left as
        // it was. Each output entry holds only "ugcID" and "receivers"; any other keys of the
        // source entry are dropped.
        JSONArray jsonArrayFiltered = new JSONArray();
        try {
            for (int index = 0; index < jsonArray.length(); index++) {

                JSONObject jsonObjectDuplicate = new JSONObject();


                JSONObject jsonObject = jsonArray.getJSONObject(index);
                // An entry without "ugcID" is still copied, with an empty ugcID.
                String ugcId = "";
                if (jsonObject.has("ugcID")) {
                    ugcId = jsonObject.getString("ugcID");
                }
                // An entry without a "receivers" array throws here. The catch below then returns
                // only the entries filtered before it.
                JSONArray receiverArray = jsonObject.getJSONArray("receivers");
                JSONArray receiverArrayFiltered = new JSONArray();
                for (int jindex = 0; jindex < receiverArray.length(); jindex++) {
                    JSONObject receiver = receiverArray.getJSONObject(jindex);
                    // A receiver with no "id" counts as id 0 and is dropped along with explicit
                    // zero ids. For example, receivers [{id:5},{id:0},{}] become [{id:5}].
                    int receiverId = 0;
                    if (receiver.has("id")) {
                        receiverId = receiver.getInt("id");
                    }
                    if (receiverId != 0) {
                        receiverArrayFiltered.put(receiver);
                    }
                }
                jsonObjectDuplicate.put("ugcID", ugcId);
                jsonObjectDuplicate.put("receivers", receiverArrayFiltered);


                jsonArrayFiltered.put(jsonObjectDuplicate);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArrayFiltered;
    }

    /**
     * Prepares a release device request and passes it to request dispatcher
     *
     * @param userToken   the user token
     * @param kabookId    the kabook id
     * @param hardwareKey the hardware key
     * @param listener    the listener
     */
    public void BookLicenceRelease(String userToken, long kabookId, String hardwareKey, IServiceResponseListener listener) {
        mResponseListener = listener;
        ReleaseDeviceRequest request = new ReleaseDeviceRequest(mContext, userToken, DEVICE_ID, kabookId, hardwareKey);
        // Like most methods here, passes the listener both as the stored field and straight to
        // dispatch. Callbacks arrive through requestCompleted or requestErrorOccured on this
        // adapter.
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }

    /**
     * Sends request to fetch books for collection.
     *
     * @param userToken    the user token
     * @param sDate        the s date
     * @param eDate        the e date
     * @param currentPg    the current pg
     * @param pgCount      the pg count
     * @param sortingOrder the sorting order
     * @param listener     the listener
     */
    public void FetchBooksForCollectionRequest(String userToken, String sDate, String eDate, int currentPg, int pgCount, String sortingOrder, IServiceResponseListener listener) {
        mResponseListener = listener;

        FetchBooksForCollectionRequest request = new FetchBooksForCollectionRequest(mContext, DEVICE_ID, sDate, eDate, currentPg, pgCount, userToken, sortingOrder);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }

    /**
     * Sends a request to check for app update.
     *
     * @param listener the listener
     */
    public void applicationUpdate(IServiceResponseListener listener) {
        mResponseListener = listener;
        // The client id from the constructor goes with the device id, so an adapter built without
        // a client id sends an empty one.
        ApplicationUpdateRequest request = new ApplicationUpdateRequest(mContext, DEVICE_ID, CLIENT_ID);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }

    /**
     * Sends a request to elastic search server for authentication.
     *
     * @param kabookId the kabook id
     * @param token    the token
     * @param listener the listener
     */
    public void authContentServer(long kabookId, String token, IServiceResponseListener listener) {
        mResponseListener = listener;
        AuthContentServerRequest request = new AuthContentServerRequest(mContext, kabookId, token);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }

    /**
     * Prepares a background fetch request for user generated content.
     *
     * @param kabookId      the kabook id
     * @param userQuizId    the user quiz id
     * @param token         the token
     * @param payLoad
     * @param submittedType
     * @param listener      the listener
     */
    public void backgroundFetchUGC(long kabookId, long userQuizId, String token, String payLoad, String submittedType, IServiceResponseListener listener) {
        mResponseListener = listener;
        BackgroundFetchUgcRequest request = new BackgroundFetchUgcRequest(mContext, token, userQuizId, kabookId, submittedType, payLoad);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, mResponseListener);
    }

    /**
     * Saves the UGC data
     *
     * @param kabookId            saves the kabook id
     * @param userToken           saves the token
     * @param userQuizId          saves the user quiz id
     * @param userlesnanswersJson save the data
     * @param submittedType       save type
     * @param listener            the listener
     */
    public boolean backgroundSaveUGC(long kabookId, String userToken, long userQuizId, String userlesnanswersJson,
                                     String submittedType, boolean isShared, JSONArray receiverArray,
                                     IServiceResponseListener listener) {
        // True only when a non-empty payload was built and the request was dispatched. When false,
        // no callback will come for this call.
        boolean result = false;
        BackgroundSaveUgcRequest request = new BackgroundSaveUgcRequest(mContext, kabookId, userToken, userQuizId, userlesnanswersJson, isShared, submittedType, receiverArray);
        try {
            // The payload is built here only to check that it is non-empty. A JSONException leaves
            // the result false and skips dispatch.
            String ugcPayload = request.buildUgcPayload(kabookId, userQuizId, isShared, submittedType, receiverArray);

            if (!TextUtils.isEmpty(ugcPayload)) {
                result = true;
                // The listener is stored only when dispatching, so a failed build leaves the
                // earlier listener in place.
                mResponseListener = listener;
                RequestDispatcher.getInstance(mContext).dispatch(request, this, mResponseListener);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends a request to mark the book license as consumed.
     *
     * @param userToken   the user token
     * @param kabookId    the kabook id
     * @param hardwareKey the hardware key
     * @param listener    the listener
     */
    public void bookLicenceConsumed(String userToken, long kabookId, String hardwareKey, IServiceResponseListener listener) {
        mResponseListener = listener;
        BookLicenceConsumedRequest request = new BookLicenceConsumedRequest(mContext, userToken, DEVICE_ID, kabookId, hardwareKey);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }

    /**
     * Prepares a change password request and passes it to the request dispatcher
     *
     * @param userToken       the user token
     * @param bookCurrentPwd  the book current pwd
     * @param BookNewPwd      the book new pwd
     * @param bookConfirmPwd  the book confirm pwd
     * @param listener        the listener
     */
    public void changePasswordOfUser(String userToken, String bookCurrentPwd, String BookNewPwd,
                                     String bookConfirmPwd, IServiceResponseListener listener) {

        mResponseListener = listener;
        ChangePasswordRequest request =
                new ChangePasswordRequest(mContext, DEVICE_ID, userToken, bookCurrentPwd, BookNewPwd, bookConfirmPwd);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, mResponseListener);

    }

    /**
     * Sends request to download all books.
     *
     * @param kabookId    the kabook id
     * @param pfdDownload the pfd download
     * @param lastSync    the last sync
     * @param listener    the listener
     */

    public void downloadAllBooksRequest(String kabookId, String pfdDownload, JSONArray lastSync, IServiceResponseListener listener) {

        mResponseListener = listener;

        // lastSync is passed as given; this adapter does not read or filter it.
        DownloadAllBooksRequest request = new DownloadAllBooksRequest(mContext, DEVICE_ID, lastSync, pfdDownload, kabookId);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Sends a request to fetch search results for the given query.
     *
     * @param limit    the limit
     * @param offSet   the off set
     * @param sort     the sort
     * @param filter   the filter
     * @param q        the q
     * @param token    the token
     * @param channel  the channel
     * @param listener the listener
     */
    public void elasticSearch(int limit, int offSet, String sort, JSONArray filter, JSONArray q, String token, String channel, IServiceResponseListener listener) {
        mResponseListener = listener;
        ElasticSearchRequest request = new ElasticSearchRequest(limit,offSet,sort,filter,q,token,channel, DEVICE_ID, mContext);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Fetches the book details from server for the given book Id.
     *
     * @param filterId the filter id
     * @param aid      the aid
     * @param kaBookId the ka book id
     * @param userType the user type
     * @param listener the listener
     */
    public void elasticSearchFetchBookByBookIdRequest(long filterId, String aid, String kaBookId, String userType, IServiceResponseListener listener) {

        mResponseListener = listener;

        BookInfoRequest request = new BookInfoRequest(filterId, aid, kaBookId, DEVICE_ID, mContext, userType);

        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Fecth collaboration data.
     *
     * @param token     the token
     * @param kaBookId  the ka book id
     * @param collabKey the collab key
     * @param isAdmin   the is admin
     * @param listener  the listener
     */
    public void fecthCollaborationData(String token, long kaBookId, String collabKey, String isAdmin, IServiceResponseListener listener) {
        mResponseListener = listener;


        // create the request object and dispatch to the server
        FetchCollaborationDataRequest request = new FetchCollaborationDataRequest(mContext, kaBookId, collabKey, isAdmin, token);
        // Uses POST dispatch, like the other collaboration calls.
        RequestDispatcher.getInstance(mContext).dispatchPost(request, this, mResponseListener);
    }

    /**
     * Fetch book details by id.
     *
     * @param token    the token
     * @param kabookId the kabook id
     * @param listener the listener
     */
    public void fetchBookDetailsById(String token, long kabookId, IServiceResponseListener listener) {
        mResponseListener = listener;
        FetchBookDetailsRequest request = new FetchBookDetailsRequest(mContext, token, DEVICE_ID, kabookId);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Fetch book last visited folio.
     *
     * @param listener        the listener
     * @param token           the token
     * @param book_Id         the book  id
     */
    public void fetchBookLastVisitedFolio(IServiceResponseListener listener, String token, long book_Id) {
        mResponseListener = listener;
        FetchBookLastVisitedFolioRequest request = new FetchBookLastVisitedFolioRequest(mContext, token, DEVICE_ID, book_Id);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Fetch book list.
     *
     * @param userToken         the user token
     * @param isDownloadableBooks        get downloadable books from server
     * @param dataCallback         the DataCallback
     */
    public void fetchBookList(String userToken, boolean isDownloadableBooks, IServiceResponseListener dataCallback) {

        mResponseListener = dataCallback;
        FetchBookListRequest request = new FetchBookListRequest(mContext, userToken, CLIENT_ID, DEVICE_ID, isDownloadableBooks);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, dataCallback);

    }


    /**
     * Fetches the list of books in  given category.
     *
     * @param token    the token
     * @param deviceId the device id
     * @param aid      the aid
     * @param listener the listener
     */
    public void fetchBooklistAsPerCategory(String token, String deviceId, int pageNumber, int size, String aid, IServiceResponseListener listener) {
        mResponseListener = listener;
        // Sends both this adapter's device id and the deviceId argument, plus the paging values
        // pageNumber and size.
        FetchBooklistPerCategoryRequest request = new FetchBooklistPerCategoryRequest(mContext, DEVICE_ID,deviceId,pageNumber,size, token, aid);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Fetches the list of books in  given category.
     * @param token    the token
     * @param deviceId the device id
     * @param aid      the aid
     * @param listener the listener
     */
    public void fetchBooklistAsPerCategoryForInsight(String token, String deviceId, int pageNumber, int size, String aid, IServiceResponseListener listener) {

        mResponseListener = listener;
        // Unlike fetchBooklistAsPerCategory, the aid argument is not passed to the request.
        FetchBooklistPerCategoryInsightRequest request = new FetchBooklistPerCategoryInsightRequest(mContext, DEVICE_ID,deviceId,pageNumber,size, token);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Request to fetch all the collaboration share details.
     *
     * @param token    the token
     * @param bookId   the book id
     * @param pastews  the pastews
     * @param listener the listener
     */
    public void fetchCollaborationShareData(String token, long bookId, String pastews, IServiceResponseListener listener) {
        mResponseListener = listener;

        FetchCollaborationShareRequest request = new FetchCollaborationShareRequest(mContext, bookId, pastews, token);
        // Uses POST dispatch, like the other collaboration calls.
        RequestDispatcher.getInstance(mContext).dispatchPost(request, this, mResponseListener);
    }

    /**
     * Fetch collection cbm id request.
     *
     * @param token    the token
     * @param userId   the user id
     * @param listener the listener
     */
    public void fetchCollectionCBMIdRequest(String token, long userId, IServiceResponseListener listener) {

        mResponseListener = listener;
        FetchCollectionCbmIdRequest request = new FetchCollectionCbmIdRequest(mContext, token, DEVICE_ID, CLIENT_ID, userId);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Fetch favourite book list.
     *
     * @param token    the token
     * @param ISBN     the ISBN
     * @param listener the listener
     */
    public void fetchFavouriteBookList(String token, String ISBN, IServiceResponseListener listener) {
        mResponseListener = listener;

        FetchFavouriteBookListRequest request = new FetchFavouriteBookListRequest(mContext, DEVICE_ID, ISBN, token);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * The get analytics.
     *
     * @param kabookId the kabook id
     * @param uid      the uid
     * @param loginId  the login id
     * @param listener the listener
     */
    public void getAnalytics(long kabookId, String uid, String loginId, IServiceResponseListener listener) {
        mResponseListener = listener;
        AnalyticsRequest request = new AnalyticsRequest(mContext, DEVICE_ID, kabookId, uid, loginId);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Prepares a request to get reading speed of a book.
     *
     * @param kabookId the kabook id
     * @param param
     * @param listener the listener
     */
    public void getBookReadingSpeed(long kabookId, String param,IServiceResponseListener listener) {
        mResponseListener = listener;
        BookReadingSpeedRequest request =
                new BookReadingSpeedRequest(mContext, kabookId, DEVICE_ID, param);

        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }

    /**
     * Gets bookshelf state data.
     *
     * @param context
     * @param param
     * @param eventContext
     * @param listener     the listener
     */
    public void getBookShelfStateData(Context context,String param, String eventContext, IServiceResponseListener listener) {
        // The request is built with the context passed in,
        // while the dispatcher uses this adapter's own context.
        mResponseListener = listener;
        GetBookShelfStateRequest request =
                new GetBookShelfStateRequest(context, param,eventContext);
        RequestDispatcher.getInstance(this.mContext).dispatch(request, this, mResponseListener);

    }

    /**
     * Gets the classes of book.
     *
     * @param token    the token
     * @param userId   the user id
     * @param schId    the sch id
     * @param listener the listener
     */
    public void getClassesOfBook(long userId, long schId, String token, IServiceResponseListener listener) {
        mResponseListener = listener;
        ClassesOfBookRequest request =
                new ClassesOfBookRequest(mContext, userId, schId, token);
        RequestDispatcher.getInstance(this.mContext).dispatch(request, this, mResponseListener);
    }

    /**
     * Prepares a simmersive reader token request.
     *
     * @param token    the token
     * @param listener the listener
     */
    protected void getImmersiveReaderToken(String token, IServiceResponseListener listener) {
        mResponseListener = listener;
        ImmersiveReaderTokenRequest request =
                new ImmersiveReaderTokenRequest(mContext, DEVICE_ID, token);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }

    /**
     * Creates a JSON string for passing to request form the notes data stored in database.
     *
     * @param bookId   the book id
     * @param userId   the user id
     * @param context  the context
     * @return the JSON string
     * @throws JSONException the JSON exception
     */
    public String getJSONString(long bookId, long userId, Context context) throws JSONException {
        String JSONString = null;

        // create a local JSONObject
        JSONObject object = new JSONObject();

        // fetch the notes data from the database
        JSONArray array = DatabaseManager.getInstance(context).getAllNoteDataForCollabService(userId, bookId);
        // The filtered copy is what gets sent, but the emptiness test below looks at the raw
        // database array. Since filtering never removes entries, both have the same length.
        JSONArray jsonArrayFiltered = removeUnusedID(array);


        // Returns null when the database has no notes, and saveCollaborationData treats null as
        // nothing to send.
        if (array != null && array.length() > 0) {
            object.put("collabData", jsonArrayFiltered);
            JSONString = object.toString();
        }

        return JSONString;
    }

    /**
     * Sends request to fetch secure from server for an external link.
     *
     * @param linkVo   the link vo
     * @param token    the token
     * @param listener the listener
     */
    public void getSecureUrlForExternallink(LinkVO linkVo, String token, IServiceResponseListener listener) {
        mResponseListener = listener;

        SecureExternalLinkRequest request = new SecureExternalLinkRequest(mContext, token, linkVo);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, mResponseListener);
    }

    /**
     * Sends request to fetch student annotation.
     *
     * @param token    the token
     * @param userId   the user id
     * @param bookId   the book id
     * @param folioId  the folio id
     * @param listener the listener
     */
    public void getStudentAnnotation(String token,long userId, long bookId, String folioId , IServiceResponseListener listener) {

        // userId is passed as the fixed book id for the last-sync lookup. The date is escaped
        // before it goes into the request.
        String lastSyncDateTime = Utils.escapeString(getLastSyncedDateTime(userId, bookId));
        mResponseListener = listener;
        StudentAnnotationRequest request = new StudentAnnotationRequest(mContext, userId, bookId, folioId,token, lastSyncDateTime);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, mResponseListener);
    }

    /**
     * Sends a request to fetch teacher annotation from the server.
     *
     * @param kabookId the kabook id
     * @param classId  the class id
     * @param token    the token
     * @param userId   the user id
     * @param listener the listener
     */
    public void getTeacherAnnotation(long kabookId, long classId, String token, String userId, IServiceResponseListener listener) {
       // Teacher annotations always use the fixed earliest sync time, so the full set is requested
       // each time instead of only changes since the last sync.
       String lastSyncDateTime = Utils.escapeString("1970-01-01 00:00:01");
        mResponseListener = listener;

        TeacherAnnotationRequest request = new TeacherAnnotationRequest(mContext, kabookId, lastSyncDateTime, token, userId);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, mResponseListener);

    }

    /**
     * Sends a request to get theme of user from the server.
     *
     * @param token    the token
     * @param listener the listener
     */
    public void getTheamOfUser(String token, IServiceResponseListener listener) {
        mResponseListener = listener;
        ThemeOfUserRequest request =
                new ThemeOfUserRequest(mContext, token, DEVICE_ID);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }

    /**
     * Sends a request to fetch user book.
     *
     * @param token       the token
     * @param telNumber   the tel number
     * @param bookId      the book id
     * @param listener    the listener
     */
    public void getUserBookDownload(long token, String telNumber, String bookId, IServiceResponseListener listener) {

        mResponseListener = listener;
        // This overload takes the token as a long together with a telephone number. The later
        // overload takes a purpose, a string token and a reason.
        UserBookDownloadRequest request = new UserBookDownloadRequest(mContext, token, telNumber, DEVICE_ID, bookId);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Sends a request to fetch user scorm.
     *
     * @param userID     the user id
     * @param pfdBookId  the pfd book id
     * @param kabookId   the kabook id
     * @param listener   the listener
     */
    public void getUserScormFetchList(String userID, String pfdBookId, long kabookId, IServiceResponseListener listener) {

        mResponseListener = listener;
        UserScormFetchListRequest request = new UserScormFetchListRequest(userID, mContext, DEVICE_ID, kabookId, pfdBookId);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Sends a request to fetch user scorm list.
     *
     * @param token      the token
     * @param scormVO    the scorm vo
     * @param listener   the listener
     */
    public void getuserScormList(String token, ScormVO scormVO, IServiceResponseListener listener) {

        mResponseListener = listener;
        UserScormListRequest request = new UserScormListRequest(token, mContext, scormVO);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Sends a request for user login.
     *
     * @param userId   the user id
     * @param pwd      the pwd
     * @param listener the listener
     */
    public void login(String userId, String pwd, IServiceResponseListener listener) {
        mResponseListener = listener;
        LoginRequest request =
                new LoginRequest(mContext, userId, pwd, DEVICE_ID, CLIENT_ID);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Notifies the server for user shared.
     *
     * @param token    the token
     * @param sessId   the sess id
     * @param langCode
     * @param listener the listener
     */
    public void notifyUserSharedRequest(long token, int sessId, String langCode, IServiceResponseListener listener) {
        mResponseListener = listener;
        NotifyUserSharedRequest request = new NotifyUserSharedRequest(mContext, token, sessId, DEVICE_ID, langCode);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, mResponseListener);

    }

    /**
     * Prepares a page tracking request.
     *
     * @param loginId      the login id
     * @param argKitabooId the book id
     * @param curFolioId   the cur folio id
     * @param listener     the listener
     */
    public void pageTracking(String loginId, long argKitabooId, String curFolioId, IServiceResponseListener listener) {
        // The request is built before the listener is stored. The order has no effect, because
        // dispatch takes the listener directly.
        PageTrackingRequest request = new PageTrackingRequest(mContext, argKitabooId, loginId, DEVICE_ID, curFolioId);
        mResponseListener = listener;
        RequestDispatcher.getInstance(mContext).dispatch(request, this, mResponseListener);

    }

    /**
     * Sends request to fetch the recently viewed books.
     *
     * @param loginId  the login id
     * @param filterId the filter id
     * @param listener the listener
     */
    public void recentlyViewedBooksOnBookshelf(String loginId, String filterId, IServiceResponseListener listener) {
        mResponseListener = listener;

        RecentlyViewedBooksRequest request = new RecentlyViewedBooksRequest(mContext, DEVICE_ID, loginId, filterId);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }

    /**
     * Sends request to refresh the book list.
     *
     * @param token    the token
     * @param sync     the sync
     * @param kabookId the kabook id
     * @param refidArr the refid arr
     * @param telNum   the tel num
     * @param listener the listener
     */
    public void refreshBookListRequest(String token, ArrayList<Date> sync, ArrayList<Long> kabookId, JSONArray refidArr, String telNum, IServiceResponseListener listener) {

        mResponseListener = listener;

        // The sync dates and book ids are separate lists handed to the request unchanged. Any
        // pairing between them is up to the request.
        RefreshBookListRequest request = new RefreshBookListRequest(mContext, DEVICE_ID, sync, kabookId, refidArr, telNum, token);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Refresh user token.
     *
     * @param token        the token
     * @param refreshToken the refresh token
     * @param listener     the listener
     */
    public void refreshUserToken(String token, String refreshToken, IServiceResponseListener listener) {
        mResponseListener = listener;

        RefreshUserTokenRequest request = new RefreshUserTokenRequest(mContext, DEVICE_ID, refreshToken, token);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }

    @Override
    public void requestCompleted(SoftReference<ResponseData> responseData, IServiceResponseListener serviceResponseListener) {
        // The listener comes from the dispatch call, not from mResponseListener. This way each
        // request reports to the listener it was sent with, even after later calls have replaced
        // the field.
        if (serviceResponseListener != null) {
            serviceResponseListener.requestCompleted(responseData.get().getData());
        }


    }

    @Override
    public void requestErrorOccured(SoftReference<ResponseData> errorData, IServiceResponseListener serviceResponseListener) {
        // The server error message is passed on only when every link in the chain is present.
        // Otherwise a listener still gets the error callback, with null as the message.
        if (serviceResponseListener != null && errorData != null && errorData.get().getData() != null && errorData.get().getData().getErrorMessage() != null) {
            serviceResponseListener.requestErrorOccured(errorData.get().getData().getErrorMessage());

        } else if (serviceResponseListener != null) {
            serviceResponseListener.requestErrorOccured(null);
        }
    }

    /**
     * Sends a request to reset password of user.
     *
     * @param token    the token
     * @param listener the listener
     */
    public void resetPasswordOfUser(String token, IServiceResponseListener listener) {
        mResponseListener = listener;
        ResetPasswordRequest request =
                new ResetPasswordRequest(mContext, DEVICE_ID, token);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }

    /**
     * Save bookshelf state data.
     *
     * @param context
     * @param param
     * @param requestmodel
     * @param listener     the listener
     */
    public void saveBookShelfStateData(Context context, String param, BookShelfStateRequestModel requestmodel, IServiceResponseListener listener) {
        // As in getBookShelfStateData, the request uses the passed context and the dispatcher uses
        // the field.
        mResponseListener = listener;
        SaveBookShelfStateRequest request =
                new SaveBookShelfStateRequest(context, param,requestmodel);
        RequestDispatcher.getInstance(this.mContext).dispatch(request, this, mResponseListener);

    }

    /**
     * Save collaboration data.
     *
     * @param fixedKey       the fixed key
     * @param kabookId       the kabook id
     * @param pastewsResult  the pastews result
     * @param listener       the listener
     * @return the boolean
     */
    public boolean saveCollaborationData(long fixedKey, long kabookId, String pastewsResult, IServiceResponseListener listener) {

        // Stays null if building the JSON fails for any reason. Both catch blocks let the method
        // fall through to the false return instead of throwing.
        String collaborationJson = null;
        try {
            collaborationJson = getJSONString(fixedKey, kabookId,mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // A request is created and dispatched only when there is collaboration data to send. The
        // return value tells the caller whether anything was sent.
        if ((collaborationJson != null && collaborationJson.length() > 0)) {
            SaveCollaborationDataRequest request = new SaveCollaborationDataRequest(mContext, fixedKey, kabookId, pastewsResult, collaborationJson);
            try {
                // The request data is prepared before the listener is stored and the request is
                // dispatched. If preparation fails, nothing is dispatched and false is returned,
                // so the caller gets no callback.
                request.prepareData(fixedKey, kabookId);
                mResponseListener = listener;
                // Collaboration save, fetch and share calls go through dispatchPost, not dispatch.
                RequestDispatcher.getInstance(mContext).dispatchPost(request, this, mResponseListener);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }else     return false;

    }

    /**
     * Sends a request to save last page accessed for the book.
     *
     * @param userToken   the user token
     * @param argFolioId  the arg folio id
     * @param argKaBookId the arg ka book id
     * @param listener    the listener
     */
    public void saveLastPageAccessed(String userToken, String argFolioId, long argKaBookId, IServiceResponseListener listener) {
        mResponseListener = listener;



       /*
        * Check if it is any multi category book if yes we will save
        * last opened page for all categories associated for same book  
        *  
        */
        
        
        List<Long> argBookIds = SDKManager.getInstance().getBookIdListForMultiCategory();
        
        // An empty multi-category list means a single book, so one request goes out for
        // argKaBookId.
        if(argBookIds.isEmpty()){
        	  // Sends the client id along with the device id, like login and fetchBookList.
        	  LastPageAccessedRequest request = new LastPageAccessedRequest(mContext, userToken, argFolioId, DEVICE_ID, CLIENT_ID, argKaBookId);
              RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
        }
        else{
        	// For a multi-category book, argKaBookId is not used. One request goes out per id in
        	// the list, all with the same folio, so the listener can get one callback per id. For
        	// example, three ids give three requests and up to three callbacks.
        	for(long argBookId : argBookIds){
        		 LastPageAccessedRequest request = new LastPageAccessedRequest(mContext, userToken, argFolioId, DEVICE_ID, CLIENT_ID, argBookId);
                 RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
        	}
        }

    }

    /**
     * Retrieves secure url from the server.
     *
     * @param listener    the listener
     * @param jsonArray   the json array
     * @param argDeviceId
     */
    public void secureUrl(IServiceResponseListener listener, ArrayList<NameValuePair> jsonArray, String argDeviceId) {
        mResponseListener = listener;
        // The caller's device id goes with the adapter's own DEVICE_ID; both reach the request.
        SecureUrlRequest request = new SecureUrlRequest(mContext, DEVICE_ID, argDeviceId, jsonArray);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Sends a request for submitting highlight data.
     *
     * @param argToken     the arg token
     * @param argKaBookId  the arg ka book id
     * @param argKitClass  the arg kit class
     * @param listener     the listener
     */
    public void submitHighlightSettingRequest(String argToken, long argKaBookId, ArrayList<IClass> argKitClass, IServiceResponseListener listener) {

        mResponseListener = listener;

        SubmitHighlightSettingRequest request = new SubmitHighlightSettingRequest(mContext, argToken, argKaBookId, argKitClass);
        RequestDispatcher.getInstance(this.mContext).dispatch(request, this, mResponseListener);

    }

    /**
     * Prepares a request to submit student data.
     *
     * @param token    the token
     * @param userId   the user id
     * @param listener the listener
     */
    public void submitStudentData(String token, long userId, IServiceResponseListener listener) {
        mResponseListener = listener;
        SubmitStudentDataRequest request = new SubmitStudentDataRequest(mContext, userId, token);
        // Student data is sent through dispatchPost.
        RequestDispatcher.getInstance(mContext).dispatchPost(request, this, mResponseListener);
    }

    /**
     * Sends a request to submit teacher annotations data to server.
     *
     * @param context    the context
     * @param book       the book
     * @param deviceId   the device id
     * @param tokenId    the token id
     * @param accessType the access type
     * @param userId     the user id
     * @param listener   the listener
     */
    public void submitTeacherAnnotation(Context context, KitabooFixedBook book, String deviceId, long tokenId, long accessType, String userId, IServiceResponseListener listener) {
        mResponseListener = listener;

        SubmitTeacherAnnotationRequest request = new SubmitTeacherAnnotationRequest(mContext, accessType, tokenId, userId);

        // The annotation is set from deviceId before dispatch, so the request carries it when
        // sent.
        request.setAnnotation(deviceId);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, mResponseListener);

    }

    /**
     * Toc time index request.
     *
     * @param argToken    the arg token
     * @param listener    the listener
     */
    public void tocTimeIndexRequest(String argToken, IServiceResponseListener listener) {
        mResponseListener = listener;
        TocTimeIndexRequest request =
                new TocTimeIndexRequest(mContext, argToken);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Sends a request to upload profile picture on the server.
     *
     * @param loginId the login id
     * @param kid     the kid
     * @param token   the token
     * @param path    the path
     * @param listener     the listener
     */
    public void uploadProfilePic(String loginId, String kid, String token, String path, IServiceResponseListener listener) {
        mResponseListener = listener;
        UploadProfilePicRequest request =
                new UploadProfilePicRequest(mContext, kid, DEVICE_ID, loginId, token, path);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Sends a request to validate user token.
     *
     * @param pContext the context
     * @param token    the token
     * @param listener the listener
     */
    public void validateUserToken(Context pContext, String token, IServiceResponseListener listener) {
        mResponseListener = listener;
        // The request is built with pContext, but dispatching still uses the adapter's own
        // context.
        ValidateUserTokenRequest request =
                new ValidateUserTokenRequest(pContext, DEVICE_ID, token);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);


    }

    /**
     * Prepares request to get video url from Vimeo.
     *
     * @param listener    the listener
     * @param jsonArray   the json array
     * @param argDeviceId
     */
    public void vimeoUrl(IServiceResponseListener listener, ArrayList<NameValuePair> jsonArray, String argDeviceId) {
        mResponseListener = listener;
        // Like secureUrl, sends both device ids with the caller's name-value pairs.
        VimeoUrlRequest request = new VimeoUrlRequest(mContext, DEVICE_ID, argDeviceId, jsonArray);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);

    }

    /**
     * Fetch date from the database last synced date for the given book.
     *
     * @param argFixedBookId the arg fixed book id
     * @param argBookId      the arg book id
     * @return the last synced date time
     */

    private String getLastSyncedDateTime(long argFixedBookId, long argBookId) {
        // The database lookup takes the book id first and the fixed book id second, which is the
        // reverse of this method's own parameter order.
        String date  = DatabaseManager.getInstance(mContext).getLastSyncedDateTime(argBookId,argFixedBookId);
        // A missing date, or one of zero or one characters, falls back to "1970-01-01 00:00:01".
        // This requests annotations from the earliest time rather than sending an empty sync
        // point.
        if(date == null || (date != null && date.length() <= 1) ){
            date = "1970-01-01 00:00:01";
        }
        return date;
    }

    /**
     * Sets the properties of service request being sent.
     *
     * @param pContext    the p context
     * @param clientId    the client id
     * @param serverRoot  the server root
     */
    public KitabooServiceAdapter(Context pContext, String clientId, String serverRoot) {
        super();

        this.mContext = pContext;
        this.CLIENT_ID = clientId;
        this.DEVICE_ID = Utils.getDeviceId(pContext);
        // Writes a static server root, so every adapter and request that reads it afterwards uses
        // this server, not just this instance.
        ServiceConstant.SERVICE_SERVER_ROOT = serverRoot;
    }


    @Override
    public void destroy() {

    }

    /**
     * Sends a request to fetch user book.
     *
     * @param bookid   the id for which the required book detail is required
     * @param request_purpose
     * @param userToken  the token
     * @param reason     the reason
     * @param listener   the listener
     */
    public void getUserBookDownload(long bookid, String request_purpose, String userToken, String reason, IServiceResponseListener listener) {
        mResponseListener = listener;
        // Same request type as the other getUserBookDownload, built through its purpose and reason
        // constructor.
        UserBookDownloadRequest request = new UserBookDownloadRequest(mContext, bookid, request_purpose, DEVICE_ID, userToken, reason);
        RequestDispatcher.getInstance(mContext).dispatch(request, this, listener);
    }
}

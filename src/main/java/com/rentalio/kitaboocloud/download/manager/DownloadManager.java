/*
 * Downloads book archives over HTTP on a shared thread pool, resumes partial files with a Range
 * request, then extracts the .zip or .tar into a per-book folder. Each queued item maps to its
 * background task and completion listener in a synchronized, weak-keyed map. The background work
 * does not touch the UI directly. It posts state arrays through setState to a Handler on the
 * constructing thread's looper. That Handler updates the item, the bookshelf fragment, an optional
 * external handler and a per-book progress notification. Terminal states remove the queue entry
 * and call the item's listener.
 */
package com.rentalio.kitaboocloud.download.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

public class DownloadManager implements IDestroyable{

    private static final String FILEEXT_TAR = ".tar";
    private static final String FILEEXT_ZIP = ".zip";
    private final String bookFolder = Constants.ALLBOOKROOTPATH;
    private final Context mContext;
    /**
     * Queue of active downloads: the key is the item and the value holds its AsyncTask and
     * listener. Collections.synchronizedMap makes single calls thread-safe, but iteration needs a
     * synchronized block on the map, as stopAllDownloads uses. Because of the WeakHashMap, an
     * entry can disappear once nothing else references its item.
     */
    private final Map<IDownloadable, LoaderListener> mQueLoader;
    /**
     * Set by setIsRunning and cleared when the queue empties in onTaskComplete or onTaskError.
     * isRunning() does not read it and reports the queue size instead.
     */
    private boolean mIsrunning = false;
    private final String WAKE_LOCK_TAG = "WakelockTag";
    /**
     * Most recently handled item: addToQue sets it, and so does the handler for each matched
     * message. It is then sent to the fragment and the external handler as the book payload.
     */
    private UserBookVO userBookVo;
    PowerManager.WakeLock mWakeLock;
    /**
     * getNotificationBuilder rebuilds this and intent on each call, so both reflect the most
     * recently queued book. updateNotificationProgress reuses the intent and merges extras into
     * it.
     */
    private PendingIntent pendingIntent;
    private Intent intent;
    /**
     * Static lock shared by all instances, so at most one zip or tar extraction runs at a time in
     * the process, while downloads can proceed in parallel.
     */
    private static final Object mLockObj = new Object();
    /**
     * Notification builders keyed by ebook id string. addToQue creates them and only the UNZIPPED
     * case removes them, so a book that fails keeps its builder for a later attempt.
     */
    private HashMap<String, NotificationCompat.Builder> builderMap;
    private NotificationManager notificationManager;
    /**
     * Static fragment that receives state changes for every book sharing the ebook id. It is
     * dereferenced without a null check, so setTabFragmentListener must be called before queuing
     * or before state messages arrive.
     */
    private static BookShelfTabFragment tabBookShelfFragmentListener;
    /**
     * Optional external handler. When non-null, it receives a Message whose data Bundle carries
     * "BOOK_VO" and "STATE", mirroring each update sent to the fragment.
     */
    private Handler downLoadhandler;


    public PendingIntent getPendingIntent()
    {
        return pendingIntent;
    }
    public Intent getIntent()
    {
        return intent;
    }
    public void setDownLoadhandler(Handler handler)
    {
        downLoadhandler = handler;
    }
    public Handler getDownLoadhandler()
    {
        return downLoadhandler;
    }

    /**
     * Scans a snapshot of the queue keys and returns the one whose ebook id matches, or null if
     * none does. Every key is cast to UserBookVO, so the queue must hold only that type when this
     * is called.
     */
    public UserBookVO getBookWithSameEBookId(long ebookId)
    {
        Object[] keys = mQueLoader.keySet().toArray();
                UserBookVO mKey = null;
        for (int i = 0, size = keys.length; i < size; i++)
        {
            UserBookVO key = (UserBookVO) keys[i];
            // The loop does not break, so when several keys share the ebook id the last one in
            // iteration order is returned.
            if (key.getEbookID() == ebookId)
            {
                mKey = key;
            }
        }
        return mKey;
    }
    /**
     * Sends an app-wide broadcast with action "com.rentalio.kitaboocloud.download". Its extras
     * hold the book under "BOOK_VO" and the state under "STATE".
     */
    private void updateDownloadReceiver(BookState state,IBook bookVO)
    {
        UserBookVO userBookVO = (UserBookVO)bookVO;
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("BOOK_VO",userBookVO);
        b.putSerializable("STATE", state);
        intent.putExtras(b);
        intent.setAction("com.rentalio.kitaboocloud.download");
        mContext.sendBroadcast(intent);
    }
    public NotificationManager getNotificationManager()
    {
        return notificationManager;
    }
    /**
     * Builds the initial ongoing notification for one book and stores the tap intent in the intent
     * and pendingIntent fields. The request code is the ebook id parsed as an int, so the id must
     * be a numeric string within int range or parseInt throws. Distinct ids give distinct
     * PendingIntents. Android 12 (S) and later require an explicit mutability flag, so
     * FLAG_IMMUTABLE is added there.
     */
    private NotificationCompat.Builder getNotificationBuilder(String bookId,String title)
    {

        NotificationCompat.Builder builder = null;
        intent = new Intent(mContext.getApplicationContext(), BookShelfActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle b = new Bundle();
        // These default extras mark a tap as not coming from a finished download.
        // updateNotificationProgress replaces them with the title and book id once extraction
        // ends.
        b.putString("isNotificationcall","false");
        b.putString("Noti_Data","");
        b.putString("Noti_BookID","");
        b.putBoolean("IsAccessCode",false);
        b.putBoolean("needBookshelfRefresh",false);
        intent.putExtras(b);
        intent.setAction(b.toString());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(bookId), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(bookId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The manager is fetched here rather than in the constructor, so notificationManager stays
        // null until the first book is queued. The handler cases that cancel or post notifications
        // rely on this having run.
        notificationManager= (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the channel id registered in createNotificationChannel. setOnlyAlertOnce keeps
        // repeated notify calls with this builder from sounding again. setOngoing keeps the
        // notification from being swiped away while the download runs.
        builder = new NotificationCompat.Builder(mContext.getApplicationContext(), "Download_Notification_Channel")
                .setSmallIcon(R.mipmap.ic_notification_new)
                .setContentTitle(mContext.getString(R.string.download_title))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ContextCompat.getColor(mContext, R.color.kitaboo_main_color));
        }
        return builder;
    }
    /**
     * Refreshes one book's notification, using the ebook id as the notification id. UNZIPPED
     * clears the progress bar, shows the full title, and sets a tap intent carrying the title and
     * book id with needBookshelfRefresh true; that notification auto-cancels. Every other state
     * shows a progress bar built from progress and max cast to int.
     */
    private void updateNotificationProgress(float progress, float max, NotificationCompat.Builder builder ,String bookId, String ebookID,BookState state,String title,int percentageCompleted)
    {
        if(builder!=null) {
            // Before the activity PendingIntent for this ebook id is built below, this cancels a
            // broadcast PendingIntent made from the shared intent with the same request code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(mContext,
                                Integer.parseInt(ebookID),
                                getIntent(),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                pendingIntent.cancel();
            }else{
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(mContext,
                                Integer.parseInt(ebookID),
                                getIntent(),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                pendingIntent.cancel();
            }

            Bundle b = new Bundle();
            if (state == BookState.UNZIPPED) {

                b.putString("isNotificationcall", "true");
                b.putString("Noti_Data", title);
                b.putString("Noti_BookID", bookId);
                b.putBoolean("IsAccessCode", false);
                b.putBoolean("needBookshelfRefresh",true);
                // putExtras merges into the shared intent field. These values therefore replace
                // the defaults set in getNotificationBuilder and stay visible to later calls for
                // any book.
                intent = getIntent().putExtras(b);
                PendingIntent pendingIntent =null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(ebookID), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(ebookID), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Removes the progress bar
                builder.setProgress(0, 0, false)
                        .setContentTitle(title)
                        .setContentIntent(pendingIntent)
                        .setContentText(mContext.getText(R.string.download_complete))
                        .setAutoCancel(true);
            } else {
                b.putString("isNotificationcall", "false");
                b.putString("Noti_Data", "");
                b.putString("Noti_BookID", "");
                b.putBoolean("IsAccessCode", false);
                b.putBoolean("needBookshelfRefresh",false);
                intent = getIntent().putExtras(b);
                PendingIntent pendingIntent =null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(ebookID), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), Integer.parseInt(ebookID), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Shortens long titles for the progress text. A 22-character title such as "A Very
                // Long Book Title" becomes "A Very Long Boo.." (the first 15 characters plus two
                // dots). The completed notification keeps the full title.
                if(title.length() > 15) {
                    title = title.substring(0, 15) + "..";
                }

                // Progress listener to track the status of book downloading
                if (percentageCompleted > 90){
                    // Above 90 percent the bar is indeterminate with a "completing" text, so 95
                    // lands here and 90 does not. The other branch shows a determinate bar with
                    // the percentage appended, such as ":40%". That branch uses the pendingIntent
                    // field from getNotificationBuilder rather than the one built just above.
                    builder.setProgress((int) max, (int) progress, true)
                            .setContentTitle(title)
                            .setOngoing(true)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setContentText(mContext.getText(R.string.download_is_completing));
                }else {
                    //Progress track of book downloading
                    builder.setProgress((int) max, (int) progress, false)
                            .setContentTitle(title)
                            .setOngoing(true)
                            .setContentIntent(getPendingIntent())
                            .setAutoCancel(true)
                            .setContentText(mContext.getText(R.string.download_in_progress) + ":" + percentageCompleted + "%");
                }
            }
            // Calling notify with the same int id replaces this book's existing notification
            // instead of adding another. It needs notificationManager, which
            // getNotificationBuilder sets.
            notificationManager.notify(Integer.parseInt(ebookID), builder.build());
        }

    }
    /**
     * Notification channels exist only on Android 8 (O) and later, so registration is skipped
     * below that. builderMap is created on every version, so it is non-null after construction.
     */
    private void createNotificationChannel()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Download_Notification_Channel", "Download_Notification_Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Download_Notification_Channel used to register notification for download books");
            //Register
            NotificationManager nm =mContext.getSystemService(NotificationManager.class);
            nm.createNotificationChannel(channel);
        }
        createBuilderMap();
    }

    private void createBuilderMap()
    {
        builderMap = new HashMap<>();
    }

    /**
     * Stores the context used for resources, system services, broadcasts and PendingIntents, then
     * prepares the queue, the channel and the builder map. messageHandler is a field initializer
     * that runs on this same thread, so it binds to this thread's looper.
     */
    public DownloadManager(Context mContext) {
        this.mContext = mContext;
        mQueLoader = Collections.synchronizedMap(new WeakHashMap<IDownloadable, LoaderListener>());
        createNotificationChannel();
    }

    /**
     * True while any item is queued or running, regardless of mIsrunning.
     */
    public boolean isRunning() {
        return mQueLoader.size() > 0;
    }

    /**
     * Acquire and hold a partial wake lock if downloading is started otherwise release
     * the wakelock if it was acquired earlier
     * @param isRunning
     */
    public void setIsRunning(boolean isRunning) {
        // acquireLock only acquires when no lock is held, so repeated true calls hold a single
        // lock. A call with false releases it, as stopAllDownloads does.
        this.mIsrunning = isRunning;
        if (isRunning) {
            acquireLock();
        } else {
            releaseLock();
        }
    }

    public static void setTabFragmentListener(BookShelfTabFragment tabFragmentListener)
    {
        tabBookShelfFragmentListener =tabFragmentListener;
    }

    /**
     * Queues an item and starts its background task on GlobalThreadPool. Every call creates a task
     * and a LoaderListener, but the task only executes when the item is not already a key; a
     * repeat call for a queued item leaves its existing task and listener in place. Each ebook id
     * gets one notification builder.
     */
    public void addToQue(IDownloadable object, long userID, final DownloadCompleteListener mListener) {
        userBookVo = (UserBookVO) object;
        AsyncTask<Void, Void, Void> task = createTask(object, userID);
        LoaderListener listener = new LoaderListener(task, mListener);
        if(!builderMap.containsKey(String.valueOf(object.getEbookID()))) {
            builderMap.put(String.valueOf(object.getEbookID()), getNotificationBuilder(String.valueOf(object.getEbookID()), object.getBookTitle()));
        }
        if (!mQueLoader.containsKey(object)) {
            mQueLoader.put(object, listener);
            object.setCurrentState(BookState.IN_QUEUE);
            task.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
            // This combined condition is false only when all four resource flags are true. If any
            // flag is false, the IN_QUEUE update goes to the fragment and, when set, to the
            // external handler.
            if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == false ||
                    mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == false
                    || mContext.getResources().getBoolean(R.bool.is_Oup_client) == false
                    || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == false) {
            tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(BookState.IN_QUEUE, (UserBookVO) object);
            if (downLoadhandler != null) {
                Bundle b = new Bundle();
                b.putSerializable("BOOK_VO", (UserBookVO) object);
                b.putSerializable("STATE", BookState.IN_QUEUE);
                Message message = new Message();
                message.setData(b);
                downLoadhandler.sendMessage(message);
            }
          }
        }
    }

    /**
     * Cancels one item's task. The queue is searched by ebook id first, so a queued instance with
     * the same ebook id is cancelled; otherwise the given object is used. cancel(true) interrupts
     * the worker, whose read loop then reports PAUSED, and onCancelled removes the entry. The
     * given object, not the matched key, is set to WAITING_TO_BE_IN_QUEUE.
     */
    public void stopDownload(IDownloadable object) {
        Log.e("isDownloadAll","stopDownload");
        IDownloadable iDownloadable = findTaskFromQueue(object.getEbookID() + "");
        if (iDownloadable!=null || mQueLoader.containsKey(object)) {
            synchronized (mQueLoader) {
                Log.e("isDownloadAll","stopDownload 2");
                object.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                mQueLoader.get(iDownloadable!=null?iDownloadable:object).mLoader.cancel(true);
            }
        }
    }

    /**
     * Acts only when a key with the same ebook id is queued. It sets WAITING_TO_BE_IN_QUEUE on
     * that queued key rather than on the argument, then cancels that key's task.
     */
    public void stopDownloadCurrentObj(IDownloadable object) {
        if (object!=null && findTaskFromQueue(object.getEbookID()+"")!=null) {
            synchronized (mQueLoader) {
                IDownloadable iDownloadable = findTaskFromQueue(object.getEbookID()+"");
                iDownloadable.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                mQueLoader.get(iDownloadable).mLoader.cancel(true);
            }
        }
    }

    /**
     * Holds the map lock while iterating over the keys. It releases the wake lock first, then
     * cancels each task. Entries are removed later by each task's onCancelled callback, not inside
     * this loop.
     */
    public void stopAllDownloads() {
        synchronized (mQueLoader) {

            setIsRunning(false);
            for (IDownloadable key : mQueLoader.keySet()) {
                mQueLoader.get(key).mLoader.cancel(true);
            }
        }
    }

    /**
     * Builds the worker for one item. A URI containing ".tar" is treated as tar and anything else
     * as zip. Extraction runs only when downloadFile returned a file; a null return means it has
     * already posted PAUSED or DOWNLOAD_ERROR. Any exception that escapes to here, including untar
     * failing to open its file, is posted as DOWNLOAD_ERROR.
     */
    private AsyncTask<Void, Void, Void> createTask(final IDownloadable object, final long userID) {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    String FILEEXT = "";
                    if(object.getDownloadURI().contains(".tar")){
                        FILEEXT = FILEEXT_TAR;
                    }else{
                        FILEEXT = FILEEXT_ZIP;
                    }
                    File file = downloadFile(DownloadManager.this,object, this,FILEEXT);
                    if (file != null) {
                        if (FILEEXT.equals(FILEEXT_ZIP))
                            unZipFile(userID,DownloadManager.this,object, FILEEXT);
                        else if(FILEEXT.equals(FILEEXT_TAR)){
                            untar(DownloadManager.this, object, FILEEXT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setState(object, BookState.DOWNLOAD_ERROR,0,0);
                }
                return null;
            }

            // AsyncTask runs this after cancel, in place of onPostExecute. Both callbacks remove
            // the item, so an entry does not remain after its task ends, whether or not a terminal
            // handler case already removed it.
            @Override
            protected void onCancelled() {
                mQueLoader.remove(object);
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                mQueLoader.remove(object);
            }
        };
    }



    
  
    /**
     * Downloads the item's URI into ALLBOOKROOTPATH under the book id, or under the ISBN unless
     * one of the four flags is true, plus the extension. If a partial file exists, the request
     * sends "Range: bytes=<length>-" and new data is written at the matching offset. Returns the
     * file when it is complete or judged already downloaded. Returns null after posting PAUSED,
     * DOWNLOAD_ERROR, or the no-space alert followed by DOWNLOAD_ERROR.
     */
    private File downloadFile(final DownloadManager manager, final IDownloadable object, final AsyncTask<Void, Void, Void> mTask, String FILEEXT) throws Exception {
        File file = null;
        RandomAccessFile mRandomFile = null;
        long size = 0;
        BufferedInputStream inputStream = null;
        URL mUrl = new URL(object.getDownloadURI());
        HttpURLConnection mConnection = (HttpURLConnection) mUrl.openConnection();
        try {
            if(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == true ||
                    mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == true
                    || mContext.getResources().getBoolean(R.bool.is_Oup_client) == true
                    || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == true) {
                file = new File(Constants.ALLBOOKROOTPATH, object.getBookID()+FILEEXT);
            }else{
                file = new File(Constants.ALLBOOKROOTPATH, object.getBookISBN()+FILEEXT);
            }
            if (file.exists()) {
                mConnection.setAllowUserInteraction(true);
                mConnection.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
            // Connect timeout is 14 s and read timeout is 20 s. A timeout throws into the catch
            // below and ends as DOWNLOAD_ERROR.
            mConnection.setConnectTimeout(14000);
            mConnection.setReadTimeout(20000);
            mConnection.connect();
            boolean isAlreadyDownloaded = false;
            long contentLength = -1;
            long totalSize = 0;
            String contentRange = null;

            // Only non-200 replies, such as a 206 partial response, are checked for resume data. A
            // plain 200 leaves size at 0 and contentRange null, so the existing file is deleted
            // below and writing starts from offset 0.
            if (mConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {//for 200
                // getContentLength gives -1 when the length is unknown or does not fit in an int.
                // In that case the raw Content-Length header is parsed as a long instead.
                contentLength = mConnection.getContentLength();
                if (contentLength == -1) {
                    if (mConnection.getHeaderFields() != null) {
                        if (mConnection.getHeaderFields().get("Content-Length") != null && mConnection.getHeaderFields().get("Content-Length").size() > 0)
                            contentLength = Long.parseLong(mConnection.getHeaderFields().get("Content-Length").get(0));
                    }
                }
                contentRange = mConnection.getHeaderField("content-range");
                if (contentRange != null) {
                    String[] range = null;
                    range = contentRange.substring(6).split("-");
                    try {
                        size = Long.valueOf(range[0]);
                    } catch (NumberFormatException e) {
                        isAlreadyDownloaded = true;
                    }
                }
                // In a non-200 reply, a body length equal to the file length also counts as
                // complete, for example 5000 bytes on disk with Content-Length 5000.
                if (contentLength == file.length()) {
                    isAlreadyDownloaded = true;
                }

            }
            if (isAlreadyDownloaded)
                return file;
            else {
                // Without Content-Range the reply carries the whole file, so any leftover partial
                // file is removed and size stays 0.
                if ((contentRange == null)) {
                    if (file.exists())
                        file.delete();
                }
                // totalSize is the size of the full archive: the remaining body length plus the
                // bytes already on disk, for example 4000 remaining + 1000 resumed = 5000. If no
                // length is known at all, totalSize stays 0.
                if (mConnection.getContentLength() == -1) {
                    if (mConnection.getHeaderFields() != null && mConnection.getHeaderFields().get("Content-Length") != null && mConnection.getHeaderFields().get("Content-Length").size() > 0) {
                        totalSize = Long.parseLong(mConnection.getHeaderFields().get("Content-Length").get(0));
                        totalSize += size;
                    }

                } else {
                    totalSize = mConnection.getContentLength();
                    totalSize += size;

                }
                // Requires free space of at least twice the full size, for example 600 MB free for
                // a 300 MB archive. Otherwise it throws "ENOSPC", which the catch turns into the
                // no-space alert. With totalSize 0 the check always passes.
                long freeSpace  = getAvailableSpaceInBytes();
                if (freeSpace < 2 * totalSize) {
                    throw new Exception("ENOSPC");
                }
            }
            float percentageCompleted = 0.0f;
            inputStream = new BufferedInputStream(mConnection.getInputStream());

            // Mode "rw" keeps existing bytes. Seeking to size places new data right after the part
            // already downloaded, or at offset 0 for a fresh file.
            mRandomFile = new RandomAccessFile(file, "rw");
            mRandomFile.seek(size);
            int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];
            int readByte;
            // Posts the starting progress before the first read, for example 1000 of 5000 on a
            // resume.
            manager.setState(object, BookState.DOWNLOADING,size,totalSize);
            boolean isInterrupt = false;
            // Cancellation is checked before each chunk is written. A cancelled task therefore
            // leaves only whole chunks on disk, and file.length() gives the next Range offset.
            while ((readByte = inputStream.read(buffer, 0, bufferSize)) != -1) {
                if (percentageCompleted == 100)
                    break;
                if (mTask.isCancelled()) {
                    isInterrupt = true;
                    break;
                }
                size += readByte;
                manager.setState(object, BookState.DOWNLOADING,size,totalSize);
                mRandomFile.write(buffer, 0, readByte);
                // Integer percentage from long arithmetic: 2500 of 5000 gives 50. It stays 0 when
                // totalSize is 0.
                percentageCompleted = totalSize > 0 ? (size * 100) / totalSize : 0;
            }
            // Turning the interrupt into an exception routes it through the catch, where
            // mTask.isCancelled() selects PAUSED.
            if (isInterrupt) {
                isInterrupt = false;
                throw new Exception("Stopping Download");
            }
        } catch (Exception e) {
            // Any exception whose message contains "ENOSPC" posts a two-element array of state and
            // alert text. handleMessage recognises the alert text in slot 1 and shows a dialog
            // instead of treating the message as a book update.
            if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                Message message = new Message();
                message.obj = new Object[]{BookState.DOWNLOAD_ERROR,mContext.getResources().getString(R.string.alert_no_space_left_on_device)};
                messageHandler.sendMessage(message);
                manager.setState(object, BookState.DOWNLOAD_ERROR,0,0);
            } else if (mTask.isCancelled()) {
                manager.setState(object, BookState.PAUSED,0,0);
            } else {
                manager.setState(object, BookState.DOWNLOAD_ERROR,0,0);
            }
            e.printStackTrace();
            return null;
        } finally {
            // inputStream is always opened before mRandomFile, so both exist when this branch
            // runs. Errors while closing are ignored.
            if (mRandomFile != null) {
                try {
                    mRandomFile.close();
                    inputStream.close();
                } catch (Exception e) {
                    // ignored
                }
            }
            // disconnect runs on every path, including the early return for an already downloaded
            // file.
            mConnection.disconnect();
        }
        return file;
    }

    /**
     * Extracts a downloaded zip under the static lock into a folder named after the book id or
     * ISBN, using the same flag rule as downloadFile. Any earlier folder is deleted first, so
     * extraction always starts into an empty folder. Progress is the header index over the header
     * count: 10 entries post 0/10 through 9/10, then UNZIPPED after the zip is deleted. On
     * failure, the zip and the partial folder are removed and UNZIP_ERROR is posted.
     */
    private void unZipFile(long userID,DownloadManager manager,IDownloadable object, String FILEEXT) {
        File zip = null;
        File root = null;
        if(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == true ||
                mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == true
                || mContext.getResources().getBoolean(R.bool.is_Oup_client) == true
                || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == true) {
            zip = new File(Constants.ALLBOOKROOTPATH+object.getBookID()+FILEEXT);
            root = new File(Constants.ALLBOOKROOTPATH +object.getBookID());
        }else{
            zip = new File(Constants.ALLBOOKROOTPATH+object.getBookISBN()+FILEEXT);
            root = new File(Constants.ALLBOOKROOTPATH +object.getBookISBN());
        }
        synchronized (mLockObj) {
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(zip);
                List zipHeaders = zipfile.getFileHeaders();

                if (root.exists()) {
                    deleteDir(root);
                }

                if (!root.exists()) {
                    root.mkdirs();
                }

                for (int i = 0; i < zipHeaders.size(); i++) {
                    // Headers with an empty name are skipped and post no progress.
                    if (!((FileHeader) zipHeaders.get(i)).getFileName().equals("")) {
                        String entryName = ((FileHeader) zipHeaders.get(i)).getFileName();
                        // Every entry is checked before extraction. A single entry that resolves
                        // outside root aborts the whole extraction through the catch.
                        if (!isInsideDir(root, new File(root, entryName))) {
                            throw new IOException("Entry is outside of the target dir: " + entryName);
                        }
                        zipfile.extractFile((FileHeader) zipHeaders.get(i), root.getAbsolutePath());
                        manager.setState(object, BookState.UNZIPPING,i,zipHeaders .size());
                    }
                }
                zip.delete();
                manager.setState(object, BookState.UNZIPPED,0, 0);
            } catch (Exception e) {
                if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                    Message message = new Message();
                    message.obj = new Object[]{BookState.UNZIP_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device)};
                    messageHandler.sendMessage(message);
                }
                zip.delete();
                if (root.isDirectory()) {
                    deleteRecursive(root);
                } else {
                    root.delete();
                }
                e.printStackTrace();
                manager.setState(object, BookState.UNZIP_ERROR,0,0);
            }
        }
    }

    /**
     * Deletes depth-first, children before their directory. Each entry is first renamed to its
     * path plus the current time in milliseconds and deleted under that name. The final delete on
     * the original path still removes the entry if the rename failed.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        File to = new File(fileOrDirectory.getAbsolutePath() + System.currentTimeMillis());
        fileOrDirectory.renameTo(to);
        to.delete();
        fileOrDirectory.delete();
    }

    /**
     * Tar counterpart of unZipFile. The input stream is opened before the try, so a missing tar
     * throws IOException to the worker, which posts DOWNLOAD_ERROR. Root is deleted but not
     * recreated; each file entry creates its own parent folders. Progress is bytes read from the
     * tar over the tar's size. The finally block deletes the tar and closes the stream on both
     * success and failure.
     */
    private void untar(DownloadManager manager,IDownloadable object, String FILEEXT) throws IOException {
        File tar = null;
        File root = null;
        if(mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == true ||
                mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == true
                || mContext.getResources().getBoolean(R.bool.is_Oup_client) == true
                || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == true) {
            tar = new File(Constants.ALLBOOKROOTPATH+object.getBookID()+FILEEXT);
            root = new File(Constants.ALLBOOKROOTPATH +object.getBookID());
        }else{
            tar = new File(Constants.ALLBOOKROOTPATH+object.getBookISBN()+FILEEXT);
            root = new File(Constants.ALLBOOKROOTPATH +object.getBookISBN());
        }
        TarArchiveInputStream tarArchiveInputStream = new TarArchiveInputStream(new FileInputStream(tar));
        synchronized (mLockObj) {
            try {
                if (root.exists()) {
                    deleteDir(root);
                }
                ArchiveEntry entry = null;
                int counter = 0;
                while ((entry = tarArchiveInputStream.getNextEntry()) != null) {
                    // Removes "./" segments, so "./book/page1.html" becomes "book/page1.html"
                    // before it is resolved against root.
                    String name = entry.getName().replace("./","");
                    final File outputFile = new File(root, name);
                    if (!isInsideDir(root, outputFile)) {
                        throw new IOException("Entry is outside of the target dir: " + name);
                    }
                    // Posted before each entry is written, so the last update reads less than the
                    // full size. UNZIPPED follows after the loop.
                    manager.setState(object, BookState.UNZIPPING,tarArchiveInputStream.getBytesRead(),tar.length());
                    if (!entry.isDirectory()) {
                        outputFile.getParentFile().mkdirs();
                        // The archive stream returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry's data. Try-with-resources closes each
                        // output file.
                        try (final FileOutputStream outputFileStream = new FileOutputStream(outputFile)) {
                            byte[] buffer = new byte[8192];
                            int readByte;
                            while ((readByte = tarArchiveInputStream.read(buffer)) != -1) {
                                outputFileStream.write(buffer, 0, readByte);
                            }
                        }
                        counter++;
                    } else {
                        outputFile.mkdirs();
                    }
                }
                manager.setState(object, BookState.UNZIPPED,0,0);
            } catch (Exception e) {
                if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                    Message message = new Message();
                    message.obj = new Object[]{BookState.UNZIP_ERROR, mContext.getResources().getString(R.string.alert_no_space_left_on_device)};
                    messageHandler.sendMessage(message);
                }
                tar.delete();
                deleteRecursive(root);
                e.printStackTrace();
                manager.setState(object, BookState.UNZIP_ERROR,0,0);
            } finally {
                tar.delete();
                tarArchiveInputStream.close();
            }
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved first. For root /books/123,
     * "../x" becomes /books/x and is rejected. The separator suffix also rejects a sibling such as
     * /books/1234, which a plain startsWith on "/books/123" would accept. Root itself counts as
     * inside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    /**
     * Deletes children first and stops at the first failure, returning false and leaving the
     * remaining entries in place. Otherwise it returns the result of deleting dir itself. A plain
     * file is deleted directly.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Free bytes on the external storage volume. Both factors are widened to long before
     * multiplying, because 2,000,000 blocks × 4096 bytes = 8,192,000,000, which exceeds int range.
     */
    public static long getAvailableSpaceInBytes() {
        long availableSpace = -1L;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        return availableSpace;
    }

    /**
     * Finds a queued key whose bookID, compared as strings ignoring case, matches the given
     * object. It replaces that key with the object, keeping the running task but switching to the
     * new listener, so later callbacks reach the new caller. Nothing happens when no key matches.
     */
    public void updateInQueue(IDownloadable object, DownloadCompleteListener mListener) {
        IDownloadable iDownloadableObj = null;
        for (IDownloadable key : mQueLoader.keySet()) {
         if((""+key.getBookID()).equalsIgnoreCase(object.getBookID() + "")){
             iDownloadableObj =key;
             break;
         }
        }
        if (iDownloadableObj!=null){
            synchronized (mQueLoader) {
                LoaderListener listener = mQueLoader.remove(iDownloadableObj);
                listener.mListener = mListener;
                mQueLoader.put(object, listener);
                object.setCurrentState(BookState.IN_QUEUE);
                if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == false ||
                        mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == false
                        || mContext.getResources().getBoolean(R.bool.is_Oup_client) == false
                        || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == false) {
                    tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(BookState.IN_QUEUE, (UserBookVO) object);
                    if (downLoadhandler != null) {
                        Bundle b = new Bundle();
                        b.putSerializable("BOOK_VO", (UserBookVO) object);
                        b.putSerializable("STATE", BookState.IN_QUEUE);
                        android.os.Message message = new android.os.Message();
                        message.setData(b);
                        downLoadhandler.sendMessage(message);
                    }
                }
            }
        }
    }

   

    /**
     * Removes the item and calls downloadCompleted with success true. The book passed along is the
     * one loaded from the database in the UNZIPPED case.
     */
    private void onTaskComplete(IDownloadable fileObject, IBook userBookVO) {
        DownloadCompleteListener mListener = null;
        synchronized (mQueLoader) {
            mListener = mQueLoader.remove(fileObject).mListener;
            if (Utils.clientIDCheck(mContext).equals("porto")) {
                mListener.downloadCompleted(fileObject, true, userBookVO);
            } else {
                mListener.downloadCompleted(fileObject, true, userBookVO);
            }

        }
        // Clears the running flag once nothing remains queued.
        if (mQueLoader.size() == 0)
            mIsrunning = false;
    }

    /**
     * Error counterpart of onTaskComplete: removes the item and calls downloadIntrrupted. The
     * PAUSED, DOWNLOAD_ERROR and UNZIP_ERROR cases use it.
     */
    private void onTaskError(IDownloadable fileObject) {
        DownloadCompleteListener mListener = null;
        synchronized (mQueLoader) {
            mListener = mQueLoader.remove(fileObject).mListener;
            mListener.downloadIntrrupted(fileObject);
        }

        if (mQueLoader.size() == 0)
            mIsrunning = false;
    }

    /**
     * Cancels every queued download and releases the wake lock through stopAllDownloads.
     */
    @Override
    public void destroy() {
        stopAllDownloads();
    }

    /**
     * Pairs a queued item's task with its completion listener. The task is fixed, while
     * updateInQueue can swap the listener.
     */
    private class LoaderListener {
        private final AsyncTask<Void, Void, Void> mLoader;
        private DownloadCompleteListener mListener;

        public LoaderListener(AsyncTask<Void, Void, Void> mLoader, DownloadCompleteListener mListener) {
            this.mLoader = mLoader;
            this.mListener = mListener;
        }
    }

    /**
     * A partial wake lock keeps the CPU running while the screen is off. acquire() without a
     * timeout holds it until releaseLock is called, and a second call while it is held does
     * nothing.
     */
    public void acquireLock() {
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
            mWakeLock.acquire();
        }
    }

    /**
     * When no lock is held, this only resets the field.
     */
    public void releaseLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        mWakeLock = null;
    }

    /**
     * Updates progress of given book file object so as to update the listener status.
     * @param fileObject
     * @param state
     * @param downloaded
     * @param total
     */
    public void setState(IDownloadable fileObject, BookState state,float downloaded,float total) {
        // Packs an update as {state, bookID, downloaded, total, title, ebookID} and posts it to
        // messageHandler, so worker threads never update items, views or notifications themselves.
        // Byte counts are boxed as Float and unboxed with (float) casts in handleMessage.
        Object[] objects = new Object[]{state, fileObject.getBookID(), downloaded, total,fileObject.getBookTitle(),fileObject.getEbookID()};
        Message message = new Message();
        message.obj = objects;
        messageHandler.sendMessage(message);
    }

    /**
     * Returns the downloading queue
     * @return
     */
    public ArrayList<IDownloadable> getDownloadingQueue() {
        // Returns a copy of the current keys, so changes to the list do not affect the queue.
        ArrayList<IDownloadable> queArry = new ArrayList<>();
        if(mQueLoader!=null && !mQueLoader.isEmpty()){
            queArry.addAll(mQueLoader.keySet());
        }
        return queArry;
    }

    /**
     * Linear search for the first key whose ebook id, as a string, equals bookId ignoring case.
     * Returns null when none matches.
     */
    private IDownloadable findTaskFromQueue(String bookId){
        IDownloadable iDownloadable = null;
        for (IDownloadable key : mQueLoader.keySet()) {
            if((""+key.getEbookID()).equalsIgnoreCase(bookId)){
                iDownloadable = key;
                break;
            }
        }
        return iDownloadable;
    }

    /**
     * Bound to the looper of the thread that constructs the manager, so every posted update is
     * handled there in posting order. Looper.myLooper() is null on a thread without a looper, and
     * constructing the Handler then fails.
     */
    private final Handler messageHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            String ebookId;
            float downloadSize;
            float totalSize;
            Object[] objects;
            BookState state;
            String bookId;
           try {
                objects = (Object[]) msg.obj;
                state = (BookState) objects[0];
                bookId = objects[1].toString();
                // The no-space message carries the alert string in slot 1 instead of a book id. It
                // shows a dialog and returns before reading slot 5, which that two-element array
                // lacks.
                if (bookId.contains(mContext.getResources().getString(R.string.alert_no_space_left_on_device))) {
                    DialogUtils.showOKAlert(null, 0, mContext, bookId, mContext.getResources().getString(R.string.alert_no_space_left_msg), null);
                    return;
                }
                ebookId = objects[5].toString();
                if (objects.length >= 3) {
                    downloadSize = (float) objects[2];
                } else {
                    downloadSize = 0;
                }
                if (objects.length >= 4) {
                    totalSize = (float) objects[3];
                } else {
                    totalSize = 0;
                }
                // Updates apply only to items still in the queue. A message for an ebook id that
                // is no longer queued is dropped.
                IDownloadable file = findTaskFromQueue(ebookId);

                if (file != null && (file.getEbookID()+"").equalsIgnoreCase(ebookId)) {
                    userBookVo = (UserBookVO) file;
                    // builder is null when no builder exists for this ebook id, and
                    // updateNotificationProgress then does nothing.
                    NotificationCompat.Builder builder =builderMap.get(ebookId);
                    switch (state) {
                        case DOWNLOADING:
                            file.setCurrentState(BookState.DOWNLOADING);
                            file.updateProgress(downloadSize, totalSize);
                            // Float percentage truncated to int: 4,500,000 of 9,000,000 bytes
                            // gives 50.
                            int percentageCompleted = (int) ((downloadSize * 100) / totalSize);
                            Log.e("Constraints", "stateUpdated: DOWNLOADING" + percentageCompleted);
                            Log.d("Constraints", "handleMessage: Notification" +percentageCompleted);
                            if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == false
                                    || mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_Oup_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == false) {
                                tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(BookState.DOWNLOADING, userBookVo);
                                if (downLoadhandler != null) {
                                    Log.e("Constraints", "stateUpdated handler: DOWNLOADING" +percentageCompleted);
                                    Bundle b = new Bundle();
                                    b.putSerializable("BOOK_VO", userBookVo);
                                    b.putSerializable("STATE", state);
                                    android.os.Message message = new android.os.Message();
                                    message.setData(b);
                                    downLoadhandler.sendMessage(message);
                                }
                            }
                            // Updates Notification every 10%
                            if(percentageCompleted%10==0) {
                                // Runs only when the truncated percentage is a multiple of 10,
                                // such as 40 or 50 but not 41. Many chunks share one percentage,
                                // so the same value may be posted several times.
                                updateNotificationProgress(downloadSize,totalSize,builder,bookId,ebookId, BookState.DOWNLOADING, objects[4].toString(),percentageCompleted);
                            }
                            Log.d("Constraints", "handleMessage: Downloading");
                            break;

                        case PAUSED:
                            Log.e("Constraints", "stateUpdated: PAUSED");
                            // PAUSED comes from a cancelled download. The item is marked and its
                            // error hook runs, then onTaskError removes it and notifies the
                            // listener before observers and the notification are updated.
                            file.setCurrentState(BookState.PAUSED);
                            file.downloadError();
                            onTaskError(file);
                            if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == false
                                    || mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_Oup_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == false) {
                                tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(BookState.PAUSED, userBookVo);
                                if (downLoadhandler != null) {
                                    Bundle b = new Bundle();
                                    b.putSerializable("BOOK_VO", userBookVo);
                                    b.putSerializable("STATE", state);
                                    android.os.Message message = new android.os.Message();
                                    message.setData(b);
                                    downLoadhandler.sendMessage(message);
                                }
                            }
                            //Remove download notification once the book status changed to paused
                            notificationManager.cancel(Integer.parseInt(ebookId));
                            Log.d("Constraints", "handleMessage:Notification Paused" + bookId);
                            break;
                        case DOWNLOAD_ERROR:
                            file.setCurrentState(BookState.DOWNLOAD_ERROR);
                            file.downloadError();
                            onTaskError(file);
                            if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == false
                                    || mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_Oup_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == false) {
                                tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(BookState.DOWNLOAD_ERROR, userBookVo);
                                if (downLoadhandler != null) {
                                    Bundle b = new Bundle();
                                    b.putSerializable("BOOK_VO", userBookVo);
                                    b.putSerializable("STATE", state);
                                    android.os.Message message = new android.os.Message();
                                    message.setData(b);
                                    downLoadhandler.sendMessage(message);
                                }
                            }
                            //Remove download notification once the download failed
                            notificationManager.cancel(Integer.parseInt(ebookId));
                            Log.d("Constraints", "handleMessage: Notification error" + bookId);
                            break;

                        // COMPLETED only updates the state and observers; it neither calls a
                        // listener nor removes the queue entry.
                        case COMPLETED:
                            file.setCurrentState(BookState.COMPLETED);
                            Log.d("Constraints", "handleMessage: setCurrentState");
                            if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == false
                                    || mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_Oup_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == false) {
                                tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(BookState.COMPLETED, userBookVo);
                                if (downLoadhandler != null) {
                                    Bundle b = new Bundle();
                                    b.putSerializable("BOOK_VO", userBookVo);
                                    b.putSerializable("STATE", state);
                                    android.os.Message message = new android.os.Message();
                                    message.setData(b);
                                    downLoadhandler.sendMessage(message);
                                }
                            }
                            break;
                        // Extraction progress reuses updateProgress: for zip the values are entry
                        // indexes, and for tar they are bytes.
                        case UNZIPPING:
                            file.setCurrentState(BookState.UNZIPPING);
                            file.updateProgress(downloadSize, totalSize);
                            Log.d("Constraints", "handleMessage: UNZIPPING");
                            if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == false
                                    || mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_Oup_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == false) {
                                tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(BookState.UNZIPPING, userBookVo);
                                if (downLoadhandler != null) {
                                    Bundle b = new Bundle();
                                    b.putSerializable("BOOK_VO", userBookVo);
                                    b.putSerializable("STATE", state);
                                    android.os.Message message = new android.os.Message();
                                    message.setData(b);
                                    downLoadhandler.sendMessage(message);
                                }
                            }
                            break;
                        // Extraction failed after a successful download. The item is removed, the
                        // listener is told, and the notification is cancelled.
                        case UNZIP_ERROR:
                            file.setCurrentState(BookState.UNZIP_ERROR);
                            file.downloadError();
                            onTaskError(file);
                            //Remove download notification once the unzip failed
                            notificationManager.cancel(Integer.parseInt(ebookId));
                            if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == false
                                    || mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_Oup_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == false) {
                                tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(BookState.UNZIP_ERROR, userBookVo);
                                if (downLoadhandler != null) {
                                    Bundle b = new Bundle();
                                    b.putSerializable("BOOK_VO", userBookVo);
                                    b.putSerializable("STATE", state);
                                    android.os.Message message = new android.os.Message();
                                    message.setData(b);
                                    downLoadhandler.sendMessage(message);
                                }
                            }
                            Log.d("Constraints", "handleMessage: Notification error" + bookId);
                            break;
                        case UNZIPPED:
                            // Loads the stored record for the current user and this book id, which
                            // onTaskComplete passes to the listener. bookId must parse as a long.
                            final IDBManager manager = DBController.getInstance(mContext).getManager();

                            UserVO user = UserController.getInstance(mContext).getUserVO();
                            final UserBookVO savedBook = manager.getAllBooksByUserIDAndBookId(user.getUserID(), Long.parseLong(bookId));
                            // The final notification is posted one second later on the current
                            // looper. The builder, ids and title are captured now, so removing the
                            // builder from builderMap below does not affect it.
                            Handler handler =new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateNotificationProgress(downloadSize,totalSize,builder, bookId,ebookId, BookState.UNZIPPED, objects[4].toString(),0);
                                }
                            }, 1000);


                            file.setCurrentState(BookState.UNZIPPED);
                            if (mContext.getResources().getBoolean(R.bool.download_collection_withBookids) == false
                                    || mContext.getResources().getBoolean(R.bool.is_IFSTA_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_Oup_client) == false
                                    || mContext.getResources().getBoolean(R.bool.is_GreatBooks_Client) == false) {
                                tabBookShelfFragmentListener.updateDownloadStatusForSameEbookIdBooks(BookState.UNZIPPED, userBookVo);
                                if (downLoadhandler != null) {
                                    Bundle b = new Bundle();
                                    b.putSerializable("BOOK_VO", userBookVo);
                                    b.putSerializable("STATE", state);
                                    android.os.Message message = new android.os.Message();
                                    message.setData(b);
                                    downLoadhandler.sendMessage(message);
                                }
                            }
                            // Runs the item's hook, then onTaskComplete removes the item and calls
                            // the listener. Only after that is the builder discarded, so a later
                            // download of this ebook id gets a fresh builder.
                            file.downloadCompleted();
                            onTaskComplete(file,savedBook);
                            Log.d("Constraints", "handleMessage: UNZIPPED"+bookId);
                            builderMap.remove(ebookId);
                            break;
                    }
                }

            } catch(Exception e){
                // Any malformed message or failing step is logged and skipped, so one bad update
                // does not stop later ones.
                e.printStackTrace();
            }
        }
    };


}

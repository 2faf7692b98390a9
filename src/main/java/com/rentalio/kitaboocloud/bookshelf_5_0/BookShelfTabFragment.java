/*
 * Shows the user's books as a list and keeps it matched to the server and to the running
 * downloads. onCreate registers the fragment with DownloadManager, onCreateView binds a ListView
 * to the books list and calls refresh, and refresh asks the server for the user's book list.
 * requestCompleted then builds a new list, saves it to the local store and swaps it into books,
 * the one list the adapter draws from. Taps queue downloads through the hosting BookShelfActivity,
 * and the download callbacks only redraw the rows.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.ServiceResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The shelf: the user's downloadable books from the book server (its root is the setting
 * {@link Constants#SERVER_ROOT}), each with its download state. A tap queues a book's download
 * with the activity's DownloadManager, which reports each state here.
 */
public class BookShelfTabFragment extends Fragment implements IServiceResponseListener, DownloadCompleteListener,
        AdapterView.OnItemClickListener {

    private final ArrayList<UserBookVO> books = new ArrayList<>();
    private ArrayAdapter<UserBookVO> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists, so download states can reach this fragment from the
        // start.
        DownloadManager.setTabFragmentListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<UserBookVO>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, books) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The second line shows the state, plus the progress while downloading or
                // extracting: DOWNLOADING at 42 gives "DOWNLOADING 42%", COMPLETED gives
                // "COMPLETED", and a book never queued shows an empty line.
                View row = super.getView(position, convertView, parent);
                UserBookVO book = getItem(position);
                BookState state = book.getCurrentState();
                ((TextView) row.findViewById(android.R.id.text1)).setText(book.getBookTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(state == null ? ""
                        : state == BookState.DOWNLOADING || state == BookState.UNZIPPING ? state + " " + book.getProgress() + "%" : state.name());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Called only after the adapter is set, because requestCompleted uses it to redraw.
        refresh();
        return list;
    }

    /** Loads the list of books from the book server. */
    public void refresh() {
        Context context = requireContext();
        String root = Utils.getSharedPreferenceStringValue(context, Constants.SETTINGS, Constants.SERVER_ROOT, "");
        new KitabooServiceAdapter(context, Utils.clientIDCheck(context), root)
                .fetchBookList(UserController.getInstance(context).getUserVO().getUserToken(), true, this);
    }

    /**
     * Shows the listed books and keeps them in the local store. A book being downloaded keeps its
     * queued entry; one whose folder exists counts as extracted.
     */
    @Override
    public void requestCompleted(IServiceResponse response) {
        // The reply can come back after the fragment has left its activity, when requireContext
        // and requireActivity would throw.
        if (!isAdded()) {
            return;
        }
        ArrayList<UserBookVO> listed = new ArrayList<>();
        try {
            JSONArray list = ((ServiceResponse) response).getReply().getJSONArray("bookList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // A missing "ebookID" falls back to the id, so {"id":7} gives ebook id 7; a
                // missing id, isbn, title or downloadURL throws and ends the loop.
                UserBookVO book = new UserBookVO(item.getLong("id"), item.optLong("ebookID", item.getLong("id")),
                        item.getString("isbn"), item.getString("title"), item.getString("downloadURL"));
                UserBookVO queued = downloadManager().getBookWithSameEBookId(book.getEbookID());
                // A book's folder is named after its ISBN under the books root.
                if (new File(Constants.ALLBOOKROOTPATH + book.getBookISBN()).isDirectory()) {
                    book.setCurrentState(BookState.UNZIPPED);
                }
                // A book already in the download queue keeps that queued object, so its live state
                // and progress still show; the folder check above applies only to the fresh
                // object.
                listed.add(queued != null ? queued : book);
            }
        } catch (JSONException e) {
            // Books parsed before a bad item are still saved and shown; later ones are dropped.
            e.printStackTrace();
        }
        DBController.getInstance(requireContext()).getManager().saveUserBooks(user().getUserID(), listed);
        books.clear();
        books.addAll(listed);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        Log.e("BookShelf", "The book list could not be loaded: " + (exception == null ? "" : exception.getMessage()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserBookVO book = books.get(position);
        // Extracted books are not queued again; any other state, including none or an error,
        // queues the download.
        if (book.getCurrentState() != BookState.UNZIPPED) {
            downloadManager().addToQue(book, user().getUserID(), this);
        }
    }

    /** Shows the state on every listed book of the same ebook id as the given one. */
    public void updateDownloadStatusForSameEbookIdBooks(BookState state, UserBookVO book) {
        for (UserBookVO listed : books) {
            // Several listed entries can share an ebook id, and each of them takes the new state.
            if (listed.getEbookID() == book.getEbookID()) {
                listed.setCurrentState(state);
            }
        }
        // Null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void downloadCompleted(IDownloadable book, boolean success, IBook savedBook) {
        // Only redraws; each row reads its book's current state and progress.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void downloadIntrrupted(IDownloadable book) {
        adapter.notifyDataSetChanged();
    }

    private UserVO user() {
        return UserController.getInstance(requireContext()).getUserVO();
    }

    private DownloadManager downloadManager() {
        // Works only while hosted by BookShelfActivity; any other host makes the cast throw.
        return ((BookShelfActivity) requireActivity()).getDownloadManager();
    }
}

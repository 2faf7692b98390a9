/*
 * Shows the audiobook's bookmarks in a list and lets the user play or delete them. onCreateView
 * inflates the layout, then onActivityCreated takes the bookmark list and themes from
 * HDAudioTOCController, builds the adapter and routes its play and delete callbacks back to that
 * controller. Deleting goes through a themed bottom dialog that marks the bookmark, writes it
 * through DatabaseManager and then tells the controller. The same RTL check, on the SDK layout
 * flag or the 'ar'/'hb' language, decides mirroring, text direction and Arabic-Indic digits.
 */
package com.rentalio.bookreader.views.audiobook.views

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentalio.bookreader.views.audiobook.adapter.AudioBookMarksAdapter
import com.rentalio.bookreader.views.audiobook.controllers.HDAudioTOCController
import com.rentalio.bookreader.views.audiobook.controllers.HDKitabooAudioBookController
import com.rentalio.bookreader.views.audiobook.theme.AllPopups
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.R
import com.rentalio.epubreader.database.DatabaseManager
import com.rentalio.exoplayer3.util.Log
import com.rentalio.service.request.BackgroundSaveUgcRequest
import java.util.Formatter
import java.util.Locale

public class AudioBookMarkFragment : Fragment() {
    /**
     * Popup colors come from this theme; it is first set in onActivityCreated, so the delete
     * dialog needs that to have run.
     */
    private lateinit var allPopupsTheme: AllPopups
    /**
     * Set in onActivityCreated; updateBookMarks checks isInitialized so earlier calls only refresh
     * bookMarkList.
     */
    private lateinit var bookMarkAdapter: AudioBookMarksAdapter
    /**
     * Assigned straight from HDAudioTOCController.bookMArkData, so it is the controller's list
     * object, not a copy.
     */
    private lateinit var bookMarkList: ArrayList<BookMarkVO>
    private var chunkSize = 3

    /**
     * Reads book and user identity from HDKitabooAudioBookController, resolves the last sync time,
     * then builds one BackgroundSaveUgcRequest per page returned for chunkSize and asks it for the
     * sync status. Each !! throws if its value is null or the fragment is detached.
     */
    private fun syncUgcData() {
        val bookid = HDKitabooAudioBookController.bookID
        val userId = HDKitabooAudioBookController.userId
        val bookVersion = HDKitabooAudioBookController.bookVersions
        val userToken = HDKitabooAudioBookController.userToken
        Log.e("bookid", "" + bookid)
        val lastSyncedDateTime = getLastSyncedDateTime(bookid!!, userId!!)
        // save UGC data here, one page of chunkSize entries per request
        val jsonUgcData = DatabaseManager.getInstance(activity!!)
            .getUGCDataPagenated(userId, bookid, chunkSize)
        for (i in 0 until jsonUgcData.size) {
            val ugcRequest = BackgroundSaveUgcRequest(
                activity!!, bookid,
                bookVersion!!, userId, userToken!!, false, lastSyncedDateTime, jsonUgcData[i]
            )
            ugcRequest.getJSONUGCSyncStatus(
                bookid, userId, false,
                lastSyncedDateTime, jsonUgcData[i]
            )

        }


    }

    /**
     * When the RTL check passes, every ASCII digit becomes its Arabic-Indic counterpart and other
     * characters stay, so '01:15' becomes '٠١:١٥'; otherwise the input is returned unchanged.
     */
    fun convertString(str: String): String {
        var stringChanged = str
        if (SDKManager.getInstance().isThisRTLLayout || SDKManager.getInstance()
                .getSelectedLanguage()
                .equals("ar", ignoreCase = true) || SDKManager.getInstance().getSelectedLanguage()
                .equals("hb", ignoreCase = true)
        ) {

            stringChanged = stringChanged.replace("1", "١", false)
            stringChanged = stringChanged.replace("2", "٢", false)
            stringChanged = stringChanged.replace("3", "٣", false)
            stringChanged = stringChanged.replace("4", "٤", false)
            stringChanged = stringChanged.replace("5", "٥", false)
            stringChanged = stringChanged.replace("6", "٦", false)
            stringChanged = stringChanged.replace("7", "٧", false)
            stringChanged = stringChanged.replace("8", "٨", false)
            stringChanged = stringChanged.replace("9", "٩", false)
            stringChanged = stringChanged.replace("0", "٠", false)

        }
        return stringChanged
    }

    fun newInstance(): AudioBookMarkFragment {
        return AudioBookMarkFragment()
    }

    /**
     * Runs after onCreateView, so requireView() returns the inflated layout, which must contain
     * chaptersRecyclerView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bookMarkList = HDAudioTOCController.bookMArkData
        allPopupsTheme = HDAudioTOCController.allPopUpTheme
        requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView)
            .setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        // RTL mirrors the whole list by rotating it 180 degrees around the Y axis; the else branch
        // resets the rotation to 0.
        if (SDKManager.getInstance().isThisRTLLayout || SDKManager.getInstance().getSelectedLanguage()
                .equals("ar", ignoreCase = true) || SDKManager.getInstance()
                .getSelectedLanguage().equals("hb", ignoreCase = true)
        ) {
            requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).rotationY =
                180f


        } else {
            requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).rotationY =
                0f
        }
        // The adapter shares bookMarkList; activity!! throws if the fragment is not attached.
        bookMarkAdapter =
            AudioBookMarksAdapter(
                activity!!,
                bookMarkList,
                HDAudioTOCController.theme
            )
        requireView().findViewById<RecyclerView>(R.id.chaptersRecyclerView).adapter =
            bookMarkAdapter
        // Delete taps open a confirmation dialog instead of deleting at once; play taps go
        // straight to HDAudioTOCController.
        bookMarkAdapter.setBookMarkDeleteClick(object : AudioBookMarksAdapter.AudioBookMarkClick {
            override fun onBookMarkDeleteClick(position: Int, bookMark: BookMarkVO) {
                showDeleteBookMarkPopUp(position, bookMark)
            }

            override fun playBookMark(position: Int, bookMark: BookMarkVO) {
                HDAudioTOCController.playBookMark(bookMark)
            }

        })

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.audio_book_chapter, container, false)
    }

    /**
     * The RTL branch sets text alignment to view start and gravity to END; the LTR branch leaves
     * text alignment as it was.
     */
    fun setTextDirection(textView: TextView) {
        if (SDKManager.getInstance().isThisRTLLayout || SDKManager.getInstance()
                .getSelectedLanguage().equals("ar", ignoreCase = true) || SDKManager.getInstance()
                .getSelectedLanguage().equals("hb", ignoreCase = true)
        ) {
            textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            textView.gravity = Gravity.END


        } else {
            textView.textDirection = View.TEXT_DIRECTION_LTR
            textView.gravity = Gravity.START
        }
    }

    /**
     * Builds a title-less dialog from delete_bookmark_dialog_layout, colors it from allPopupsTheme
     * and fills in the bookmark's title and time. Color.parseColor throws IllegalArgumentException
     * for any theme color it cannot parse.
     */
    fun showDeleteBookMarkPopUp(position: Int, bookMark: BookMarkVO) {
        val dialog = Dialog(activity!!, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = LayoutInflater.from(activity)
        val subView: View =
            inflater.inflate(R.layout.delete_bookmark_dialog_layout, null, false)
        // A transparent background inset by 20 pixels leaves a see-through margin around the
        // dialog content.
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 20)
        dialog.window?.setBackgroundDrawable(inset)
        dialog.setContentView(subView)
        dialog.setCanceledOnTouchOutside(true)
        val deleteBookMarkButton: Button = subView.findViewById(R.id.deleteBookMarkButton)
        deleteBookMarkButton.setBackgroundColor(Color.parseColor(allPopupsTheme.popup.background))
        val titleName = subView.findViewById<TextView>(R.id.bookMarkTextView)
        titleName.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))
        deleteBookMarkButton.setTextColor(Color.parseColor(allPopupsTheme.popup.deleteButton.textColor))
        deleteBookMarkButton.setBackgroundResource(R.drawable.red_rounded_square)
        // The casts assume these drawable resources inflate to GradientDrawable; any other type
        // throws ClassCastException.
        val deleteButtonGradientDrawable: GradientDrawable =
            (deleteBookMarkButton.getBackground() as GradientDrawable)
        deleteButtonGradientDrawable.setColor(Color.parseColor(allPopupsTheme.popup.deleteButton.background))


        val cancelButton: Button = subView.findViewById(R.id.deleteCancelButton)
        cancelButton.setTextColor(Color.parseColor(allPopupsTheme.popup.actionButton.cancel.textColor))
        cancelButton.setBackgroundResource(R.drawable.roundedwhitebuttons)
        val cancelButtonGradientDrawable: GradientDrawable =
            (cancelButton.getBackground() as GradientDrawable)
        cancelButtonGradientDrawable.setStroke(
            3,
            Color.parseColor(allPopupsTheme.popup.actionButton.cancel.borderColor)
        )
        val TitleBookMark = subView.findViewById<TextView>(R.id.bookMarkTextView)
        setTextDirection(TitleBookMark)
        val bookMarkName = subView.findViewById<TextView>(R.id.audioBookMarkTextView)
        setTextDirection(bookMarkName)
        val bookMarkTime: TextView = subView.findViewById(R.id.audioBookMarkDurationTextView)
        bookMarkName.setText(bookMark.bookmarkTitle)
        // The TalkBack label is the delete string followed directly by the bookmark title, with no
        // separator.
        deleteBookMarkButton.setContentDescription(
            resources.getString(R.string.delete_book_bookshelf_talk_back) + bookMarkName.text
        )
        cancelButton.setContentDescription(resources.getString(R.string.cancel_talk_back))
        // currentTime is taken as seconds and scaled to milliseconds; for example 75 gives 75000
        // ms and '01:15'. The !! throws if it is null.
        bookMarkTime.setText(stringForTime(1000 * bookMark.currentTime!!))
        bookMarkTime.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))
        bookMarkName.setTextColor(Color.parseColor(allPopupsTheme.popup.titleTextColor))
        // The mode is set to 'D' before deleteORUpdateUGCData, so the database call sees it; the
        // controller is told last, after the dialog is dismissed.
        deleteBookMarkButton.setOnClickListener {
            bookMark.mode = "D"
            bookMarkAdapter.notifyDataSetChanged()
            DatabaseManager.getInstance(activity).deleteORUpdateUGCData(
                bookMark,
                HDKitabooAudioBookController.userId,
                HDKitabooAudioBookController.bookID
            )
            Log.e("local id", "" + bookMark.localID)
            bookMarkAdapter.notifyDataSetChanged()
            dialog.dismiss()
            HDAudioTOCController.deleteBookMark(bookMark)
        }
        cancelButton.setOnClickListener { dialog.dismiss() }
        dialog.window!!.attributes.gravity = Gravity.BOTTOM

        if (SDKManager.getInstance().isThisRTLLayout || SDKManager.getInstance()
                .getSelectedLanguage().equals("ar", ignoreCase = true) || SDKManager.getInstance()
                .getSelectedLanguage().equals("hb", ignoreCase = true)
        ) {
            dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL

        } else {
            dialog.window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR


        }

        dialog.show()

    }

    /**
     * Returns H:MM:SS when there is at least one hour, else MM:SS, then localizes digits. Trace:
     * 3723000 ms gives 3723 s, seconds 3, minutes 62 % 60 = 2, hours 1, so '1:02:03'. Leftover
     * milliseconds are dropped and hours never wrap, so 90000 s shows '25:00:00'.
     */
    fun stringForTime(timeMs: Int): String {
        val mFormatBuilder = StringBuilder()
        val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())

        val totalSeconds: Int = timeMs / 1000
        val seconds = totalSeconds % 60
        val minutes: Int = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        mFormatBuilder.setLength(0)
        if (hours > 0) {
            return convertString(mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString())
        } else {
            return convertString(mFormatter.format("%02d:%02d", minutes, seconds).toString())
        }
    }

    /**
     * Re-reads the controller's list and hands it to the adapter only once the adapter exists.
     */
    public fun updateBookMarks() {
        bookMarkList = HDAudioTOCController.bookMArkData
        if (::bookMarkAdapter.isInitialized) {
            bookMarkAdapter.updateBookMark(bookMarkList)
        }
    }

    /**
     * Returns the fixed timestamp '1970-01-01 00:00:01' when the stored value is null or at most
     * one character long.
     */
    private fun getLastSyncedDateTime(bookid: Long, userid: Long): String {
        val lastSyncedDateTime =
            DatabaseManager.getInstance(activity).getLastSyncedDateTime(bookid, userid)
        return if (lastSyncedDateTime == null || lastSyncedDateTime.length <= 1) {
            "1970-01-01 00:00:01"
        } else lastSyncedDateTime


    }
}

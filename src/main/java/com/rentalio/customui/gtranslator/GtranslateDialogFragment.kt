/*
 * Shows a translation panel as a dialog window placed just below an anchor view, with a
 * language-picker layout inside a ViewFlipper. onCreateView inflates the layout, positions the
 * window and obtains a TranslateViewModel. onStart then sizes the window, creates the
 * CustomGTLayout once and posts the highlighted text to the ViewModel. The spinner listeners write
 * the chosen languages into the ViewModel, and the translatedText observer writes results back
 * into the target field. Swipes and the arrow icon switch between a compact panel and an expanded
 * one through shared isFullScreen, screenHeight, parent and params state, and speech is paused on
 * every lifecycle exit.
 */
package com.rentalio.customui.gtranslator

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.rentalio.commons.utils.Utils
import com.rentalio.commons.iconify.Typefaces
import com.rentalio.customui.playerTheme.ThemeUserSettingVo
import com.rentalio.epubreader.R

/**
 * Passes itself to CustomGTLayout as the language-identify listener, so onLanguageIdentify is
 * called back from that layout.
 */
class GtranslateDialogFragment : DialogFragment(), CustomGTLayout.OnlanguageIdentifyListener {
    var contentView: View? = null
    var parent: View? = null
    /**
     * Display height in pixels, re-read from the display metrics in setLayout, swipeToTop and
     * swipeToBottom before any size is derived from it.
     */
    var screenHeight = 0
    /**
     * Assigned only in onLanguageIdentify, which also installs it on the source spinner; the
     * source selection listener reads it.
     */
    private lateinit var adapterSource: CustomArrayAdapter

    var view_params: WindowManager.LayoutParams? = null
    var params: FrameLayout.LayoutParams? = null
    /**
     * Set false by setLayout and swipeToBottom and true by swipeToTop; the arrow click uses it to
     * pick which of the two to call.
     */
    private var isFullScreen = false
    private var translateLayout: CustomGTLayout? = null
    /**
     * Last position chosen in either spinner; it is passed to the CustomGTLayout constructor and
     * mirrored into that layout's lastPosition.
     */
    private var lastPosition = 0
    private var gtranslateitemClickListner: gTranslateitemClickListner? = null
    private var viewFlipper: ViewFlipper? = null
    private lateinit var viewModel: TranslateViewModel
    var mSwipeText: TextView? = null
    var mSwipeUpImageView: ImageView? = null
    var mCloseImageView: ImageView? = null
    var mSwipeLayout: LinearLayout? = null
    /**
     * Must be set before onStart: createGtLayout, setGTListeners and the sourceText post all read
     * it there.
     */
    private var highlightedText = ""
    private var typeface: Typeface? = null

    private var themeUserSettingVo: ThemeUserSettingVo? = null

    fun setListener(listener: gTranslateitemClickListner?) {
        gtranslateitemClickListner = listener
    }

    fun setThemeColor(themeColor: ThemeUserSettingVo?) {
        themeUserSettingVo = themeColor
    }

    fun setHighlightedText(mHighlightedText: String) {
        highlightedText = mHighlightedText
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getDialog() is null when the fragment is not shown as a dialog, so the window flag is
        // only set when one exists.
        if (dialog != null) {
            requireDialog().window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * A rotation is not re-laid out; speech is paused and the dialog closed, with state loss
     * allowed because this can run after state is saved.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        translateLayout?.pauseTTS()
        dismissAllowingStateLoss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        translateLayout?.pauseTTS()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        translateLayout?.pauseTTS()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        translateLayout?.pauseTTS()
    }

    override fun onPause() {
        super.onPause()
        translateLayout?.pauseTTS()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because DialogFragment attaches the returned view to the
        // dialog itself.
        contentView = inflater.inflate(R.layout.gt_mainscreen, container, false)
        val dialogView: LinearLayout = contentView!!.findViewById(R.id.parent_layout_my_data)
        viewFlipper = contentView!!.findViewById(R.id.viewFlipper)
        mSwipeText = contentView!!.findViewById(R.id.swipe_hint_text)
        mSwipeUpImageView = contentView!!.findViewById(R.id.iv_swipe_up)
        mCloseImageView = contentView!!.findViewById(R.id.iv_close)
        mSwipeLayout = contentView!!.findViewById(R.id.swipe_layout)

        val typefaceFilePath = Utils.getFontFilePath()
        // A null or empty configured path falls back to the bundled default font; the typeface is
        // passed to both spinner adapters.
        if (typefaceFilePath == null || typefaceFilePath.isEmpty())
            typeface = Typefaces.get(context, "kitabooread.ttf")
        else typeface =
            Typefaces.get(context, typefaceFilePath)

        mSwipeLayout!!.visibility = View.VISIBLE
        mSwipeText!!.isAllCaps = false
        // Pauses speech before handing the dialog to onDismiss.
        mCloseImageView!!.setOnClickListener {
            translateLayout?.pauseTTS()
            onDismiss(requireDialog())
        }
        // updateSwipeIcon runs after the resize so it reads the isFullScreen value the resize has
        // just set: expanded shows the down icon, compact the up icon.
        mSwipeUpImageView!!.setOnClickListener {
            if (isFullScreen) {
                swipeToBottom(isFullScreen)
                updateSwipeIcon(isFullScreen)
            } else {
                swipeToTop()
                updateSwipeIcon(isFullScreen)
            }
        }
        // The same swipe handler is attached to the root, the hint text, the swipe bar, the
        // translate layout and its two control rows, so a vertical swipe on any of them resizes;
        // onTouch returns the gesture detector's result. A downward swipe while compact reaches
        // swipeToBottom's dismiss branch.
        dialogView.setOnTouchListener(object : OnDialogSwipeListener(context) {
            override fun onSwipeBottom() {
                swipeToBottom(isFullScreen)
                updateSwipeIcon(isFullScreen)
            }

            override fun onSwipeTop() {
                swipeToTop()
                updateSwipeIcon(isFullScreen)
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(event)
            }
        })
        mSwipeText!!.setOnTouchListener(object : OnDialogSwipeListener(context) {
            override fun onSwipeBottom() {
                swipeToBottom(isFullScreen)
                updateSwipeIcon(isFullScreen)
            }

            override fun onSwipeTop() {
                swipeToTop()
                updateSwipeIcon(isFullScreen)
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(event)
            }
        })

        mSwipeLayout!!.setOnTouchListener(object : OnDialogSwipeListener(context) {
            override fun onSwipeBottom() {
                swipeToBottom(isFullScreen)
                updateSwipeIcon(isFullScreen)
            }

            override fun onSwipeTop() {
                swipeToTop()
                updateSwipeIcon(isFullScreen)
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(event)
            }
        })
        contentView?.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // Requested here, before DialogFragment sets the returned view as the dialog content,
        // because window features must be requested before content is added.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Removes the dimming behind the window; onStart also sets dimAmount to 0.
        dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val location = IntArray(2)
        // mAnchor is the companion static set by newInstance, so the fragment must be created
        // through newInstance with a non-null anchor; its screen position and measured size place
        // the window.
        mAnchor!!.getLocationOnScreen(location)
        val anchorX = location[0]
        val anchorY = location[1]
        val anchorWidth = mAnchor!!.measuredWidth
        val anchorHeight = mAnchor!!.measuredHeight
        setWindowPosition(anchorX, anchorY, anchorWidth, anchorHeight)
        // Scoped to this fragment and obtained here, before onStart and setGTListeners read
        // viewModel.
        viewModel = ViewModelProvider(this).get(TranslateViewModel::class.java)
        return contentView
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window!!
            val attributes = window.attributes
            attributes.dimAmount = 0.0f
            window.attributes = attributes
            // The window is sized, and the CustomGTLayout created, only when a dialog exists and
            // the default display is available.
            if (requireActivity().windowManager.defaultDisplay != null) {
                setLayout()
            }
        }
        val desiredWidth = mSwipeText!!.width
        val desiredHeight = mSwipeText!!.height
        // Create WindowManager.LayoutParams view for overlay.
        val LAYOUT_FLAG: Int
        // Apps cannot use the older system window types from API 26 (O) on, so
        // TYPE_APPLICATION_OVERLAY is used there and TYPE_SYSTEM_ERROR below it.
        LAYOUT_FLAG = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        } else {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        view_params = WindowManager.LayoutParams(
            desiredWidth,
            desiredHeight,
            LAYOUT_FLAG,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        // Runs in onStart, after setLayout() has just created translateLayout, so the layout
        // receives the ViewModel that onCreateView obtained; it is skipped when there is no
        // dialog, because then setLayout() never ran.
        translateLayout?.let { viewModel.let { it1 -> translateLayout!!.setViewmodel(it1) } }
        // postValue delivers on the main thread later, so observers of sourceText get the
        // highlighted text after onStart returns.
        viewModel.sourceText.postValue(highlightedText)
    }

    /**
     * Drops any second flipper child and shows the first, which is the CustomGTLayout inserted at
     * index 0.
     */
    fun update() {
        if (viewFlipper!!.childCount > 1) {
            viewFlipper!!.removeViewAt(1)
        }
        viewFlipper!!.displayedChild = 0
    }

    fun refreshMyDataNoteFragment() {
    }

    /**
     * Same result as update in the opposite order; the back-key handler uses it when a second
     * child is shown.
     */
    fun openMainScreen() {
        viewFlipper!!.displayedChild = 0
        if (viewFlipper!!.childCount > 1) viewFlipper!!.removeViewAt(1)
    }

    /**
     * Compact layout. The cast assumes the dialog puts contentView inside a FrameLayout. Phones in
     * landscape get 3/4 of the height with 100 px side margins; for example 1080 gives 540 + 270 =
     * 810. Everything else gets half, 540, with 40 px margins. Each quarter is integer-divided on
     * its own.
     */
    fun setLayout() {
        isFullScreen = false
        dialog!!.window!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        parent = contentView!!.parent as View
        parent!!.fitsSystemWindows = true
        params = (contentView!!.parent as View).layoutParams as FrameLayout.LayoutParams
        contentView!!.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(
            displayMetrics
        )
        screenHeight = displayMetrics.heightPixels
        if (isMobile && Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            requireDialog().window!!
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 2 + screenHeight / 4)
            params!!.height = screenHeight / 2 + screenHeight / 4
            params!!.leftMargin = 100
            params!!.rightMargin = 100
        } else {
            requireDialog().window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight / 2
            )
            params!!.height = screenHeight / 2
            params!!.leftMargin = 40
            params!!.rightMargin = 40
        }
        parent!!.layoutParams = params
        parent!!.setBackgroundColor(resources.getColor(R.color.transparent))
        // Runs on every onStart; the CustomGTLayout is inserted at index 0 of the flipper once.
        if (translateLayout == null)
            createGtLayout()
    }

    private fun createGtLayout() {
        // themeUserSettingVo is asserted non-null, so setThemeColor must be called with a value
        // before onStart. Passing this makes the fragment the receiver of onLanguageIdentify.
        translateLayout = CustomGTLayout(
            requireActivity(),
            false,
            themeUserSettingVo!!,
            highlightedText,
            this@GtranslateDialogFragment, lastPosition
        )
        translateLayout!!.setOnTouchListener(object : OnDialogSwipeListener(context) {
            override fun onSwipeBottom() {
                swipeToBottom(isFullScreen)
                updateSwipeIcon(isFullScreen)
            }

            override fun onSwipeTop() {
                swipeToTop()
                updateSwipeIcon(isFullScreen)
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(event)
            }
        })
        // Index 0 makes this the child that update, openMainScreen and the back key return to.
        // setGTListeners runs after addView so that lookups through the fragment view also reach
        // the views inside the new layout.
        viewFlipper!!.addView(translateLayout, 0)
        setGTListeners(translateLayout!!)
    }

    private fun setGTListeners(customView: CustomGTLayout) {


        val sourceControlsLayout = view!!.findViewById<RelativeLayout>(R.id.from)
        sourceControlsLayout.setOnTouchListener(object : OnDialogSwipeListener(context) {
            override fun onSwipeBottom() {
                swipeToBottom(isFullScreen)
                updateSwipeIcon(isFullScreen)
            }

            override fun onSwipeTop() {
                swipeToTop()
                updateSwipeIcon(isFullScreen)
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(event)
            }
        })
        val targetControlsLayout = view!!.findViewById<RelativeLayout>(R.id.toParent)
        targetControlsLayout.setOnTouchListener(object : OnDialogSwipeListener(context) {
            override fun onSwipeBottom() {
                swipeToBottom(isFullScreen)
                updateSwipeIcon(isFullScreen)
            }

            override fun onSwipeTop() {
                swipeToTop()
                updateSwipeIcon(isFullScreen)
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return gestureDetector.onTouchEvent(event)
            }
        })

        val fromEt = view!!.findViewById<EditText>(R.id.fromEt)
        fromEt.setText(highlightedText)
        val targetEditText = view!!.findViewById<EditText>(R.id.toEt)
        targetEditText.setText(R.string.translate_progress)
        Log.e("targetEditText1", targetEditText.text.toString())
        val sourceLangSelector = view!!.findViewById<Spinner>(R.id.sourceLangSelector)
        val targetLangSelector = view!!.findViewById<Spinner>(R.id.targetLangSelector)

        // The ViewModel's list is shared across calls, so the placeholder is added at index 0 only
        // when an equal Language is not already present; both listeners treat position 0 as no
        // choice.
        if (!viewModel.availableLanguages.contains(TranslateViewModel.Language("Select-Select"))) {
            viewModel.availableLanguages.add(0, TranslateViewModel.Language("Select-Select"))
        }
        val adapter = CustomArrayAdapter(
            requireContext(),
            typeface,
            R.layout.spinadaptitem,
            viewModel.availableLanguages
        )
        targetLangSelector.adapter = adapter

        if (resources.getString(R.string.default_language) != null) {

            // A non-empty default_language is matched by Language equality through getPosition; an
            // empty one selects the placeholder.
            if (resources.getString(R.string.default_language).isNotEmpty()) {
                val defaultLanguage = resources.getString(R.string.default_language)
                val adapterPosition = adapter.getPosition(TranslateViewModel.Language(defaultLanguage))
                targetLangSelector.setSelection(adapterPosition)
            } else targetLangSelector.setSelection(0)
        } else targetLangSelector.setSelection(0)

        targetLangSelector.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Records the position in the adapter and in lastPosition, and mirrors it into
                    // the translate layout before applying the language.
                    adapter.setLastPosition(position)
                    updateLastPosition(position)
                    if (translateLayout != null) translateLayout!!.lastPosition = lastPosition

                    // For a real entry the layout gets the display string through toString() and
                    // the speech language through code; the placeholder only clears the target
                    // text.
                    if (adapter.getItem(position) != null && position != 0) {
                        if (translateLayout != null) {
                            translateLayout!!.setLanguage(adapter.getItem(position)!!.toString())
                        }

                        if (translateLayout != null) {
                            translateLayout!!.setTTSToLanguage(adapter.getItem(position)!!.code)
                        }

                        setProgressText(targetEditText, position)
                    } else {
                        setProgressText(targetEditText, position)
                    }

                    // The placeholder is never written to targetLang, so the ViewModel keeps the
                    // previous target while the text field is cleared.
                    if (position != 0)
                        viewModel.targetLang.value = adapter.getItem(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

        sourceLangSelector.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    adapterSource.setLastPosition(position)
                    updateLastPosition(position)

                    if (translateLayout != null) translateLayout!!.lastPosition = lastPosition

                    // "und" is the BCP 47 code for an undetermined language, so that entry does
                    // not change the layout's source or speech language.
                    if (adapterSource.getItem(position) != null && adapterSource.getItem(position)!!.code != "und") {
                        if (translateLayout != null)
                            translateLayout!!.setSourceLanguage(adapterSource.getItem(position)!!.toString())

                        if (translateLayout != null)
                            translateLayout!!.setTTSFromLanguage(adapterSource.getItem(position)!!.code)
                    }

                    // When onLanguageIdentify builds a one-item adapter, its only entry sits at
                    // position 0 and is not written here; sourceLang already holds it, because the
                    // adapter was built from that value.
                    if (position != 0)
                        viewModel.sourceLang.value = adapterSource.getItem(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        viewModel.translatedText.observe(viewLifecycleOwner) { resultOrError ->
            if (resultOrError.error != null) {
                targetLangSelector.isEnabled = true
                fromEt.setError(resultOrError.error!!.localizedMessage)
            } else {
                val text = resultOrError.result
                Log.e("targetEditText2", text)
                if (text != "") {
                    targetLangSelector.isEnabled = true
                    targetEditText.setText(text)
                }
            }
        }

        viewModel.availableModels.observe(
            viewLifecycleOwner
        ) { translateRemoteModels ->
            val output = requireContext().getString(
                R.string.downloaded_models_label,
                translateRemoteModels
            )
            translateRemoteModels!!.contains(adapter.getItem(targetLangSelector.selectedItemPosition)!!.code)
        }
    }

    private fun setProgressText(
        targetEditText: EditText,
        position: Int
    ) {
        // The placeholder clears the target text; a real language shows the progress string until
        // the translatedText observer replaces it.
        if (position == 0) {
            targetEditText.setText("")
            Log.e("targetEditText3", targetEditText.text.toString())
        } else {
            targetEditText.setText(R.string.translate_progress)
            Log.e("targetEditText4", targetEditText.text.toString())
        }
        // For a real language the target selector stays disabled until the translatedText
        // observer re-enables it, on an error or on a non-empty result, which blocks a new choice
        // while a translation is pending.
        if (position != 0)
            view!!.findViewById<View>(R.id.targetLangSelector).isEnabled = false
    }

    private fun updateLastPosition(lastPosition: Int) {
        this.lastPosition = lastPosition
    }


    /**
     * Gravity LEFT|TOP makes x and y offsets from the screen's top-left corner. For example, an
     * anchor at y = 200 with height 60 puts the window top at y = 260, 10 px from the left edge.
     * ADJUST_RESIZE makes the window shrink when the soft keyboard opens.
     */
    private fun setWindowPosition(
        anchorX: Int,
        anchorY: Int,
        anchorWidth: Int,
        anchorHeight: Int
    ) {
        val r = Rect(anchorX, anchorY, anchorX + anchorWidth, anchorY + anchorHeight)
        val lp = dialog!!.window!!.attributes

        // place the dialog right below the anchor
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        lp.x = 10

        lp.y = r.bottom
        lp.gravity = Gravity.LEFT or Gravity.TOP
        dialog!!.window!!.attributes = lp
    }

    private fun updateSwipeIcon(isFullScreen: Boolean) {
        if (isFullScreen) {
            view?.findViewById<AppCompatImageView>(R.id.iv_swipe_up)!!
                .setImageResource(R.drawable.ic_down)
        } else {
            view?.findViewById<AppCompatImageView>(R.id.iv_swipe_up)!!.setImageResource(R.drawable.ic_up)
        }
    }

    /**
     * Expands the panel. Phones fill the screen; for example, with a height of 1200 the window
     * gets 1200 px. Other devices get a centered window of 600 + 200 = 800 px with a bottomMargin
     * of 1200/7 = 171, 60 px side margins and y = 100. bottomMargin is set only on this non-mobile
     * path, and swipeToBottom clears it in its non-landscape branch, the only branch non-mobile
     * devices reach.
     */
    private fun swipeToTop() {
        this.isFullScreen = true
        requireDialog().window!!
            .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight)
        params!!.height = screenHeight
        params!!.leftMargin = 0
        params!!.rightMargin = 0
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(
            displayMetrics
        )
        // The height is re-read after the first setLayout, and the sizes below are derived from
        // the refreshed value.
        screenHeight = displayMetrics.heightPixels
        if (isMobile) {
            requireDialog().window!!
                .setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            params!!.height = screenHeight
        } else {
            requireDialog().window!!.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params!!.height = screenHeight / 2 + screenHeight / 6
            requireDialog().window!!.setGravity(Gravity.CENTER)
            params!!.bottomMargin = screenHeight / 7
            params!!.leftMargin = 60
            params!!.rightMargin = 60
            val wmlp = requireDialog().window!!.attributes
            wmlp.y = 100
            requireDialog().window!!.attributes = wmlp
        }
        parent!!.layoutParams = params
        mSwipeLayout!!.visibility = View.VISIBLE
        parent!!.layoutParams = params
    }

    /**
     * The parameter shadows the field. From the expanded state it restores the compact sizes of
     * setLayout, anchored to the bottom with y reset to 0 and parent and params re-read. From the
     * compact state a downward request closes the dialog.
     */
    private fun swipeToBottom(isFullScreen: Boolean) {
        if (isFullScreen) {
            this.isFullScreen = false
            parent = contentView!!.parent as View
            parent!!.fitsSystemWindows = true
            params = (contentView!!.parent as View).layoutParams as FrameLayout.LayoutParams
            contentView!!.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(
                displayMetrics
            )
            screenHeight = displayMetrics.heightPixels
            if (isMobile && Utils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                requireDialog().window!!
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 2 + screenHeight / 4)
                params!!.height = screenHeight / 2 + screenHeight / 4
                params!!.leftMargin = 100
                params!!.rightMargin = 100
            } else {
                requireDialog().window!!.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    screenHeight / 2
                )
                params!!.height = screenHeight / 2
                params!!.leftMargin = 40
                params!!.rightMargin = 40
                params!!.bottomMargin = 0
            }
            requireDialog().window!!.setGravity(Gravity.BOTTOM)
            mSwipeLayout!!.visibility = View.VISIBLE
            parent!!.layoutParams = params
            val wmlp = requireDialog().window!!.attributes
            wmlp.y = 0
            requireDialog().window!!.attributes = wmlp
            requireDialog().window!!
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            dismiss()
        }
    }

    interface gTranslateitemClickListner

    /**
     * Statics shared by every instance: each newInstance call overwrites mAnchor and isMobile, and
     * the fragment reads them from here rather than from the arguments bundle.
     */
    companion object {
        var isMobile = false
        var mAnchor: View? = null
        var _anchor: View? = null

        @JvmStatic
        fun newInstance(
            tool: String,
            anchor: View?, ismobile: Boolean
        ): GtranslateDialogFragment {
            mAnchor = anchor
            isMobile = ismobile
            val frag = GtranslateDialogFragment()
            val args = Bundle()
            args.putString("data", tool)
            args.putBoolean("ismobile", ismobile)
            frag.arguments = args
            return frag
        }
    }

    override fun onResume() {
        super.onResume()
        translateLayout?.pauseTTS()
        // Back returns to the first flipper child when a second one is shown, otherwise it
        // dismisses. Returning true consumes the release so the dialog's own back handling does
        // not also run; other keys return false.
        requireDialog().setOnKeyListener { _, keyCode, event ->
            // react to the back key only once it is released
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (viewFlipper!!.childCount > 1) openMainScreen() else dismiss()
                true
            } else false
        }
    }

    /**
     * Only whether language is empty is used. Empty shows the full list, including the placeholder
     * once setGTListeners has run. Otherwise the adapter holds just the current sourceLang value,
     * which must be non-null.
     */
    override fun onLanguageIdentify(language: String) {

        val languages = if (language.isEmpty()) {
            viewModel.availableLanguages

        } else {
            arrayListOf(viewModel.sourceLang.value!!)
        }

        // A new adapter is built and installed on every call, and position 0 is selected without
        // animation, which fires the source listener for that entry.
        adapterSource = CustomArrayAdapter(
            requireContext(),
            typeface,
            R.layout.spinadaptitem,
            languages
        )

        view?.findViewById<Spinner>(R.id.sourceLangSelector)!!
            .setAdapter(adapterSource)

        view?.findViewById<Spinner>(R.id.sourceLangSelector)!!
            .setSelection(0, false)
    }
}

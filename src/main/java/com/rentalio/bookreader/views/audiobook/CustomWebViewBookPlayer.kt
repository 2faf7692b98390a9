/*
 * Builds a RelativeLayout that inflates a player layout, loads the given URL into a WebView and
 * lays back, close and full-screen controls over it. All setup runs once from the init block: it
 * chooses which controls show from the selected language, the inline flag and the SDK's
 * bottom-close setting, then configures the WebView and sizes the play area. Touches on the page
 * toggle the controls through mIsControllerShowing. Clicks go through onClick, which either
 * resizes the play area via fullScreen or finishes the hosting activity, so the context must be a
 * CustomMarkupBookPlayerActivity.
 */
package com.rentalio.bookreader.views.audiobook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView

import device.TabletUtils

import com.rentalio.commons.notifier.GlobalDataManager
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R

/**
 * SDKManager is read again at every decision rather than cached, so a language or bottom-close
 * change between touches affects the next toggle.
 */
class CustomWebViewBookPlayer
/**
 * Instantiates a new custom web view player.
 *
 * @param mContext   the context
 * @param typeFace   the type face
 * @param isInline   whether the player is shown inline
 * @param url        the url to load
 */
(var mContext: Context, var typeFace: Typeface, var isInline: Boolean, var url: String) : RelativeLayout(mContext), View.OnClickListener {
    // True while the controls are visible; the WebView touch listener flips it on each
    // ACTION_DOWN, and it starts true to match the visibilities set during setup.
    private var mIsControllerShowing = true
    // When true the play area fills its parent, and when false fullScreen gives it a fixed size;
    // it is seeded from isInline and flipped only by the non-inline full-screen click.
    private var mIsFullScreenClicked: Boolean = false

    private lateinit var fullscreen: TextView
    private lateinit var fullscreenLeft: TextView
    private lateinit var btnClose: TextView
    private lateinit var backButtonTextView: TextView
    private lateinit var backButtonTextViewRight: TextView
    private lateinit var webView:WebView
    private lateinit var videoPlayArea: RelativeLayout



    // Property initializers above run before this block, and every lateinit view is bound inside
    // initWebViewLayoutView before any listener that touches them can fire.
    init {
        this.mIsControllerShowing = true
        initWebViewLayoutView()
    }
    private fun initWebViewLayoutView() {
        val mInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as root attaches the layout to this RelativeLayout, so the returned
        // view is this and findViewById searches the inflated children.
        val view = mInflater.inflate(R.layout.custom_markup_webview_player, this)

        webView = view.findViewById(R.id.webView)
        btnClose = view.findViewById(R.id.btnclose)
        btnClose.setText("2")
        btnClose.setTypeface(typeFace)
        webView.loadUrl(url)

        videoPlayArea = view.findViewById(R.id.videoPlayArea)
        fullscreen = view.findViewById(R.id.fullscreen)
        fullscreenLeft = view.findViewById(R.id.fullscreenLeft)
        backButtonTextView = view.findViewById(R.id.backButtonTextView)
        backButtonTextViewRight = view.findViewById(R.id.backButtonTextViewRight)

        fullscreen.setOnClickListener(this)
        fullscreenLeft.setOnClickListener(this)
        btnClose.setOnClickListener(this)

        // For "ar" the right-hand back view and left-hand full-screen view are used and btnClose
        // is hidden; otherwise the bottom-close setting picks either btnClose or
        // backButtonTextView, and the normal full-screen view shows.
        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)){
            backButtonTextViewRight.visibility = View.VISIBLE
            fullscreenLeft.visibility = View.VISIBLE
            backButtonTextView.visibility = View.GONE
            fullscreen.visibility = View.GONE
            btnClose.visibility = View.GONE
        }else{
            backButtonTextViewRight.visibility = View.GONE
            fullscreenLeft.visibility = View.GONE
            val isAnimationBottomCloseEnable = SDKManager.getInstance().isAnimationBottomCloseEnable
            if (isAnimationBottomCloseEnable) {
                backButtonTextView.visibility = View.GONE
                btnClose.visibility = View.VISIBLE
            } else {
                backButtonTextView.visibility = View.VISIBLE
                btnClose.visibility = View.GONE
            }
            fullscreen.visibility = View.VISIBLE
        }

        // Inline mode repeats the back/close choice, also hides the right back view in the
        // non-"ar" case, and hides both full-screen views, so an inline player starts with no
        // full-screen control visible.
        if (isInline) {
            if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)){
                backButtonTextView.visibility = View.GONE
                backButtonTextViewRight.visibility = View.VISIBLE
                btnClose.visibility = View.GONE
            } else{
                val isAnimationBottomCloseEnable = SDKManager.getInstance().isAnimationBottomCloseEnable
                if (isAnimationBottomCloseEnable) {
                    backButtonTextView.visibility = View.GONE
                    backButtonTextViewRight.visibility = View.GONE
                    btnClose.visibility = View.VISIBLE
                } else {
                    backButtonTextView.visibility = View.VISIBLE
                    backButtonTextViewRight.visibility = View.GONE
                    btnClose.visibility = View.GONE
                }
            }

            fullscreen.visibility = View.GONE
            fullscreenLeft.visibility = View.GONE

            // The fullscreen view is re-anchored to its parent's right edge at wrap-content size,
            // replacing the params it got from inflation, and its text is replaced.
            val fullscreenParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            fullscreenParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            fullscreen.layoutParams = fullscreenParam

            fullscreen.text = ")"
        }

        backButtonTextView.setOnClickListener(this)
        backButtonTextViewRight.setOnClickListener(this)
        fullscreen.typeface= typeFace
        fullscreenLeft.typeface= typeFace
        backButtonTextView.typeface= typeFace
        backButtonTextViewRight.typeface= typeFace

        // The cache is cleared, including disk files, before JavaScript and DOM storage are
        // enabled; wide viewport with overview mode lets the page scale to the view width.
        webView.clearCache(true)
        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setDomStorageEnabled(true)
        webView.getSettings().setUseWideViewPort(true)
        webView.setBackgroundColor(Color.BLACK)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(WebViewClient())

        // A touch on the page toggles the visibility of the player controls
        webView.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_DOWN) {
                // Hiding: the "ar" branch hides the right back, left full-screen and close views,
                // the other branch hides the left back, right full-screen and close views, and
                // inline mode then also hides both back views.
                if (mIsControllerShowing) {
                    if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
                        backButtonTextViewRight.visibility = View.GONE
                        fullscreenLeft.visibility = View.GONE
                        btnClose.visibility = View.GONE
                    }else {
                        backButtonTextView.visibility = View.GONE
                        fullscreen.visibility = View.GONE
                        btnClose.visibility = View.GONE
                    }
                    mIsControllerShowing = false
                    if (isInline) {
                        backButtonTextView.visibility = View.GONE
                        backButtonTextViewRight.visibility = View.GONE
                        btnClose.visibility = View.GONE
                    }
                } else {
                    // Showing: full-screen controls come back only when not inline, the back/close
                    // choice mirrors setup, and inline mode reapplies the setup's inline rules so
                    // the result matches the first layout.
                    if (!isInline) {
                        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
                            fullscreenLeft.visibility = View.VISIBLE
                        } else {
                            fullscreen.visibility = View.VISIBLE
                        }
                    }

                    if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)) {
                        backButtonTextViewRight.visibility = View.VISIBLE
                        btnClose.visibility = View.GONE
                    }else {
                        val isAnimationBottomCloseEnable = SDKManager.getInstance().isAnimationBottomCloseEnable
                        if (isAnimationBottomCloseEnable) {
                            backButtonTextView.visibility = View.GONE
                            btnClose.visibility = View.VISIBLE
                        } else {
                            backButtonTextView.visibility = View.VISIBLE
                            btnClose.visibility = View.GONE
                        }
                    }
                    mIsControllerShowing = true
                    if (isInline) {
                        if (SDKManager.getInstance().selectedLanguage.equals("ar", ignoreCase = true)){
                            backButtonTextView.visibility = View.GONE
                            backButtonTextViewRight.visibility = View.VISIBLE
                            btnClose.visibility = View.GONE
                        } else{
                            val isAnimationBottomCloseEnable = SDKManager.getInstance().isAnimationBottomCloseEnable
                            if (isAnimationBottomCloseEnable) {
                                backButtonTextView.visibility = View.GONE
                                backButtonTextViewRight.visibility = View.GONE
                                btnClose.visibility = View.VISIBLE
                            } else {
                                backButtonTextView.visibility = View.VISIBLE
                                backButtonTextViewRight.visibility = View.GONE
                                btnClose.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the WebView still scrolls and
            // receives taps on the page.
            false
        })
        webView.setFocusable(false)
        webView.setFocusableInTouchMode(false)
        webView.requestFocus(View.FOCUS_DOWN)
        webView.settings.allowFileAccessFromFileURLs = true
        webView.settings.allowUniversalAccessFromFileURLs = false

        // Inline players start at full parent size; others start at the fixed size that fullScreen
        // computes.
        mIsFullScreenClicked = isInline
        fullScreen()
    }

    // Applies mIsFullScreenClicked to videoPlayArea's layout params. When it is false, the width
    // is MATCH_PARENT, or in landscape the default display's height in pixels. The height is a dp
    // value scaled by density: 300 on tablets in either orientation, and on phones 400 in
    // landscape and 350 in portrait. For example, a phone in portrait with density 2.0 gets 350 ×
    // 2.0 = 700 px. When it is true, both dimensions are MATCH_PARENT. Reassigning layoutParams
    // triggers a new layout pass.
    fun fullScreen() {
        if (!mIsFullScreenClicked) {
            val orientation = resources.configuration.orientation
            val params = videoPlayArea.layoutParams
            params.width = LayoutParams.MATCH_PARENT
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height
            }



            if (TabletUtils.isTablet(mContext)) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                     params.height =
                         (mContext.resources.displayMetrics.density * (300)).toInt()
                 } else{
                     params.height =
                         (mContext.resources.displayMetrics.density * (300)).toInt()
                 }
            } else {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                   params.height =
                       (mContext.resources.displayMetrics.density * (400)).toInt()
                } else {
                    params.height =
                         (mContext.resources.displayMetrics.density * (350)).toInt()
                }
            }
            videoPlayArea.layoutParams = params
        } else {
            val params = videoPlayArea.layoutParams
            params.width = LayoutParams.MATCH_PARENT
            params.height = LayoutParams.MATCH_PARENT
            videoPlayArea.layoutParams = params
        }
    }


    // Dispatches by view id. Every branch that finishes casts mContext to
    // CustomMarkupBookPlayerActivity, so hosting this view in any other context throws
    // ClassCastException on those clicks.
    override fun onClick(view: View) {
        if (view.id == R.id.fullscreen) {
            // When inline, the full-screen control closes the activity instead of resizing;
            // otherwise it toggles between the fixed and full-parent sizes.
            if (isInline) {
                (mContext as CustomMarkupBookPlayerActivity).finish()
            } else {
                mIsFullScreenClicked = !mIsFullScreenClicked
                fullScreen()
            }
        } else if (view.id == R.id.backButtonTextView) {
            // Before leaving, the markup-clicked flag is cleared and the global mode is set to
            // NAVIGATION, so later readers of these see the player as closed.
            SDKManager.getInstance().setmIsVideoMarkupClicked(false)
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION)
            (mContext as CustomMarkupBookPlayerActivity).finish()
        } else if (view.id == R.id.btnclose) {
            SDKManager.getInstance().setmIsVideoMarkupClicked(false)
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION)
            // Only an inline close reports RESULT_OK with a "close" extra set to true; the back
            // path and non-inline closes finish without setting a result here.
            if (isInline) {
                val returnIntent = Intent()
                returnIntent.putExtra("close", true)
                (mContext as CustomMarkupBookPlayerActivity).setResult(Activity.RESULT_OK, returnIntent)
            }
            (mContext as CustomMarkupBookPlayerActivity).finish()
        } else if (view.id == R.id.backButtonTextViewRight) {
            // The right-hand and left-hand variants delegate through performClick, which calls
            // onClick even while the target view is hidden, so the "ar" controls run exactly the
            // default handling.
            backButtonTextView.performClick()
        } else if (view.id == R.id.fullscreenLeft) {
            fullscreen.performClick()
        }
    }

}

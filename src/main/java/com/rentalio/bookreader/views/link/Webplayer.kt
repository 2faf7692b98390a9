/*
 * Shows a path passed in the launching intent in a full-screen, screenshot-blocked WebView under a
 * Done button bar, and reports reading time for the SDK's current pages. onCreate reads the path
 * and book id, stamps each page's open time and builds the views. onResume restamps the pages and
 * loads the path one second later. onPause sends one analytics event per page with the seconds
 * since its stamp and requests transient audio focus, which onResume and onDestroy abandon. A
 * WebViewClient swaps a progress bar and the WebView while a page loads.
 */
package com.rentalio.bookreader.views.link

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat

import com.rentalio.Analytics.AnalyticsManager
import com.rentalio.Analytics.EventName
import com.rentalio.commons.datamodel.IPage
import com.rentalio.commons.iconify.Typefaces
import com.rentalio.commons.notifier.GlobalDataManager
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R
import com.rentalio.epubreader.Utility.Utils

import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

class Webplayer : Activity(), View.OnClickListener {
    /**
     * When true, any configuration change closes the player; otherwise the web view container is
     * laid out again.
     */
    private var finishOnConfigChange: Boolean = false
    private var webView: WebView? = null
    /**
     * Pages taken from the SDK manager in onCreate; if it had none this stays null and no open
     * times or tracking are handled.
     */
    private var pages: Array<IPage>? = null
    private lateinit var topButtonContainer: RelativeLayout
    private lateinit var doneButton: Button
    private lateinit var webViewContainer: RelativeLayout
    private lateinit var progressBar: ProgressBar
    /**
     * Intent extra key holding the URL or path the WebView loads.
     */
    private val pathKey = "path"
    private var contentPath: String? = ""
    private var bookId: String? = ""
    /**
     * One listener instance is kept so the object given to requestAudioFocus is the same one given
     * to abandonAudioFocus; its handler does nothing.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { onAudioFocusChanged(it) }

    /**
     * Labels for secured URL kinds; toString gives the display text rather than the constant name,
     * e.g. SECURE_URL_TYPE_CLIENT_SECURE prints "Client Secured".
     */
    enum class SecureUrlType private constructor(private val text: String) {
        // none
        SECURE_URL_TYPE_NONE("none"),  // Client Secured Url type
        SECURE_URL_TYPE_CLIENT_SECURE("Client Secured");

        /* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
        override fun toString(): String {
            return text
        }
    }

    /**
     * Posts the load 1000 ms later on the calling thread's looper, which must exist or the !!
     * throws; each resume posts another load.
     */
    private fun loadUrlDelayed(url: String?) {
        Handler(Looper.myLooper()!!).postDelayed({ loadUrlOnWebView(this@Webplayer, url) }, 1000)
    }

    private fun setDoneButtonListener() {
        doneButton.setOnClickListener(this)

    }


    /**
     * Finds the MIME type from the URL's extension, e.g. "a/b.mp4" gives "video/mp4"; returns null
     * while finishing, or when the extension is missing or unknown.
     */
    fun getMimeType(url: String): String? {
        var type: String? = null
        if (!isFinishing) {
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }
        }
        return type
    }

    /**
     * Clears the global popup flag before closing so other screens no longer treat a popup as
     * open.
     */
    override fun onBackPressed() {
        GlobalDataManager.getInstance().isAnyPopupVisible = false
        ActivityCompat.finishAfterTransition(this)
        super.onBackPressed()
    }

    /**
     * Only the Done button is handled; like back, it clears the popup flag before closing.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.buttonDone) {
            GlobalDataManager.getInstance().isAnyPopupVisible = false
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (finishOnConfigChange) {
            this.finish()
        } else {
            resizeWebView()
        }
    }

    /**
     * The extras bundle must be present or the !! throws; requestWindowFeature has to run before
     * setContentView, so the window setup comes first.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        contentPath = bundle!!.getString(pathKey)
        bookId = intent.getStringExtra("bookid")
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Each page's open time is stamped now so the first onPause measures from opening.
        val currentPages = SDKManager.getInstance().mcurrentPageData
        if (currentPages != null) {
            pages = currentPages
            currentPages.forEach {
                it.openTimeStamp = Utils.getDateTime()
            }
        }


        setContentView(R.layout.webviewplayer)
        initViews()
        setDoneButtonListener()


    }

    /**
     * webView is nulled after destroy so a load still pending from loadUrlDelayed finds no view
     * and does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The focus taken when the page was left last is given back when it ends.
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(audioFocusListener)
        webView!!.removeAllViews()
        webView!!.clearCache(true)
        webView!!.destroy()
        webView = null
    }

    override fun onPause() {
        super.onPause()
        // Tracking is sent on every pause and onResume restamps the open times, so each visible
        // stretch is reported once.
        pages?.let { savePageTrackingData(it) }
        val audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(audioFocusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        )

    }

    override fun onResume() {
        super.onResume()
        pages?.forEach {
            it.openTimeStamp = Utils.getDateTime()
        }
        // The focus taken when the page was left is given back on return.
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(audioFocusListener)

        loadUrlDelayed(contentPath)
        resizeWebView()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Fills the container below the button bar with no margins or padding, and forces the bar
     * visible.
     */
    fun resizeWebView() {
        val prms = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        topButtonContainer.visibility = View.VISIBLE

        prms.setMargins(0, 0, 0, 0)
        prms.addRule(RelativeLayout.BELOW, R.id.buttonContainerID)
        webViewContainer.setPadding(0, 0, 0, 0)
        webViewContainer.layoutParams = prms
        webViewContainer.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * This method is used to save page tracking data
     *
     * @param currentPages
     */
    fun savePageTrackingData(currentPages: Array<IPage>) {
        for (pageData in currentPages) {
            if (pageData != null) {
                // Pages with an empty folioID are skipped and send no event.
                if (pageData.folioID.isEmpty()) {
                    continue
                }

                var timeSpentInSecs = Utils.getTimeSpentInSecond(
                    pageData.openTimeStamp,
                    Utils.getDateTime()
                ).toInt()
                // On a non-mobile device showing two pages the time is split between them, e.g. 40
                // seconds open gives 20 per page, but only when the first page has a folioID.
                if (currentPages.size == 2 && !Utils.isDeviceTypeMobile(this@Webplayer) && currentPages[1] != null) {
                    //Page Tracking, if two pages is visible
                    if (!currentPages[0].folioID.isEmpty()) {
                        timeSpentInSecs = timeSpentInSecs / 2
                    }
                }

                Log.e("openTime", pageData.folioID  + "  " + pageData.openTimeStamp);
                Log.e("pagetrackdata", timeSpentInSecs.toString());

                // The event payload is this object's JSON string; if a put fails the event is
                // still sent with the fields added so far.
                val contentProvideNode = JSONObject()
                try {
                    contentProvideNode.put("accessTimeStamp", Utils.getDateTime())
                    contentProvideNode.put("timeSpent", timeSpentInSecs)
                    contentProvideNode.put("chapterID", pageData.chapterID)
                    contentProvideNode.put("chapterName", pageData.chapterID)
                    contentProvideNode.put("bookId", bookId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }


                // A fresh UUID gives each page report its own event id.
                val eventId = UUID.randomUUID().toString()
                AnalyticsManager.getInstance(this).TrackEvent(
                    EventName.TIMESPENTON_PAGE.toString(),
                    eventId,
                    pageData.folioID,
                    contentProvideNode.toString()
                )

            }
        }
    }


    companion object {
        private fun onAudioFocusChanged(focusChange: Int) {

        }

        /**
         * The safe call skips the load once onDestroy has cleared webView, but a null url throws
         * here.
         */
        private fun loadUrlOnWebView(webplayer: Webplayer, url: String?) {
            webplayer.webView?.loadUrl(url!!)
            Log.e("TAG", "handleClickByType URl : $url")

        }
    }

    private fun initViews() {
        webView = findViewById(R.id.linkwebviewID)
        topButtonContainer = findViewById(R.id.buttonContainerID)
        doneButton = findViewById(R.id.buttonDone)
        webViewContainer = findViewById(R.id.webViewContainerID)
        progressBar = findViewById(R.id.webVIewProgressBar)
        // Loads the configured font file, or the bundled one when no path is set.
        val fontNameFromSDKManager = com.rentalio.commons.utils.Utils.getFontFilePath()
        if (fontNameFromSDKManager != null && !fontNameFromSDKManager.isEmpty()) {
            Typefaces.get(this, fontNameFromSDKManager)
        } else {
            Typefaces.get(this, "kitabooread.ttf")
        }


        doneButton.setTextColor(Color.WHITE)
        doneButton.setBackgroundColor(resources.getColor(R.color.kitaboo_main_color))

        doneButton.isAllCaps = false
        doneButton.text = resources.getString(R.string.done)

        // JavaScript, DOM storage and file and content access are on so local pages with scripts
        // can run, while file URLs still cannot reach other origins.
        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.loadWithOverviewMode = true
        webView!!.isFocusable = true
        webView!!.isFocusableInTouchMode = true
        webView!!.settings.allowFileAccessFromFileURLs = true
        webView!!.settings.allowUniversalAccessFromFileURLs = false

        webView!!.settings.allowContentAccess = true
        webView!!.settings.allowFileAccess = true
        webView!!.settings.pluginState = WebSettings.PluginState.ON
        webView!!.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView!!.settings.loadsImagesAutomatically = true
        webView!!.settings.domStorageEnabled = true
        webView!!.settings.databaseEnabled = true
        webView!!.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webView!!.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        webView!!.isScrollbarFadingEnabled = false
        webView!!.settings.setSupportMultipleWindows(true)
        // Media may start playing without a tap.
        webView!!.settings.mediaPlaybackRequiresUserGesture = false
        // The client below toggles the progress bar around each load.
        webView!!.webViewClient = PageViewClient()


    }

    private inner class PageViewClient : WebViewClient() {

        /**
         * Hides the progress bar and reveals the page once it has loaded.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar.visibility = android.view.View.GONE
            webView!!.visibility = android.view.View.VISIBLE

        }

        /**
         * The WebView is made invisible rather than gone while loading, so it keeps its place in
         * the layout.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.visibility = android.view.View.VISIBLE
            webView!!.visibility = android.view.View.INVISIBLE

        }
    }

}

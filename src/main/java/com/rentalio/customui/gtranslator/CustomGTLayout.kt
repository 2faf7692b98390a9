/*
 * Builds a translation panel by inflating translate_layout into this LinearLayout, runs ML Kit
 * language identification on its text, and reports the detected code through the view model and
 * OnlanguageIdentifyListener. Two speech buttons read the source and target EditTexts aloud
 * through a text-to-speech converter from TranslatorFactory, using the language pair in
 * selectedLangs. A button is dimmed and disabled while it speaks, and a post to the main looper
 * re-enables it when speech ends, fails or is paused. setViewmodel must run before identification
 * completes, and a TTS language setter must run before either button is tapped, because both
 * fields are lateinit.
 */
package com.rentalio.customui.gtranslator

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.gtranslator.ttspeech.translation_engine.translators.ConversionCallback
import com.rentalio.customui.gtranslator.ttspeech.translation_engine.translators.TranslatorFactory
import com.rentalio.commons.iconify.Typefaces
import com.rentalio.commons.interfaces.IDestroyable
import com.rentalio.customui.playerTheme.ThemeUserSettingVo
import com.rentalio.epubreader.R

/**
 * Built only in code with these arguments. mContext must be an Activity for speech to work,
 * because the converter is initialised with the context cast to Activity.
 */
@SuppressLint("ViewConstructor")
class CustomGTLayout(
    mContext: Context,
    isMobile: Boolean,
    readerThemeSettingVo: ThemeUserSettingVo,
    highlightedText: String,
    var onlanguageIdentifyListener: OnlanguageIdentifyListener,
    var lastPosition:Int
) : LinearLayout(mContext), IDestroyable, View.OnClickListener {
    private val inflater: LayoutInflater
    private var rootView: View
    /**
     * Holds the highlighted text, which is identified when the target field has no usable text.
     */
    private var text: String?
    private var converter: TranslatorFactory.IConverter? = null
    /**
     * Assigned only through setViewmodel and read when an identification result arrives.
     */
    private lateinit var viewModel: TranslateViewModel
    private val context: Context

    // TTS section
    private var currentSpeechView: TextView? = null
    /**
     * Both default to "en", so calling only one TTS setter still produces a full pair, such as
     * Pair("fr", "en").
     */
    private var ttsFromLanguage="en"
    private var ttsToLanguage="en"
    /**
     * The first value is the speakSource language and the second is the speakTarget language. It
     * stays unassigned until updateSelectedLangs sees both sides non-empty.
     */
    private lateinit var selectedLangs:Pair<String,String>

    /**
     * This listener is responsible for listening language identified from the
     * language identifier.
     */
    fun interface OnlanguageIdentifyListener {
        fun onLanguageIdentify(language: String)
    }


    /**
     * The typeface must be resolved before initializeViews, which applies it to both speech
     * buttons.
     */
    init {

        context = mContext

        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = inflater.inflate(R.layout.translate_layout, this)
        text = highlightedText

        // Uses the configured font path when there is one, and otherwise the bundled
        // kitabooread.ttf.
        val fontFilePath = Utils.getFontFilePath()
        if (fontFilePath!=null && fontFilePath.isNotEmpty()) {
            typeface = Typefaces.get(getContext(), fontFilePath)
        }else{
            typeface = Typefaces.get(getContext(), "kitabooread.ttf")
        }

        initializeViews(rootView)

    }


    private fun initializeViews(view: View) {



        findViewById<TextView>(R.id.fromspeech).typeface = typeface
        findViewById<TextView>(R.id.tospeech).typeface = typeface

        // Identifies the target field's text unless it is empty or still shows the
        // translate_progress placeholder. In either of those cases it falls back to the
        // highlighted text.
        if (findViewById<EditText>(R.id.toEt).text.toString().isNotEmpty() && findViewById<EditText>(R.id.toEt).text.toString() != context.resources.getString(R.string.translate_progress)) {
            identifyLanguage(findViewById<EditText>(R.id.toEt).text.toString(), findViewById(R.id.fromlang))
        } else {
            identifyLanguage(text, findViewById(R.id.fromlang))
        }

        findViewById<TextView>(R.id.fromspeech).setOnClickListener { speakSource() }
        findViewById<TextView>(R.id.tospeech).setOnClickListener { speakTarget() }

    }

    fun identifyLanguage(enteredText: String?, textView: TextView) {
        identifyLanguageUsingGoogleClient(enteredText, textView)
    }

    /**
     * to identify the languages string entered by user.
     */
    fun identifyLanguageUsingGoogleClient(text: String?, textView: TextView) {
        val languageIdentifier = LanguageIdentification.getClient()
        // The text must be non-null. The result arrives asynchronously, and then goes to exactly
        // one of the two listeners.
        languageIdentifier.identifyLanguage(text!!)
            .addOnSuccessListener { languageCode -> handleIdentifiedLanguage(textView, languageCode) }
            .addOnFailureListener { e -> onIdentifyFailure(e) }
    }

    private fun speakSource() {
        currentSpeechView = findViewById(R.id.fromspeech)
        findViewById<TextView>(R.id.fromspeech).isEnabled=false
        findViewById<TextView>(R.id.fromspeech).alpha=0.5f
        val inputText = findViewById<EditText>(R.id.fromEt).getText().toString()

        // Empty input starts no speech, and the else branch re-enables the button straight away.
        if (!TextUtils.isEmpty(inputText)) {
            // Stop current speech if any
            if (converter != null) converter!!.pauseText()
            // Any earlier speech is paused first, and the other speech button is re-enabled, so
            // switching from target to source frees the target button.
            var tvSpeech: TextView? = findViewById(R.id.tospeech)
            restoreSpeechViewLater(tvSpeech!!)

            // Initialize the converter
            converter = TranslatorFactory.getInstance().with(TranslatorFactory.TRANSLATORS.TEXT_TO_SPEECH, object :
                ConversionCallback {
                // Error and completion both re-enable the source button, so it never stays dimmed
                // after speech stops.
                override fun onErrorOccurred(errorMessage: String) {
                    tvSpeech = findViewById(R.id.fromspeech)
                    restoreSpeechViewLater(tvSpeech!!)
                }

                override fun onSuccess(result: String) {
                    // Handle success if needed
                }

                override fun onCompletion() {
                    tvSpeech = findViewById(R.id.fromspeech)
                    restoreSpeechViewLater(tvSpeech!!)
                }
            })
                .initialize(inputText, selectedLangs.first, context as Activity)
        }else{
            var tvSpeech: TextView? = findViewById(R.id.fromspeech)
            restoreSpeechViewLater(tvSpeech!!)
        }
    }

    private fun speakTarget() {
        currentSpeechView = findViewById(R.id.tospeech)
        findViewById<TextView>(R.id.tospeech).isEnabled=false
        findViewById<TextView>(R.id.tospeech).alpha=0.5f

        val inputText = findViewById<EditText>(R.id.toEt).getText().toString()

        if (!TextUtils.isEmpty(inputText)) {
            // Stop current speech if any
            if (converter != null) converter!!.pauseText()
            // Mirrors speakSource: it re-enables the source button, and it speaks with
            // selectedLangs.second.
            var tvSpeech: TextView? = findViewById(R.id.fromspeech)
            restoreSpeechViewLater(tvSpeech!!)

            // Initialize the converter
            converter = TranslatorFactory.getInstance().with(TranslatorFactory.TRANSLATORS.TEXT_TO_SPEECH, object :
                ConversionCallback {
                override fun onErrorOccurred(errorMessage: String) {
                    tvSpeech = findViewById(R.id.tospeech)
                    restoreSpeechViewLater(tvSpeech!!)
                }

                override fun onSuccess(result: String) {
                    // Handle success if needed
                }

                override fun onCompletion() {
                    tvSpeech = findViewById(R.id.tospeech)
                    restoreSpeechViewLater(tvSpeech!!)
                }
            })
                .initialize(inputText,selectedLangs.second,context as Activity)
        }else{
            var tvSpeech: TextView? = findViewById(R.id.tospeech)
            restoreSpeechViewLater(tvSpeech!!)
        }
    }

    /**
     * Re-enables whichever button last started speech, then pauses the converter. Either step is
     * skipped if nothing has been spoken yet.
     */
    fun pauseTTS() {
        if (currentSpeechView != null) {
            restoreSpeechViewLater(currentSpeechView!!)
        }
        if (converter != null) converter!!.pauseText()
    }


    /**
     * Handles the language code returned by the language identifier.
     * @param textView
     * @param languageCode
     */
    private fun handleIdentifiedLanguage(textView: TextView, languageCode: String) {
        Log.i("languageIdentifier", languageCode)
        // "und" is ML Kit's code for an undetermined language. onIdentifyFailure also routes here
        // with that code.
        if (languageCode != "und") {
            viewModel.sourceLang.value = TranslateViewModel.Language(languageCode)
            val result: CharSequence = TranslateViewModel.Language(languageCode).toString()
            if (result.isNotEmpty()) {
                // Reports the trimmed second hyphen-separated part of the Language's string form.
                // For "a - b", the listener receives "b".
                if (result.split("-").size > 0) {
                    onlanguageIdentifyListener.onLanguageIdentify(
                        result.split("-")[1].trim())
                }
            }
        } else {
            // The label shows this text, and the listener gets an empty string to mark that no
            // language was found.
            textView.text = "Select Langauge"
            onlanguageIdentifyListener.onLanguageIdentify("")
        }
    }

    /**
     * enteredText must be non-null. Input "A - B" shows "B", input "A" shows "A", and an empty
     * string leaves the label unchanged.
     */
    fun setLanguage(enteredText: String?){
        if (enteredText!!.isNotEmpty()) {
            if (enteredText.split("-").size > 1) {
                findViewById<TextView>(R.id.tolang).text=enteredText.split("-")[1].trim()
            }else{
                findViewById<TextView>(R.id.tolang).text=enteredText
            }
        }
    }

    fun setSourceLanguage(enteredText: String?){
        if (enteredText!!.isNotEmpty()) {
            if (enteredText.split("-").size > 1) {
                findViewById<TextView>(R.id.fromlang).text=enteredText.split("-")[1].trim()
            }else{
                findViewById<TextView>(R.id.fromlang).text=enteredText
            }
        }
    }

    /**
     * langFrom must be non-null. The pair is rebuilt at once, with ttsToLanguage still defaulting
     * to "en" if it was never set.
     */
    fun setTTSFromLanguage(langFrom: String?) {
        this.ttsFromLanguage = langFrom!!
        updateSelectedLangs()
    }

    fun setTTSToLanguage(langTo: String?) {
        // Stops speech unless the source button was the last one used. This also runs when nothing
        // has spoken yet, and then it only pauses the converter if one exists.
        if(currentSpeechView!=findViewById<TextView>(R.id.fromspeech)){
            pauseTTS()
        }
        this.ttsToLanguage = langTo!!
        if (ttsFromLanguage.isNotEmpty() && ttsToLanguage.isNotEmpty()) {
            updateSelectedLangs()
        }
    }

    /**
     * called when failed to identify the languages; handled as an undetermined language.
     * @param e
     */
    private fun onIdentifyFailure(e: Exception) {
        // A failed identification is treated exactly like an undetermined result, using the source
        // language label.
        handleIdentifiedLanguage(findViewById(R.id.fromlang), "und")
    }

    override fun destroy() {}
    override fun onClick(v: View) {}

    fun setViewmodel(vModel: TranslateViewModel) {
        this.viewModel = vModel
    }

    // Re-enables the speech view on the main thread
    private fun restoreSpeechViewLater(view: TextView) {
        Handler(Looper.getMainLooper()).post {
            enableView(view)
        }
    }

    private fun enableView(tvSpeech: TextView) {
        tvSpeech.isEnabled=true
        tvSpeech.alpha=1f
    }

    // Update selected languages
    private fun updateSelectedLangs() {
        // Does the same pause check as setTTSToLanguage, so a target-language change can pause
        // speech twice. That is harmless, because pausing is only repeated.
        if(currentSpeechView!=findViewById<TextView>(R.id.fromspeech)){
            pauseTTS()
        }
        if (ttsFromLanguage.isNotEmpty() && ttsToLanguage.isNotEmpty()) {
            selectedLangs = Pair(ttsFromLanguage, ttsToLanguage)
        }
    }

    companion object {
        /**
         * Shared by every instance. Each new layout overwrites it with the font it resolves.
         */
        private var typeface: Typeface? = null
    }
}

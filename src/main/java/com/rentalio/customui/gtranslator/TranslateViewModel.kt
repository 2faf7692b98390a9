package com.rentalio.customui.gtranslator

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import java.util.Locale

/**
 * State of the translate dialog: the text, its source and target languages, and the translation
 * made whenever one of them changes.
 */
class TranslateViewModel : ViewModel() {
    val sourceText = MutableLiveData<String>()
    val sourceLang = MutableLiveData<Language>()
    val targetLang = MutableLiveData<Language>()
    val translatedText = MediatorLiveData<ResultOrError>()

    /** Codes of the languages the translator can translate without a download. */
    val availableModels = MutableLiveData<List<String>>()

    /** The languages offered in the spinners. */
    val availableLanguages: ArrayList<Language> = LANGUAGE_CODES.mapTo(ArrayList()) { Language(it) }

    init {
        // One observer serves all three sources, so a change to any of them re-runs translate.
        val translate = Observer<Any> { translate() }
        translatedText.addSource(sourceText, translate)
        translatedText.addSource(sourceLang, translate)
        translatedText.addSource(targetLang, translate)
        // Every listed code is marked available. Nothing here checks the translator's models.
        availableModels.value = LANGUAGE_CODES
    }

    private fun translate() {
        val text = sourceText.value
        val source = sourceLang.value
        val target = targetLang.value
        // Until all three are set and the text is not empty, translatedText keeps its previous
        // value.
        if (text.isNullOrEmpty() || source == null || target == null) return
        // This runs synchronously on the thread that changed a source. That must be the main
        // thread, since MediatorLiveData.value may only be set there.
        translatedText.value = try {
            ResultOrError(TextTranslator.translate(text, source.code, target.code), null)
        } catch (e: Exception) {
            // A failure becomes a value rather than a throw, so observers always get either a
            // result or an error.
            ResultOrError(null, e)
        }
    }

    /**
     * A language by its code; its text form is "code - display name", e.g. "fr - French".
     */
    data class Language(val code: String) {
        /**
         * displayName follows the device's default locale, e.g. "fr - French" on an English
         * device.
         */
        override fun toString() = code + " - " + Locale(code).displayName
    }

    /** A translation, or the error that stopped it. */
    class ResultOrError(val result: String?, val error: Exception?)

    companion object {
        /**
         * Each piece ends with a space so the joined string keeps the codes apart. A missing space
         * would fuse two codes into one.
         */
        private val LANGUAGE_CODES = ("af ar be bg bn ca cs cy da de el en eo es et fa fi fr ga gl gu he hi hr " +
                "ht hu id is it ja ka kn ko lt lv mk mr ms mt nl no pl pt ro ru sk sl sq sv sw ta te th tl tr " +
                "uk ur vi zh").split(" ")
    }
}

/*
 * Speaks a text with the device's text-to-speech engine. initialize creates the engine and returns
 * at once; the real work happens later in speak, on the engine's init callback. speak checks the
 * engine status, sets the language from its code, installs a progress listener and queues the
 * text. The callback hears onSuccess when the text is queued and onCompletion when it has been
 * spoken, or onErrorOccurred at any failing step. pauseText stops the speech and shuts the engine
 * down, so speaking again needs another initialize.
 */
package com.rentalio.customui.gtranslator.ttspeech.translation_engine.translators;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Speaks a text with the device's text-to-speech engine, telling the callback when it is done or
 * fails.
 */
public class TextToSpeechConverter implements TranslatorFactory.IConverter {

    /**
     * The utterance id passed to speak; the progress listener receives it but does not check it.
     */
    private static final String UTTERANCE_ID = "translate";
    private final ConversionCallback callback;
    private TextToSpeech textToSpeech;

    public TextToSpeechConverter(ConversionCallback callback) {
        this.callback = callback;
    }

    @Override
    public TranslatorFactory.IConverter initialize(String message, String language, Activity activity) {
        textToSpeech = new TextToSpeech(activity, status -> speak(status, message, language));
        return this;
    }

    private void speak(int status, String message, String language) {
        if (status != TextToSpeech.SUCCESS) {
            callback.onErrorOccurred("Text to speech is not available");
            return;
        }
        // Builds the locale from a bare code such as "fr". The negative results LANG_MISSING_DATA
        // and LANG_NOT_SUPPORTED stop here, while LANG_AVAILABLE and the country variants go on.
        int available = textToSpeech.setLanguage(new Locale(language));
        if (available == TextToSpeech.LANG_MISSING_DATA || available == TextToSpeech.LANG_NOT_SUPPORTED) {
            callback.onErrorOccurred("Language not supported: " + language);
            return;
        }
        // Installed before speak is called, so the onDone and onError events for this utterance
        // cannot be missed.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                callback.onCompletion();
            }

            @Override
            public void onError(String utteranceId) {
                callback.onErrorOccurred("Could not speak the text");
            }
        });
        // QUEUE_FLUSH drops anything still queued. SUCCESS only means the text was queued, so
        // onSuccess comes before onCompletion.
        if (textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID) == TextToSpeech.SUCCESS) {
            callback.onSuccess(message);
        } else {
            callback.onErrorOccurred("Could not speak the text");
        }
    }

    @Override
    public void pauseText() {
        // textToSpeech is null when initialize was never called, and then there is nothing to
        // stop.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
    }
}

package com.rentalio.customui.gtranslator.ttspeech.translation_engine.translators;

import android.app.Activity;

/**
 * Makes the converters the translate dialog uses.
 */
public class TranslatorFactory {

    /** The kinds of converter. */
    public enum TRANSLATORS {
        TEXT_TO_SPEECH
    }

    /** A converter started on a text in a language, which can be stopped. */
    public interface IConverter {

        IConverter initialize(String message, String language, Activity activity);

        void pauseText();
    }

    private static TranslatorFactory instance;

    /**
     * Synchronized, so callers on different threads get the same instance.
     */
    public static synchronized TranslatorFactory getInstance() {
        if (instance == null) instance = new TranslatorFactory();
        return instance;
    }

    public IConverter with(TRANSLATORS translator, ConversionCallback callback) {
        switch (translator) {
            case TEXT_TO_SPEECH:
            // Default shares the branch, so every kind gets a new TextToSpeechConverter on each
            // call. A null translator throws before the switch.
            default:
                return new TextToSpeechConverter(callback);
        }
    }
}

package com.rentalio.customui.gtranslator.ttspeech.translation_engine.translators;

/**
 * Hears how a conversion (such as speaking a text) goes.
 */
public interface ConversionCallback {

    /**
     * TextToSpeechConverter calls this once speech is queued, before onCompletion.
     */
    void onSuccess(String result);

    void onCompletion();

    void onErrorOccurred(String errorMessage);
}

package com.rentalio.customui.textAnnotation;

/**
 * Told when a text annotation is to be activated, or its delete popup shown.
 */
public interface AddActivateTextAnnotationOnTouchListener {

    void onActivateTextAnnotationOnTouch();

    /**
     * Takes no arguments, so the listener must already know which annotation is meant.
     */
    void onShowTextAnnotationDeletePopup();
}

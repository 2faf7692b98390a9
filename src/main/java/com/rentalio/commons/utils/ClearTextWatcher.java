package com.rentalio.commons.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Tells a listener the new text of the EditText it watches after each change.
 */
public class ClearTextWatcher implements TextWatcher {

    /** Hears the text of a watched EditText. */
    public interface TextChangedListener {

        void onTextChanged(EditText widget, String watchedText);
    }

    private final EditText view;
    private final TextChangedListener listener;

    public ClearTextWatcher(EditText view, TextChangedListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Sent on every edit, deletions included, so the text may be empty. A listener that
        // changes this EditText's text calls this watcher again.
        listener.onTextChanged(view, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentalio.epubreader.R;

/**
 * The highlight popup's buttons: highlight, mark important, add a note, share and, while an
 * existing highlight is edited, delete and cancel.
 */
public class HighlightEditor extends LinearLayout {

    /**
     * Told which button was pressed.
     */
    public interface Listener {

        /** The page's selected text is read by the listener; selectedText may be null. */
        void onShareRequested(String selectedText);

        void onNoteRequested();

        void onHighlightImportanceChanged(boolean important);

        void confirmHighlightDelete();

        void onHighlightCancelled();
    }

    private final View deleteButton;
    private final View cancelButton;

    public HighlightEditor(Context context, Listener listener) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        // Highlight and Important both send onHighlightImportanceChanged and differ only in the
        // flag: false here, true below.
        addButton(R.string.highlight_editor_highlight).setOnClickListener(v -> listener.onHighlightImportanceChanged(false));
        addButton(R.string.highlight_editor_important).setOnClickListener(v -> listener.onHighlightImportanceChanged(true));
        addButton(R.string.highlight_editor_note).setOnClickListener(v -> listener.onNoteRequested());
        // The share button always sends null. The listener reads the page's selected text itself.
        addButton(R.string.highlight_editor_share).setOnClickListener(v -> listener.onShareRequested(null));
        // Buttons appear in the order added, so delete and cancel come last.
        deleteButton = addButton(R.string.delete);
        deleteButton.setOnClickListener(v -> listener.confirmHighlightDelete());
        cancelButton = addButton(android.R.string.cancel);
        cancelButton.setOnClickListener(v -> listener.onHighlightCancelled());
        // Must come after both fields are assigned. Delete and cancel stay hidden until
        // setOnEditMode(true).
        setOnEditMode(false);
    }

    private Button addButton(int textId) {
        Button button = new Button(getContext());
        // The int is taken as a string resource id, not as text.
        button.setText(textId);
        addView(button);
        return button;
    }

    /**
     * Shows delete and cancel while an existing highlight is edited.
     */
    public void setOnEditMode(boolean editMode) {
        // GONE rather than INVISIBLE, so the other buttons close the gap.
        deleteButton.setVisibility(editMode ? VISIBLE : GONE);
        cancelButton.setVisibility(editMode ? VISIBLE : GONE);
    }
}

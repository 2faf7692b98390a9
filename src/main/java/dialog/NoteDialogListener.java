package dialog;

import android.widget.RelativeLayout;

/**
 * What the note dialog and the note panel report about the note being written.
 */
public interface NoteDialogListener {

    /** Saves the note from the note panel. */
    void saveNote();

    /** Asks, then deletes the note. */
    void confirmNoteDelete();

    /** Opens the note panel for the note message in container. */
    void onNoteSubmitted(String message, RelativeLayout container);

    /** Saves the note noteData with its important flag. */
    void onNoteSaved(String noteData, boolean important);

    void onNoteTextChanged(String text);
}

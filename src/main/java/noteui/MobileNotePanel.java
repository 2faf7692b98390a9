/*
 * Builds the phone note panel: a grey vertical layout with the highlight's note text on top and a
 * row of Save and Close buttons below it. Save calls the listener's saveNote and Close calls its
 * onPanelClose. The text is filled once at construction and after that only when refresh is
 * called.
 */
package noteui;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;

import dialog.NoteDialogListener;
import notes.NoteActionListener;

/**
 * The note panel on phones: shows the note, saves it or closes.
 */
public class MobileNotePanel extends LinearLayout {

    private final HighlightVO highlight;
    private final TextView noteView;

    /**
     * The listener must implement both note interfaces, because one button calls a method from
     * each.
     */
    public <L extends NoteDialogListener & NoteActionListener> MobileNotePanel(Context context, L listener,
                                                                                 HighlightVO highlight) {
        super(context);
        this.highlight = highlight;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        noteView = new TextView(context);
        addView(noteView);
        LinearLayout buttons = new LinearLayout(context);
        NoteViewFactory.addButton(buttons, R.string.note_save).setOnClickListener(v -> listener.saveNote());
        NoteViewFactory.addButton(buttons, R.string.note_close).setOnClickListener(v -> listener.onPanelClose());
        addView(buttons);
        refresh();
    }

    /**
     * Shows the highlight's note as it is now.
     */
    public void refresh() {
        // Reads the note again on every call, so a changed note shows only after refresh runs.
        noteView.setText(highlight.getNoteData());
    }
}

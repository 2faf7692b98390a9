/*
 * Builds the two note interfaces for a highlight. createNotePanel picks the tablet or phone panel
 * from a stored setting. createNoteDialog lays out a note field, an important check box, Save,
 * Submit and Delete buttons and a hidden container, and wires each button to the listener. Both
 * methods use addButton, which MobileNotePanel also uses for its own row.
 */
package noteui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;

import dialog.NoteDialogListener;
import notes.NoteActionListener;

/**
 * Makes the note dialog and the note panel for a highlight.
 */
public class NoteViewFactory {

    /**
     * @return the note panel for highlight: the tablet's when the "player_type" setting is
     * "tabenterprise", the phone's otherwise.
     */
    public <L extends NoteDialogListener & NoteActionListener> View createNotePanel(Context context, L listener,
                                                                                      HighlightVO highlight) {
        // A missing setting reads as the empty string, which never matches, so the phone panel is
        // the default. The match ignores case, so "TabEnterprise" also picks the tablet panel.
        String playerType = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("player_type", "");
        return playerType.equalsIgnoreCase("tabenterprise") ? new TabletNotePanel(context, listener, highlight)
                : new MobileNotePanel(context, listener, highlight);
    }

    /**
     * @return the dialog to write highlight's note in, with its important flag: save, submit
     * (opens the note panel in the dialog), delete.
     */
    public Dialog createNoteDialog(Context context, int themeResId, NoteDialogListener listener, HighlightVO highlight,
                                   boolean readOnly, boolean cancelable) {
        Dialog dialog = new Dialog(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        EditText note = new EditText(context);
        note.setText(highlight.getNoteData());
        // readOnly disables only the text field; the check box and all three buttons are built the
        // same way either way.
        note.setEnabled(!readOnly);
        layout.addView(note);
        CheckBox important = new CheckBox(context);
        important.setText(R.string.highlight_editor_important);
        important.setChecked(highlight.isImportant());
        layout.addView(important);
        // Starts GONE, and Submit hands it to the listener along with the typed text. It is added
        // after the button row, so it sits below the buttons.
        RelativeLayout panelContainer = new RelativeLayout(context);
        panelContainer.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        // The text and check box are read when Save is clicked, not when the dialog is built, so
        // the listener gets the edits made since the dialog opened.
        addButton(buttons, R.string.note_save).setOnClickListener(
                v -> listener.onNoteSaved(note.getText().toString(), important.isChecked()));
        addButton(buttons, R.string.note_submit).setOnClickListener(
                v -> listener.onNoteSubmitted(note.getText().toString(), panelContainer));
        addButton(buttons, R.string.delete).setOnClickListener(v -> listener.confirmNoteDelete());
        layout.addView(buttons);
        layout.addView(panelContainer);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Appends to the end of the row, so buttons appear in the order of the calls. It returns the
     * button so the caller can attach its click handler.
     */
    static Button addButton(LinearLayout row, int textId) {
        Button button = new Button(row.getContext());
        button.setText(textId);
        row.addView(button);
        return button;
    }
}

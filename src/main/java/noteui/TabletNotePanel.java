/*
 * A tablet note panel that adds nothing to the phone panel. It passes its arguments straight to
 * MobileNotePanel, so it looks and behaves the same.
 */
package noteui;

import android.content.Context;

import com.rentalio.customui.datamodel.HighlightVO;

import dialog.NoteDialogListener;
import notes.NoteActionListener;

/**
 * The note panel on tablets.
 */
public class TabletNotePanel extends MobileNotePanel {

    public <L extends NoteDialogListener & NoteActionListener> TabletNotePanel(Context context, L listener,
                                                                                 HighlightVO highlight) {
        super(context, listener, highlight);
    }
}

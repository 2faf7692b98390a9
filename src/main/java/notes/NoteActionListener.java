package notes;

/**
 * Told when the note panel is closed.
 */
public interface NoteActionListener {

    /**
     * MobileNotePanel's close button calls this, and the panel does not remove itself.
     */
    void onPanelClose();
}

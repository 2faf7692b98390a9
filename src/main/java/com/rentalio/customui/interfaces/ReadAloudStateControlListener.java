package com.rentalio.customui.interfaces;

/**
 * Told when the book's read-aloud changes state.
 */
public interface ReadAloudStateControlListener {

    /**
     * @param state 1 play, 2 pause, 3 stop, 4 prepare again and resume
     */
    void ReadAloudStateChanged(int state);
}

package com.rentalio.bookreader.views.audiobook.controllers

import com.rentalio.bookreader.views.audiobook.CustomMarkupBookPlayer
import com.rentalio.bookreader.views.audiobook.model.Content
import com.rentalio.bookreader.views.audiobook.theme.AllPopups
import com.rentalio.bookreader.views.audiobook.theme.AudioVideoBookThemeVo
import com.rentalio.customui.datamodel.BookMarkVO

/**
 * The contents panel of the open audio book: its bookmarks, its colours and the player they play in.
 */
object HDAudioTOCController {
    /**
     * A process-wide object, so this state is shared by every screen that uses it until something
     * replaces it.
     */
    var bookMArkData: ArrayList<BookMarkVO> = ArrayList()
    lateinit var allPopUpTheme: AllPopups
    /**
     * Both lateinit properties must be set before they are read, or
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var theme: AudioVideoBookThemeVo
    var player: CustomMarkupBookPlayer? = null

    /** Plays the book from the bookmark's time. */
    fun playBookMark(bookMark: BookMarkVO) {
        // Does nothing while no player is set.
        player?.tapOnVideoPlayPause(Content(bookMark.currentTime.toString()), -1, false)
    }

    fun deleteBookMark(bookMark: BookMarkVO) {
        // Removes only the first equal item, and only from this list; any adapter showing it needs
        // updateBookMark to redraw.
        bookMArkData.remove(bookMark)
    }
}

package com.rentalio.bookreader.views.audiobook.controllers

import android.content.Context
import com.rentalio.bookreader.views.audiobook.model.AudioSleepTimerModel
import java.text.DecimalFormat

/**
 * A playback speed: its label and the rate.
 */
class NarrationSpeed(val speed: String, val speedInfo: Float)

/**
 * The playback speeds and sleep-timer choices, and the player told when a speed is applied.
 */
object HDNarrationSpeedController {

    /**
     * Only one player is told at a time. It stays null until a player registers, and until then
     * applySpeed does nothing.
     */
    private var callBack: IHDNarrationSpeedCallBack? = null

    /** From 0.5x to 2x; index 2 is the normal speed. */
    fun getVideoSpeedList(context: Context) =
        listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f).map { NarrationSpeed(DecimalFormat("0.##").format(it) + "x", it) }

    /** The same speeds, so the indices agree. */
    fun getAudioNarrationSpeedList(context: Context) = getVideoSpeedList(context)

    /** Off, then minutes. */
    fun getSleepTimerModeList(context: Context) = listOf(0, 15, 30, 45, 60).map { AudioSleepTimerModel(it) }

    /** The player opened last replaces the one before. */
    fun addCallBack(callBack: IHDNarrationSpeedCallBack) {
        // Held here until another player replaces it.
        this.callBack = callBack
    }

    /** Tells the player the speed at this index was chosen. */
    fun applySpeed(speedPosition: Int) {
        // Indexes the speed lists: position 4 is 1.5f, labelled "1.5x". Nothing happens when no
        // player is registered.
        callBack?.didTapOnApply(speedPosition)
    }
}

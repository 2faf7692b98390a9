package com.rentalio.bookreader.views.audiobook.controllers

/**
 * A player told when a narration speed is chosen.
 */
interface IHDNarrationSpeedCallBack {
    fun didTapOnCancelSpeed()

    /**
     * speedPosition indexes HDNarrationSpeedController's speed lists, 2 being 1x.
     */
    fun didTapOnApply(speedPosition: Int)
}

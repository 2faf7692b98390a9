package com.rentalio.bookreader.views.audiobook.theme

/**
 * Colours ("#RRGGBB") of the audio and video book players.
 */
class AudioVideoBookThemeVo(val audioVideoBookPlayer: AudioVideoBookPlayer)

/**
 * Groups the on-video controls and the popups, each themed separately.
 */
class AudioVideoBookPlayer(val onVideoPlayer: OnVideoPlayer, val allPopups: AllPopups)

/** The controls over the video. */
class OnVideoPlayer(val textColor: String, val iconsColor: String)

class AllPopups(val popup: Popup)

/** The player's dialogs. */
class Popup(val titleTextColor: String, val actionButton: ActionButton, val background: String,
            val deleteButton: ButtonTheme)

class ActionButton(val cancel: ButtonTheme, val main: ButtonTheme)

/**
 * Every field holds a "#RRGGBB" colour string, like the file's other colours.
 */
class ButtonTheme(val textColor: String, val background: String, val borderColor: String)

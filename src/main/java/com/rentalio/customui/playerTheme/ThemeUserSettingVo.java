package com.rentalio.customui.playerTheme;

/**
 * The user's reader theme settings.
 */
public class ThemeUserSettingVo {
}

/*
 * Holds the text glyphs and ARGB colour ints used by player and link controls. All are Java
 * compile-time constants, so their values are inlined into the classes that use them, and those
 * classes must be recompiled to see a change.
 */
package com.rentalio.commons.Constants;

/**
 * Glyphs of the icon font (kitabooread.ttf) and colours of the player's controls.
 */
public class PlayerUIConstants {

    public static final String OS_LINK_IC_AUDIO_TEXT = "A";
    public static final String OS_LINK_IC_VIDEO_TEXT = "V";
    public static final String OS_LINK_IC_IMAGE_TEXT = "I";
    public static final String OS_LINK_IC_WEBLINK_TEXT = "W";

    /**
     * All four are the same Android ARGB int with every channel full, which is opaque white.
     */
    public static final int OS_LINK_IC_GLOSSARY_AUDIO_UNSELECTED_FC = 0xFFFFFFFF;
    public static final int OS_LINK_IC_GLOSSARY_VIDEO_UNSELECTED_FC = 0xFFFFFFFF;
    public static final int OS_LINK_IC_GLOSSARY_IMAGE_UNSELECTED_FC = 0xFFFFFFFF;
    public static final int OS_LINK_IC_GLOSSARY_WEBLINK_UNSELECTED_FC = 0xFFFFFFFF;

    public static final String ONLINE_VIDIEO_PLAY_IC_TEXT = "\u25B6";
    public static final String VIDEO_PLAY_TEXT = "\u25B6";
    public static final String DOWNLOAD_PAUSE_IC_TEXT = "\u2016";
    public static final String SOUND_ON = "\u266B";
    public static final String SOUND_OFF = "\u2205";
    /**
     * The CC glyph appears in a lower-case form and several upper-case constants with the same
     * letters; each caller picks which constant it shows.
     */
    public static final String CC_SUBTITLE_VIDEO_IC_TEXT = "cc";
    public static final String CC_SUBTITLE_VIDEO_IC_TEXT_FILL = "CC";
    public static final String ONLINE_VIDEO_CC_IC_TEXT = "CC";
    public static final String CC_SUBTITLE__1_VIDEO_IC_TEXT = "CC";
    public static final String TB_MENU_ICON = "\u22EE";
    public static final String LANGUAGE_IC_TEXT = "A";
    public static final String QUALITY_VIDEO_IC_TEXT = "HD";
}

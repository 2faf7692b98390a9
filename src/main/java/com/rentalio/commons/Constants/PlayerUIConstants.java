package com.rentalio.commons.Constants;

/**
 * Glyphs of the icon font (kitabooread.ttf) and colours of the player's controls.
 */
public class PlayerUIConstants {

    public static final String OS_LINK_IC_AUDIO_TEXT = "A";
    public static final String OS_LINK_IC_VIDEO_TEXT = "V";
    public static final String OS_LINK_IC_IMAGE_TEXT = "I";
    public static final String OS_LINK_IC_WEBLINK_TEXT = "W";

    public static final int OS_LINK_IC_GLOSSARY_AUDIO_UNSELECTED_FC = 0xFFFFFFFF;
    public static final int OS_LINK_IC_GLOSSARY_VIDEO_UNSELECTED_FC = 0xFFFFFFFF;
    public static final int OS_LINK_IC_GLOSSARY_IMAGE_UNSELECTED_FC = 0xFFFFFFFF;
    public static final int OS_LINK_IC_GLOSSARY_WEBLINK_UNSELECTED_FC = 0xFFFFFFFF;
}

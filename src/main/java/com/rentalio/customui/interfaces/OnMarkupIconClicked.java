package com.rentalio.customui.interfaces;

import android.view.View;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * The reader screen, told when the play icon of a markup on a page is tapped.
 */
public interface OnMarkupIconClicked {

    /**
     * Both arguments come from the tapped markup: its link and its icon view.
     */
    void OnMarkupClick(LinkVO link, View view);
}

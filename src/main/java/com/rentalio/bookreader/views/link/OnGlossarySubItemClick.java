package com.rentalio.bookreader.views.link;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Told which media of a glossary entry was picked; the link then carries that media's type and url.
 */
public interface OnGlossarySubItemClick {

    /**
     * Read link.getType() to tell which media was picked.
     */
    void onGlossaryItemClick(LinkVO link);
}

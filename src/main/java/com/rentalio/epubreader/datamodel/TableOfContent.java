package com.rentalio.epubreader.datamodel;

import java.util.List;

/**
 * The table of contents of a reflowable book.
 */
public class TableOfContent {

    private List<String> spines;

    /**
     * @return the chapters' hrefs in reading order.
     */
    public List<String> getSpines() {
        return spines;
    }

    /**
     * The list is kept as given, not copied, so later changes to it show here.
     */
    public void setSpines(List<String> spines) {
        this.spines = spines;
    }
}

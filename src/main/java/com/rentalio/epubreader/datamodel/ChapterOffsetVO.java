package com.rentalio.epubreader.datamodel;

/**
 * Where a chapter starts in the whole book laid out end to end, and where the book ends, in pixels.
 */
public class ChapterOffsetVO {

    private float chapterOffset;
    /**
     * The same for every chapter of one book: the sum of all measured spine chapters' widths.
     */
    private float lastSpineOffset;

    public float getChapterOffset() {
        return chapterOffset;
    }

    public void setChapterOffset(float chapterOffset) {
        this.chapterOffset = chapterOffset;
    }

    public float getLastSpineOffset() {
        return lastSpineOffset;
    }

    public void setLastSpineOffset(float lastSpineOffset) {
        this.lastSpineOffset = lastSpineOffset;
    }
}

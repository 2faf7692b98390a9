package com.rentalio.kitaboocloud.notifier;

import java.util.ArrayList;

/**
 * App-wide values that one screen hands on to the next: the chapters and students picked for a
 * teacher's report.
 */
public class GlobalDataManager {

    /**
     * One shared instance. Its lists are handed out as they are, so a change made by one screen is
     * seen by every other.
     */
    public static final GlobalDataManager mInstance = new GlobalDataManager();

    private ArrayList<String> selectedChapterTitles = new ArrayList<>();
    private ArrayList<Long> selectedUserIDs = new ArrayList<>();

    public ArrayList<String> getSelectedChapterTitles() {
        return selectedChapterTitles;
    }

    public void setSelectedChapterTitles(ArrayList<String> selectedChapterTitles) {
        // Keeps the caller's list itself, not a copy.
        this.selectedChapterTitles = selectedChapterTitles;
    }

    public ArrayList<Long> getSelectedUserIDs() {
        return selectedUserIDs;
    }

    public void setSelectedUserIDs(ArrayList<Long> selectedUserIDs) {
        this.selectedUserIDs = selectedUserIDs;
    }
}

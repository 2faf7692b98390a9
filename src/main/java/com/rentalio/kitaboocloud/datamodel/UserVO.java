package com.rentalio.kitaboocloud.datamodel;

/**
 * The signed-in user.
 */
public class UserVO {

    private long userID;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }
}

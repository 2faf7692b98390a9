package com.rentalio.kitaboocloud.datamodel;

/**
 * The signed-in user.
 */
public class UserVO {

    /**
     * 0 while nobody is signed in, as UserController reads a missing id.
     */
    private long userID;
    private String userToken;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    /** @return the token the book server knows the user by, or null. */
    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}

/*
 * Holds one process-wide client id and user id in a single instance, created lazily on the first
 * getInstance call.
 */
package com.rentalio.commons;

/**
 * The reader SDK's settings for the signed-in client, set by the host app.
 */
public class KitabooSDKModel {

    private static KitabooSDKModel instance;
    private String clientID;
    private String userID;

    private KitabooSDKModel() {
    }

    /**
     * synchronized so that two threads making the first call cannot each create an instance. Both
     * ids stay null until the host sets them.
     */
    public static synchronized KitabooSDKModel getInstance() {
        if (instance == null) {
            instance = new KitabooSDKModel();
        }
        return instance;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}

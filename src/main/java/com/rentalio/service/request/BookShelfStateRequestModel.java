package com.rentalio.service.request;

import com.google.gson.annotations.SerializedName;

/**
 * The bookshelf state saved on the book server: the state of the shelf's two user slots, the
 * current user's email name and whether the privacy policy was accepted.
 */
public class BookShelfStateRequestModel {

    /**
     * Gson takes JSON keys from field names here, so renaming any unannotated field changes the
     * key that is sent.
     */
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The "user" object of the state.
     */
    public static class User {
        /**
         * The shelf's two slots. Each is an object holding a single "State" string.
         */
        private UserState user1;
        private UserState user2;
        /**
         * This is text rather than a boolean, so it goes out as a JSON string.
         */
        private String privacyPolicyAccepted;
        private CurrentUserEmail currentUserEmail;

        public UserState getUser1() {
            return user1;
        }

        public void setUser1(UserState user1) {
            this.user1 = user1;
        }

        public UserState getUser2() {
            return user2;
        }

        public void setUser2(UserState user2) {
            this.user2 = user2;
        }

        public String getPrivacyPolicyAccepted() {
            return privacyPolicyAccepted;
        }

        public void setPrivacyPolicyAccepted(String privacyPolicyAccepted) {
            this.privacyPolicyAccepted = privacyPolicyAccepted;
        }

        public CurrentUserEmail getCurrentUserEmail() {
            return currentUserEmail;
        }

        public void setCurrentUserEmail(CurrentUserEmail currentUserEmail) {
            this.currentUserEmail = currentUserEmail;
        }
    }

    /**
     * The state of one user slot.
     */
    public static class UserState {
        /**
         * Gson writes the key as "State", with a capital S, instead of using the field name.
         */
        @SerializedName("State")
        private String state;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    /**
     * The current user's email name.
     */
    public static class CurrentUserEmail {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

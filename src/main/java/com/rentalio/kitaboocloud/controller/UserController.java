package com.rentalio.kitaboocloud.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentalio.kitaboocloud.datamodel.UserVO;

/**
 * Knows the signed-in user, kept in the preferences {@link #PREFS} (keys "userID", "userToken")
 * by the sign-in; user 0 with no token while nobody is signed in.
 */
public class UserController {

    public static final String PREFS = "user";
    private final Context context;

    private UserController(Context context) {
        this.context = context;
    }

    public static UserController getInstance(Context context) {
        // A new controller per call, holding the application context so that no activity passed in
        // is kept by it.
        return new UserController(context.getApplicationContext());
    }

    public UserVO getUserVO() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        UserVO user = new UserVO();
        // A missing sign-in reads as user 0 with a null token.
        user.setUserID(prefs.getLong("userID", 0));
        user.setUserToken(prefs.getString("userToken", null));
        return user;
    }
}

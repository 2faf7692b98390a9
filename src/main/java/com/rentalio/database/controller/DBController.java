/*
 * Wraps a context so callers reach the local store through IDBManager; getManager returns
 * DatabaseManager's one shared instance, created on first use.
 */
package com.rentalio.database.controller;

import android.content.Context;

import com.rentalio.database.interfaces.IDBManager;
import com.rentalio.epubreader.database.DatabaseManager;

/**
 * The way to the app's local store, {@link DatabaseManager}.
 */
public class DBController {

    private final Context context;

    private DBController(Context context) {
        this.context = context;
    }

    /**
     * Not cached: every call builds a new wrapper.
     */
    public static DBController getInstance(Context context) {
        return new DBController(context);
    }

    public IDBManager getManager() {
        return DatabaseManager.getInstance(context);
    }
}

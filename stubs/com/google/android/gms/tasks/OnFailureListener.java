/*
 * Stand-in for the Play-services listener of a Task's failure (not served).
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}

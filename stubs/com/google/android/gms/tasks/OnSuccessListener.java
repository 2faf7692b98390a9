/*
 * Stand-in for the Play-services listener of a Task's result (not served).
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}

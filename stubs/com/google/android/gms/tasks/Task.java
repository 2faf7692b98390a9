/*
 * Stand-in for the Play-services Task, which is not served: the work runs later on the main
 * thread, then the success or failure listeners are called there.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The result of work that finishes later.
 */
public class Task<T> {

    private final List<OnSuccessListener<? super T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /**
     * @return a task whose work runs on the main thread after the current message.
     */
    public static <T> Task<T> onMainThread(Callable<T> work) {
        Task<T> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                task.result = work.call();
            } catch (Exception e) {
                task.exception = e;
            }
            task.complete = true;
            task.notifyListeners();
        });
        return task;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        successListeners.add(listener);
        // A listener added after completion is called at once here; Play services posts it to the
        // main thread instead.
        if (complete) notifyListeners();
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete) notifyListeners();
        return this;
    }

    private void notifyListeners() {
        if (exception == null) {
            for (OnSuccessListener<? super T> listener : successListeners) listener.onSuccess(result);
        } else {
            for (OnFailureListener listener : failureListeners) listener.onFailure(exception);
        }
        successListeners.clear();
        failureListeners.clear();
    }
}

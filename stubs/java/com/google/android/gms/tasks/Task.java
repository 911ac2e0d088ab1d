/* Stand-in for Google Play services' Task: the result of an operation the other stand-ins finish at
 * once, whose listeners are always called later on the main thread. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A finished operation: either a result or the exception it failed with. Made by {@link Tasks}.
 * Every listener is posted to the main looper, also when it is added after completion.
 */
public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * The result; a failed task throws a RuntimeException wrapping its exception.
     */
    public TResult getResult() {
        if (exception != null) {
            // The real Task throws RuntimeExecutionException, a RuntimeException subclass; a catch
            // for that type misses this plain one.
            throw new RuntimeException(exception);
        }
        return result;
    }

    /**
     * Like getResult(), but throws the task's exception itself when it is of the given type.
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /**
     * The activity is not watched: the listener is called even if the activity has stopped.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(exception);
                }
            });
        }
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

/*
 * Callback with a start hook, a typed success result and an error given as a string message.
 */
package com.solmerio.music.listeners;

public interface L<T> {
    void onStart();
    void onSuccess(T result);
    void onError(String error);
}

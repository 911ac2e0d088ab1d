/*
 * Adapter for L with empty onStart and onError, so a subclass only has to write onSuccess.
 */
package com.solmerio.music.listeners;

public abstract class LL<T> implements L<T> {
    @Override
    public void onStart() {}

    @Override
    public void onError(String error) {}
}

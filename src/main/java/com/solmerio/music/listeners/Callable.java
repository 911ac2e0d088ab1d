/*
 * Base type for a no-argument action run through call().
 */
package com.solmerio.music.listeners;

public abstract class Callable {
    public abstract void call();
}

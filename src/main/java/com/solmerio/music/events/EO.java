/*
 * Names three operation kinds for events: save, delete and complete.
 */
package com.solmerio.music.events;

public enum EO {
    SAVE, DELETE, COMPLETE
}

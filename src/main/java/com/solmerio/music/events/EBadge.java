/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.solmerio.music.events;

public class EBadge {

}

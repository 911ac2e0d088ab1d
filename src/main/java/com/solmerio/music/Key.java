/*
 * Holds two shared string key constants, "index" and "item".
 */
package com.solmerio.music;

public class Key {

    public static final String
            INDEX = "index",
            ITEM = "item"
            ;
}

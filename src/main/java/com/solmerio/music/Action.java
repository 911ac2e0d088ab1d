/*
 * Holds string constants for navigation actions (home, explore, library, chat and search tabs,
 * settings, a channel and a playlist), each value prefixed with "action.".
 */
package com.solmerio.music;

public class Action {
    public static final String
            NAV_TAB_HOME = "action.NAV_TAB_HOME",
            NAV_TAB_EXPLORE = "action.NAV_TAB_EXPLORE",
            NAV_TAB_LIBRARY = "action.NAV_TAB_LIBRARY",
            NAV_TAB_CHAT = "action.NAV_TAB_CHAT",
            NAV_TAB_SEARCH = "action.NAV_TAB_SEARCH",
            NAV_SETTINGS = "action.NAV_SETTINGS",
            NAV_CHANNEL = "action.NAV_CHANNEL",
            NAV_PLAYLIST = "action.NAV_PLAYLIST";
}

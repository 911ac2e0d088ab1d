/*
 * Moves between screens in two ways. The go-prefixed methods start AMain or ASplash with an
 * intent, whose action and sometimes an ITEM extra tell the activity what to show. The other
 * methods replace the fragment in R.id.container of the given activity, with slide animations and
 * a back-stack entry, so Back returns to the previous fragment.
 */
package com.solmerio.music.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.solmerio.music.Action;
import com.solmerio.music.Key;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.activities.ASplash;
import com.solmerio.music.fragments.FArtist;
import com.solmerio.music.fragments.FChannel;
import com.solmerio.music.fragments.FChatPref;
import com.solmerio.music.fragments.FChatUser;
import com.solmerio.music.fragments.FFavorites;
import com.solmerio.music.fragments.FGenre;
import com.solmerio.music.fragments.FHistory;
import com.solmerio.music.fragments.FPlaylist;
import com.solmerio.music.fragments.FPlaylistBean;
import com.solmerio.music.fragments.FPlaylists;
import com.solmerio.music.fragments.FSearch;
import com.solmerio.music.fragments.FSettings;
import com.solmerio.music.models.Artist;
import com.solmerio.music.models.Genre;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.User;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.PlaylistBean;

public class Nav {
    public static void goSplash(Context context) {
        Intent intent = new Intent(context, ASplash.class);
        // CLEAR_TOP removes activities above an existing splash instance; NEW_TASK allows starting
        // from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void goChannel(Context context, ChannelBean channel) {
        Intent intent = new Intent(context, AMain.class);
        intent.setAction(Action.NAV_CHANNEL);
        // The channel travels as an extra under Key.ITEM, so ChannelBean must be a type that
        // Intent extras accept.
        intent.putExtra(Key.ITEM, channel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goSettings(Context context) {
        Intent intent = new Intent(context, AMain.class);
        intent.setAction(Action.NAV_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goExplore(Context context) {
        Intent intent = new Intent(context, AMain.class);
        intent.setAction(Action.NAV_TAB_EXPLORE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goPlaylistBean(Context context, PlaylistBean item) {
        Intent intent = new Intent(context, AMain.class);
        // Unlike the other AMain routes, no NEW_TASK flag is added here.
        intent.setAction(Action.NAV_PLAYLIST);
        intent.putExtra(Key.ITEM, item);
        context.startActivity(intent);
    }

    public static void search(Activity ctx) {
        go(ctx, new FSearch());
    }

    public static void favorites(Activity ctx) {
        go(ctx, new FFavorites());
    }

    public static void history(Activity ctx) {
        go(ctx, new FHistory());
    }

    public static void playlists(Activity ctx) {
        go(ctx, new FPlaylists());
    }

    public static void playlist(Activity ctx, Playlist playlist) {
        go(ctx, FPlaylist.newInstance(playlist));
    }

    public static void genre(Activity ctx, Genre genre) {
        go(ctx, FGenre.newInstance(genre));
    }

    public static void artist(Activity ctx, Artist artist) {
        go(ctx, FArtist.newInstance(artist));
    }

    public static void channel(Activity ctx, ChannelBean channel) {
        go(ctx, FChannel.ins(channel));
    }

    public static void playlistBean(Activity ctx, PlaylistBean item) {
        go(ctx, FPlaylistBean.ins(item));
    }

    public static void settings(Activity ctx) {
        go(ctx, new FSettings());
    }

    public static void chatPref(Activity ctx) {
        go(ctx, new FChatPref());
    }

    public static void chatUser(Activity ctx, User user) {
        go(ctx, FChatUser.ins(user));
    }

    /**
     * Every public fragment route comes through here, so all of them animate and add to the back
     * stack.
     */
    private static void go(Activity ctx, Fragment fragment) {
        go(ctx, fragment, true);
    }

    private static void go(Activity ctx, Fragment fragment, boolean addToBackStack) {
        // The activity must be an AppCompatActivity, or the cast throws ClassCastException.
        FragmentManager fm = ((AppCompatActivity) ctx).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (addToBackStack) {
            // Four animations: entering and leaving on push, and the reverse pair on pop when Back
            // is pressed.
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // A null name means the entry can only be popped in order, not by name.
            transaction.addToBackStack(null);
        }
        // replace removes whatever fragments are already in the container, so only the new route's
        // fragment stays attached there.
        transaction.replace(R.id.container, fragment);
        // commit runs asynchronously and throws IllegalStateException if the activity has already
        // saved its state.
        transaction.commit();
    }
}

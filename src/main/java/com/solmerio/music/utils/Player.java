/*
 * Static helpers that drive the SPlayer service by sending it Intents that carry an action and,
 * for playback, a VideoBean extra. Most calls delay the send by 50 ms with a Handler bound to the
 * calling thread's Looper, so they must run on a thread that has one, such as the main thread.
 * Playback calls send nothing when Util.goPermOverlay returns true. Control calls send only if
 * Developer.isRunningService reports SPlayer running when the delayed task runs. playAll passes
 * its list through the static tmpList, not through the Intent.
 */
package com.solmerio.music.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.solmerio.music.App;
import com.solmerio.music.Key;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.services.SPlayer;

import java.util.ArrayList;
import java.util.List;

public class Player {
    /**
     * Each playAll task replaces this with a copy of the given list rather than clearing it, and
     * the Intent carries only the starting video.
     */
    public static List<VideoBean> tmpList = new ArrayList<>();

    public static void playAt(Context ctx, VideoBean video) {
        // When this returns true, nothing is posted and the call is dropped without any signal.
        if (!Util.goPermOverlay(ctx)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ctx, SPlayer.class);
                    // Single-play sends the video under "VIDEO_DATA". PLAY_ALL uses Key.ITEM
                    // instead, so the service must read each action's own key.
                    intent.putExtra("VIDEO_DATA", video);
                    intent.setAction(SPlayer.ACTION_PLAY);
                    ctx.startService(intent);
                }
            }, 50);
        }
    }

    public static void playAll(Context ctx, List<VideoBean> videos, VideoBean video) {
        if (!Util.goPermOverlay(ctx)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The copy is made when the task runs, 50 ms after the call, so changes the
                    // caller makes to videos within that window are included and later ones are
                    // not. A null videos throws here, inside the posted task.
                    tmpList = new ArrayList<>(videos);
                    Intent intent = new Intent(ctx, SPlayer.class);
                    intent.putExtra(Key.ITEM, video);
                    intent.setAction(SPlayer.ACTION_PLAY_ALL);
                    ctx.startService(intent);
                }
            }, 50);
        }

    }

    /**
     * Passes a null Key.ITEM extra, leaving the choice of starting entry to the service.
     */
    public static void playAll(Context ctx, List<VideoBean> videos) {
        playAll(ctx, videos, null);
    }

    /**
     * The send happens at once, with no Handler, and uses the application context. If SPlayer
     * isn't running, the video is dropped.
     */
    public static void addQueue(VideoBean video) {
        final Context ctx = App.getContext();
        if (Developer.isRunningService(ctx, SPlayer.class)) {
            Intent intent = new Intent(ctx, SPlayer.class);
            intent.setAction(SPlayer.ADDQUEUE);
            intent.putExtra("VIDEO_DATA", video);
            ctx.startService(intent);
        }
    }

    public static void minimize() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Context ctx = App.getContext();
                // The check runs when the task fires, not when minimize is called, so a service
                // started within those 50 ms still gets the collapse.
                if (Developer.isRunningService(ctx, SPlayer.class)) {
                    Intent intent = new Intent(ctx, SPlayer.class);
                    intent.setAction(SPlayer.ACTION_COLLAPSE);
                    ctx.startService(intent);
                }
            }
        }, 50);
    }


    public static void maximize() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                Context ctx = App.getContext();
                if (Developer.isRunningService(ctx, SPlayer.class)) {
                    Intent intent = new Intent(ctx, SPlayer.class);
                    intent.setAction(SPlayer.ACTION_ZOOM);
                    ctx.startService(intent);
                }
            }
        }, 50);
    }

    public static void pause() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                Context ctx = App.getContext();

                if (Developer.isRunningService(ctx, SPlayer.class)) {
                    Intent intent = new Intent(ctx, SPlayer.class);
                    intent.setAction(SPlayer.ACTION_PAUSE);
                    ctx.startService(intent);


                }

            }
        }, 50);

    }

    public static void exit(Context ctx) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                if (Developer.isRunningService(ctx, SPlayer.class)) {
                    Intent intent = new Intent(ctx, SPlayer.class);
                    // stopService ends the service directly instead of sending it an action.
                    ctx.stopService(intent);
                }

            }
        }, 50);

    }
}

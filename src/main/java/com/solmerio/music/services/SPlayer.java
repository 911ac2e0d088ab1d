/*
 * Runs a floating video player as a foreground service. It draws a player view and a bottom
 * "trash" strip over other apps through the WindowManager, keeps a play queue with suggestions,
 * and posts a notification with the current title and cover. Other components drive it by sending
 * intents whose action onStartCommand dispatches: play, queue, zoom, collapse, close, and the
 * full-screen transitions. Entering full screen removes both overlay views and the full-screen
 * activity later asks for them back, which is why the window params, views and window manager are
 * static fields shared across classes. onCreate must finish its fixed sequence before any intent
 * is handled, because every later step reads the views, params and notification that sequence
 * creates.
 */
package com.solmerio.music.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solmerio.music.Key;
import com.solmerio.music.R;
import com.solmerio.music.activities.AFullScreen;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.controllers.Api;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.controllers.Data;
import com.solmerio.music.events.EVideoListened;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.listeners.LYouTube;
import com.solmerio.music.models.yt.PlayQueue;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.receivers.RHardware;
import com.solmerio.music.utils.Analytics;
import com.solmerio.music.utils.Developer;
import com.solmerio.music.utils.Me;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Player;
import com.solmerio.music.utils.Pref;
import com.solmerio.music.utils.Util;
import com.solmerio.music.widgets.PlayerControlView;
import com.solmerio.music.widgets.PlayerInfoView;
import com.solmerio.music.widgets.PlayerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements RHardware's listener, so home presses, screen off and on, and unlock arrive at the
 * callbacks near the end of the class.
 */
public class SPlayer extends Service implements RHardware.HardwareActionListener {
    /**
     * Each action string below is matched in onStartCommand. The notification's pending intents
     * also use ACTION_ZOOM and ACTION_CLOSE.
     */
    public static final String ACTION_PLAY = "com.solmerio.music.action.PLAY";
    public static final String ACTION_PAUSE = "com.solmerio.music.action.PAUSE";
    public static final String ACTION_CLOSE = "com.solmerio.music.action.CLOSE";
    public static final String ACTION_COLLAPSE = "com.solmerio.music.action.COLLAPSE";
    public static final String ACTION_CHANGE = "com.solmerio.music.action.CHANGE";
    public static final String ACTION_PLAY_ALL = "com.solmerio.music.action.PLAY_ALL";
    /**
     * Appends the VIDEO_DATA extra to the queue without starting playback.
     */
    public static final String ADDQUEUE = "com.solmerio.music.action.ADDQUEUE";
    /**
     * Queue modes, cycled by the queue button: NON_QUEUE stops at the end of the queue, SHUFF
     * replays the current video when it ends, and QUEUE_ALL wraps back to the first video.
     * shuffType reuses NON_QUEUE and SHUFF as its off and on values.
     */
    public static final int QUEUE_ALL = 2;
    public static final int NON_QUEUE = 0;
    public static final int SHUFF = 1;
    private static final String TAG = "ACS.SPlayer";
    public static final String ACTION_ZOOM = "com.solmerio.music.action.ZOOM";
    /**
     * The FULL_* actions are handled while the full-screen activity is showing. ON, OFF and UNLOCK
     * mirror the screen events. HOMEPRESS, RECENTPRESS and BACKPRESS put the overlay views back
     * into the window manager.
     */
    public static final String FULL_SCREENON = "com.solmerio.music.action.FULL_SCREENON";
    public static final String FULL_SCREENOFF = "com.solmerio.music.action.FULL_SCREENOFF";
    public static final String FULL_SCREENUNLOCK = "com.solmerio.music.action.FULL_SCREENUNLOCK";
    public static final String FULL_SCREENHOMEPRESS = "com.solmerio.music.action.FULL_SCREENHOMEPRESS";
    public static final String FULL_SCREENRECENTPRESS = "com.solmerio.music.action.FULL_SCREENRECENTPRESS";
    public static final String FULL_BACKPRESS = "com.solmerio.music.action.FULL_BACKPRESS";
    /**
     * True while the player is shown by the full-screen activity rather than the overlay. Touch,
     * hardware and button handlers read it to know whether the overlay views are attached.
     */
    public static boolean isFullScreen = false;
    public static Intent fullScreenIntent;
    /**
     * clickFullScreen sets this to null when full screen starts, and each FULL_* action and the
     * restore paths create and register a new one when they find it null.
     */
    public static RHardware mHardwareReceiver;
    /**
     * The player window's params. The minimize and maximize helpers change this one object in
     * place, and clickFullScreen reads it back from the attached view before removing it, so
     * re-adding the view restores the same size and position.
     */
    public static WindowManager.LayoutParams globalParams;
    public static WindowManager.LayoutParams trashParams;
    public static WindowManager mWindowManager;
    /**
     * Static so the other handlers can reach them; onDestroy sets them back to null.
     */
    public static Context appContext;
    public static Context baseContext;
    public static View windowPlayer;
    public static View trashView;
    public static View shadowBackground;
    public static LinearLayout wrapWindowPlayer;
    public static RelativeLayout wrapPlayer;
    public static PlayerView mPlayer;
    public static PlayerControlView playerControl;
    private PlayerInfoView infoView;
    /**
     * Screen height with the status bar height already subtracted (see initSystem). The
     * drag-to-trash test and the maximized size build on it.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Every notify and startForeground uses this id, so each update replaces the same
     * notification.
     */
    private int NOTIFICATION_ID = 101;

    /**
     * These static getters let the close and launch handlers rebuild the wrapper layout after the
     * full-screen activity has taken the player view.
     */
    public static PlayerView getPlayer() {
        return mPlayer;
    }

    public static LinearLayout getWrapWindowPlayer() {
        return wrapWindowPlayer;
    }

    public static RelativeLayout getWrapPlayer() {
        return wrapPlayer;
    }

    private View coverPlayerView;
    private RemoteViews mRemoteView;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Margin around the player in popup mode. It is also added to the popup window height so the
     * margin does not shrink the video.
     */
    private int contentMargin;
    private int trashHeight;
    /**
     * Starts true, so onCreate sizes the first window as the popup.
     */
    private boolean isMinimized = true;
    /**
     * False until the player's onReady has loaded the first video. After that, playAt loads
     * straight into mPlayer and does not initialize again.
     */
    private boolean firstPlay = false;
    private Resources resources;
    private int navigationbarHeight;
    private int statusBarHeight;
    // Handle for touch on popup
    private int initX;
    private int initY;
    private float initTouchX;
    private float initTouchY;
    private GsonBuilder builder;
    /**
     * Created once in showNotification and reused as the content intent each time
     * createNotification rebuilds the notification.
     */
    private PendingIntent zoomPlayIntent;
    /** Holds the notification cover's Target while it loads, since Picasso keeps Targets weakly. */
    private Target coverTarget;

    private VideoAdapter adapterQueue;
    private VideoAdapter suggestAdapter;
    /**
     * The queue is rebuilt empty by initContent for each service instance. nowPlayPosition is the
     * index of nowPlayVideo in it and is what next, previous and end-of-video step from.
     */
    private PlayQueue<VideoBean> playQueue;
    private int nowPlayPosition;
    private Pref pref;
    private VideoBean nowPlayVideo;
    private Data data;
    /**
     * queueType and shuffType are loaded in initSystem and written back only in close(), so
     * changes made on screen persist only through that path.
     */
    private int queueType;
    private int shuffType;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is refused. All control comes through startService intents handled in
        // onStartCommand.
        throw new UnsupportedOperationException("Cannot bind to this service.");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initSystem must come first: initView reads resources, and the params below read
        // screenWidth and pref.
        initSystem();
        initView();
        // Params are created only when null. onDestroy clears them, so a new service instance
        // starts from fresh params.
        if (globalParams == null) {
            globalParams = getWindowParams();
        }
        if (trashParams == null) {
            trashParams = getWindowParams();
        }
        if (isMinimized) {
            // Popup size: with no stored prefs and screenWidth 1080, the width is 540 and the
            // height is 540 * 9 / 16 = 303 (integer division), plus contentMargin, minus 2.
            // Position stays at 10, 100 from getWindowParams, because minimizeParams sets only
            // flags and size.
            globalParams = minimizeParams(10, 100, pref.getInt(Pref.POPUP_WIDTH, (screenWidth / 2)), (pref.getInt(Pref.POPUP_HEIGHT, ((screenWidth / 2) * 9 / 16)) + contentMargin - 2));
        }
        // getTrashParams fills the size and gravity of the shared trashParams as it is passed.
        mWindowManager.addView(trashView, getTrashParams());
        mWindowManager.addView(windowPlayer, globalParams);
        // Listeners and content are wired only after the views exist and are attached.
        initEvent();
        initContent();
        // startForeground comes last; it needs mRemoteView from initView.
        showNotification();
    }

    private void initSystem() {
        data = Data.getInstance(this);
        pref = Pref.ins(this);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        appContext = getApplicationContext();
        baseContext = getBaseContext();
        resources = getResources();
        // Status bar height comes from the platform's own dimen resource and falls back to 0 when
        // the resource is not found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelOffset(resourceId);
        } else {
            statusBarHeight = 0;
        }
        navigationbarHeight = Developer.getNavigationBarHeight(baseContext);
        screenWidth = Developer.getWidthScreen(baseContext);
        // Subtracting the status bar here means every later use of screenHeight already excludes
        // it.
        screenHeight = Developer.getHeightScreen(baseContext) - statusBarHeight;
        builder = new GsonBuilder();
        builder.setPrettyPrinting().serializeNulls();
        mHardwareReceiver = new RHardware(appContext);
        // These keys are the same ones close() writes, so modes carry over between service runs.
        queueType = pref.getInt("SETTING_PLAYER_QUEUE", NON_QUEUE);
        // shuffType uses NON_QUEUE as its "off" value and SHUFF as "on".
        shuffType = pref.getInt("SETTING_PLAYER_SHUFF", NON_QUEUE);
    }

    private void initView() {
        windowPlayer = View.inflate(this, R.layout.view_player, null);
        trashView = View.inflate(this, R.layout.view_trash_bottom, null);
        mPlayer = windowPlayer.findViewById(R.id.view_player_web_view);
        coverPlayerView = windowPlayer.findViewById(R.id.cover_video_view);
        playerControl = windowPlayer.findViewById(R.id.player_control_view);
        wrapPlayer = windowPlayer.findViewById(R.id.player_wrap_content);
        infoView = windowPlayer.findViewById(R.id.view_player_bottom_info);
        wrapWindowPlayer = windowPlayer.findViewById(R.id.wrap_player);
        // Connects the control overlay to the web player so its play, pause and load calls reach
        // it.
        playerControl.setPlayer(mPlayer);
        shadowBackground = windowPlayer.findViewById(R.id.player_shadow_background);
        // One RemoteViews for the notification layout. All text and cover updates change it, and
        // it is passed again each time the notification is rebuilt.
        mRemoteView = new RemoteViews(getPackageName(), R.layout.ntf_player);
        contentMargin = resources.getDimensionPixelSize(R.dimen.plugin_content_margin);
        trashHeight = resources.getDimensionPixelSize(R.dimen.view_trash_can_height);
    }

    private void initEvent() {
        // Drag and tap handling is attached to the cover view. minimizeWindow shows the cover and
        // the maximize paths hide it, so gestures apply in popup mode.
        coverPlayerView.setOnTouchListener(getTouchListener());
        //monitoring home button press
        mHardwareReceiver.setHomeActionListener(this);
        // Home, screen and unlock events start arriving at the callbacks below from here on.
        mHardwareReceiver.startListen();
        playerControl.setBackLargePlayerListener(new clickBackPlayer());
        playerControl.setCloseWindowListener(new clickCloseWindow());
        playerControl.setFullScreenListener(new clickFullScreen());
        playerControl.setLaunchAppListener(new clickLaunchApp());
        playerControl.setPlayerOptionListener(new clickPlayerOption());
        playerControl.setSkipPreviousListener(new clickSkipPrevious());
        playerControl.setSkipNextListener(new clickSkipNext());
        playerControl.setPlayQueueListener(new clickQueueMode());
        // Shuffle toggles between NON_QUEUE (off) and SHUFF (on) and recolors its button.
        // nextPosition reads the value on the next step.
        playerControl.setPlayShuffListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shuffType == NON_QUEUE) {
                    shuffType = SHUFF;
                    playerControl.changeShuffMod(R.color.colorAccent);
                } else {
                    playerControl.changeShuffMod(R.color.white);
                    shuffType = NON_QUEUE;
                }
            }
        });
        infoView.setShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCurrentVideo();
            }
        });
        windowPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Does nothing before a video has been played. The overlay is minimized before the title is
     * handed to the share helper.
     */
    private void shareCurrentVideo() {
        if (nowPlayVideo != null) {
            minimizeWindow();
            Util.shareVideo(appContext, nowPlayVideo.title);
        }
    }

    private void initContent() {
        // A fresh, empty queue. Both adapters share the application context.
        playQueue = new PlayQueue<>();
        adapterQueue = new VideoAdapter(appContext);
        suggestAdapter = new VideoAdapter(appContext);
        // Adapter type values select the row style. TYPE_PLAY_QUEUE is used for the queue list and
        // TYPE_SUGGEST_LIST for the suggestions.
        adapterQueue.setType(VideoAdapter.TYPE_PLAY_QUEUE);
        suggestAdapter.setType(VideoAdapter.TYPE_SUGGEST_LIST);
        // The adapter is given playQueue.toArrayList(). Each place that changes the queue calls
        // setList again so the list on screen follows it.
        adapterQueue.setList(playQueue.toArrayList());
        infoView.getQueueList().setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        infoView.getQueueList().setAdapter(adapterQueue);
        infoView.getSuggestList().setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        infoView.getSuggestList().setAdapter(suggestAdapter);
        infoView.setDetailListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goChannel();
            }
        });
        // Tapping a queue row plays that video in place. The queue is left unchanged, and
        // nowPlayPosition moves to the tapped entry, so next and the end of a video go on from it.
        adapterQueue.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(List<VideoBean> videos, int pos) {
                nowPlayVideo = videos.get(pos);
                nowPlayPosition = playQueue.getIndexOf(nowPlayVideo);
                playerControl.loadVideo(nowPlayVideo.id, 0);
                updateNotification();
            }
        });
        // A suggestion tap replaces the whole queue with the suggestions shown, then plays the
        // tapped one. Because that video is already in the queue, playAt does not append it, and
        // nowPlayPosition becomes its index.
        suggestAdapter.setOnClickItemListener(new VideoAdapter.OnClickItemListener() {
            @Override
            public void onClick(List<VideoBean> videos, int pos) {
                playQueue.clear();
                // The suggestions are copied into the queue before playAt runs, because loadData
                // inside playAt empties the suggestion adapter.
                playQueue.addAll(new ArrayList<>(suggestAdapter.getVideos()));
                playAt(videos.get(pos));
            }
        });
        // Called once at startup, this shows the stored queue and shuffle modes.
        updatePlayerControl();
        playerControl.changeShuffMod(shuffType == SHUFF ? R.color.colorAccent : R.color.white);
    }

    /**
     * goChannel and goSettings need a current video. Both minimize through Player before
     * navigating.
     */
    private void goChannel() {
        if (nowPlayVideo != null) {
            Player.minimize();
            Nav.goChannel(appContext, nowPlayVideo.channel);
        }
    }

    private void goSettings() {
        if (nowPlayVideo != null) {
            Player.minimize();
            Nav.goSettings(appContext);
        }
    }

    /**
     * The central play path: record the video, fetch its suggestions, make sure it is in the
     * queue, point nowPlayPosition at it, refresh the notification, then load it.
     */
    private void playAt(VideoBean video) {
        nowPlayVideo = video;
        loadData(nowPlayVideo.id);
        // A video already in the queue is not added again. The position becomes its existing
        // index, so playing a queued video does not reorder the queue.
        if (!playQueue.contains(nowPlayVideo)) {
            playQueue.add(nowPlayVideo);
        }
        nowPlayPosition = playQueue.getIndexOf(nowPlayVideo);
        updateNotification();
        // The first call initializes the player with the callbacks below, and onReady does the
        // first load. Later calls load straight into mPlayer, since the callbacks are already
        // registered.
        if (firstPlay) {
            mPlayer.loadVideo(nowPlayVideo.id, 0);
        } else {
            playerControl.initialize(new LYouTube() {
                @Override
                public void onReady() {
                    // The guard keeps a repeated onReady from reloading after the first load.
                    if (!firstPlay) {
                        playerControl.loadVideo(nowPlayVideo.id, 0);
                        firstPlay = true;
                    }
                }

                @Override
                public void onStateChange(int state) {
                    // State 0 is the end of a video, which drives the queue modes described at the
                    // constants.
                    if (state == 0) {
                        switch (queueType) {
                            case NON_QUEUE:
                                // Advances only while the current entry is not the last. For
                                // example, with 3 entries it plays on from position 0 or 1 and
                                // pauses at position 2. With shuffle on, nextPosition may pick any
                                // other entry, but the check is still against the last index.
                                if (nowPlayPosition < playQueue.size() - 1) {
                                    nowPlayPosition = nextPosition();
                                    nowPlayVideo = playQueue.getAt(nowPlayPosition);
                                    playerControl.loadVideo(nowPlayVideo.id, 0);
                                    updateNotification();
                                } else {
                                    playerControl.pauseVideo();
                                }
                                return;
                            case SHUFF:
                                // Repeat-one: the same video is played again without reloading.
                                playerControl.playVideo();
                                return;
                            case QUEUE_ALL:
                                // Always advances. nextPosition wraps the last entry back to 0, so
                                // 3 entries at position 2 go to 0.
                                nowPlayPosition = nextPosition();
                                nowPlayVideo = playQueue.getAt(nowPlayPosition);
                                playerControl.loadVideo(nowPlayVideo.id, 0);
                                updateNotification();
                                return;
                            default:
                                break;
                        }
                        // Reached only for a queueType outside the three modes; playback pauses.
                        playerControl.pauseVideo();
                    }
                }

                @Override
                public void onVideoTitle(String title) {
                    if (infoView != null) {
                        infoView.setVideoTitle(nowPlayVideo.title);
                        infoView.setVideoDetail(nowPlayVideo.channel.title);
                        data.addVideoRecent(nowPlayVideo);
                        Bridge.addVideoHistory(nowPlayVideo);
                        EventBus.getDefault().post(new EVideoListened(nowPlayVideo));
                        Analytics.ins().event("PlayerPlay", title);
                    }
                }
            }, true);
        }
        // Runs on both branches, so an appended video shows up in the queue list right away.
        adapterQueue.setList(playQueue.toArrayList());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing or empty action does nothing, and the service still returns
        // sticky.
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null && action.length() > 0) {
                switch (action) {
                    case ACTION_CLOSE:
                        // Closes as the player's own close button does, which first puts the
                        // overlay back when it is shown full screen.
                        new clickCloseWindow().onClick(null);
                        break;
                    case ACTION_ZOOM:
                        // Sent by tapping the notification. It expands the popup only when it is
                        // minimized.
                        if (isMinimized) {
                            maximizeWindow();
                            isMinimized = false;
                        }
                        break;
                    case ACTION_COLLAPSE:
                        if (!isMinimized) {
                            minimizeWindow();
                            isMinimized = true;
                        }
                        break;
                    case ACTION_CHANGE:
                        // Re-applies the popup layout, which reads POPUP_WIDTH and POPUP_HEIGHT
                        // from pref again, and only while minimized.
                        if (isMinimized) {
                            minimizeWindow();
                        }
                        break;
                    case ACTION_PLAY:
                        // A missing VIDEO_DATA extra is ignored.
                        final VideoBean video = (VideoBean) intent.getSerializableExtra("VIDEO_DATA");
                        if (video != null) {
                            playAt(video);
                        }
                        break;
                    case ACTION_PLAY_ALL:
                        final Serializable item = intent.getSerializableExtra(Key.ITEM);
                        // The queue is replaced by a copy of Player.tmpList. Then either the
                        // chosen item plays, or the first entry does. With an empty list and no
                        // item, the queue is left empty and nothing plays.
                        playQueue.clear();
                        playQueue.addAll(new ArrayList<>(Player.tmpList));
                        if (item != null) {//playing chosen video
                            playAt((VideoBean) item);
                        } else {//play the whole list from the start
                            if (playQueue.size() > 0) {
                                playAt(playQueue.getAt(0));
                            }
                        }
                        break;
                    case ADDQUEUE:
                        final VideoBean queueVideo = (VideoBean) intent.getSerializableExtra("VIDEO_DATA");
                        // A video already queued is not added twice; a toast says so instead. The
                        // list is refreshed in both cases.
                        if (playQueue.contains(queueVideo)) {
                            Toast.makeText(appContext, R.string.had_been_added_play_queue, Toast.LENGTH_LONG).show();
                        } else {
                            playQueue.add(queueVideo);
                        }
                        adapterQueue.setList(playQueue.toArrayList());
                        break;
                    case ACTION_PAUSE:
                        if (mPlayer != null) {
                            mPlayer.pause();
                        }
                        break;
                    case FULL_SCREENON:
                        // clickFullScreen sets the receiver to null on entering full screen, so
                        // each FULL_* action creates and registers a new one before handling the
                        // event.
                        if (mHardwareReceiver == null) {
                            mHardwareReceiver = new RHardware(appContext);
                            mHardwareReceiver.setHomeActionListener(this);
                            mHardwareReceiver.startListen();
                        }
                        // The notice shows until the user picks the negative button, which stores
                        // false under SETTING_SHOW_NOTI. The OK button only dismisses it.
                        if(pref.getBoolean("SETTING_SHOW_NOTI", true)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(appContext, Util.getTheme(appContext)));
                            builder.setTitle(getString(R.string.youtube_error));
                            builder.setMessage(getString(R.string.youtube_terms));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setNegativeButton("DON'T SHOW AGAIN", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pref.setBoolean("SETTING_SHOW_NOTI", false);
                                }
                            });
                            AlertDialog alert = builder.create();
                            // A dialog opened from a service has no activity window, so it is
                            // given the same overlay window type as the player.
                            alert.getWindow().setType(getAlertType());
                            alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                            alert.show();
                        }
                        break;
                    case FULL_SCREENOFF:
                        if (mHardwareReceiver == null) {
                            mHardwareReceiver = new RHardware(appContext);
                            mHardwareReceiver.setHomeActionListener(this);
                            mHardwareReceiver.startListen();
                        }
                        // Pauses and swaps the notification text for the terms string, as
                        // onScreenOff does outside full screen.
                        playerControl.pauseVideo();
                        updateNotificationTitle(getString(R.string.youtube_terms), "");
                        break;
                    case FULL_SCREENHOMEPRESS:
                        if (mHardwareReceiver == null) {
                            mHardwareReceiver = new RHardware(appContext);
                            mHardwareReceiver.setHomeActionListener(this);
                            mHardwareReceiver.startListen();
                        }
                        // Only when the overlay was not minimized: both views are re-added with
                        // the params captured in clickFullScreen, playback resumes, and the
                        // overlay then drops to the popup.
                        if (!isMinimized) {
                            isFullScreen = false;
                            mWindowManager.addView(trashView, trashParams);
                            mWindowManager.addView(windowPlayer, globalParams);
                            mPlayer.play();
                            if (!isMinimized) {
                                minimizeWindow();
                                isMinimized = true;
                            }
                        }
                        break;
                    case FULL_SCREENRECENTPRESS:
                        if (mHardwareReceiver == null) {
                            mHardwareReceiver = new RHardware(appContext);
                            mHardwareReceiver.setHomeActionListener(this);
                            mHardwareReceiver.startListen();
                        }
                        // Same restore as the home press: re-add both views, resume playback, then
                        // minimize.
                        if (!isMinimized) {
                            isFullScreen = false;
                            mWindowManager.addView(trashView, trashParams);
                            mWindowManager.addView(windowPlayer, globalParams);
                            mPlayer.play();
                            if (!isMinimized) {
                                minimizeWindow();
                                isMinimized = true;
                            }
                        }
                        break;
                    case FULL_BACKPRESS:
                        if (mHardwareReceiver == null) {
                            mHardwareReceiver = new RHardware(appContext);
                            mHardwareReceiver.setHomeActionListener(this);
                            mHardwareReceiver.startListen();
                        }
                        // Back from full screen restores the maximized overlay rather than the
                        // popup. The player height is reset the same way maximizeWindow sets it.
                        isFullScreen = false;
                        ViewGroup.LayoutParams params = wrapPlayer.getLayoutParams();
                        params.height = Developer.sixteenByNine(screenWidth);
                        wrapPlayer.setLayoutParams(params);
                        shadowBackground.setVisibility(View.VISIBLE);
                        // The params captured when full screen started put the window back where
                        // it was before full screen.
                        mWindowManager.addView(trashView, trashParams);
                        mWindowManager.addView(windowPlayer, globalParams);
                        mPlayer.play();
                        break;
                    case FULL_SCREENUNLOCK:
                        if (mHardwareReceiver == null) {
                            mHardwareReceiver = new RHardware(appContext);
                            mHardwareReceiver.setHomeActionListener(this);
                            mHardwareReceiver.startListen();
                        }
                        // The title is restored only when a video has been played; playback
                        // resumes either way.
                        if (nowPlayVideo != null) {
                            updateNotificationTitle(nowPlayVideo.title, nowPlayVideo.channel.title);
                        }
                        playerControl.playVideo();
                        break;
                }
            }
        }
        // Sticky-compatibility return: the system may recreate the service after killing it,
        // without a promise of another onStartCommand call.
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Base params for both overlay windows. NOT_FOCUSABLE keeps key input with the app below,
     * NOT_TOUCH_MODAL lets touches outside the window pass through, and WATCH_OUTSIDE_TOUCH
     * reports those outside touches. The window starts at 10, 100 from the top-left corner.
     */
    private WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams res = new WindowManager.LayoutParams();
        res.type = getAlertType();
        res.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        res.x = 10;
        res.y = 100;
        res.format = PixelFormat.TRANSLUCENT;
        // Gravity
        res.gravity = Gravity.LEFT | Gravity.TOP;
        return res;
    }

    private int getAlertType() {
        // From API 26 the application overlay type is the one available to apps; older versions
        // use the system alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    /**
     * Popup state: the window becomes non-focusable, the dim behind it is cleared, and only width
     * and height change, so the window keeps its current x and y. It sets isMinimized and returns
     * the same shared globalParams.
     */
    private WindowManager.LayoutParams minimizeParams(int x, int y, int w, int h) {
        globalParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        globalParams.width = w;
        globalParams.height = h;
        isMinimized = true;
        return globalParams;
    }

    /**
     * Expanded state: the window becomes focusable so its controls and menus can take input, and
     * whatever is behind it is dimmed.
     */
    private WindowManager.LayoutParams maximizeParams(int x, int y, int w, int h) {
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        globalParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        globalParams.width = w;
        globalParams.height = h;
        isMinimized = false;
        return globalParams;
    }

    private WindowManager.LayoutParams exitFullScreenParams(int w, int h) {
        globalParams.width = w;
        globalParams.height = h;
        globalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        ViewGroup.LayoutParams params = wrapPlayer.getLayoutParams();
        params.height = (int) Developer.px2dp(baseContext, Developer.sixteenByNine(screenWidth));
        wrapPlayer.setLayoutParams(params);
        shadowBackground.setVisibility(View.VISIBLE);
        globalParams.x = 0;
        globalParams.y = 0;
        return globalParams;
    }

    /**
     * Each gesture on the cover is either a tap that toggles between popup and expanded, or a drag
     * that moves the window. Releasing it low enough over the trash strip closes the service.
     */
    private View.OnTouchListener getTouchListener() {
        return new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Remembers the window origin and the raw finger position, so moves are
                        // applied as offsets from where the press began.
                        initX = globalParams.x;
                        initY = globalParams.y;
                        initTouchX = event.getRawX();
                        initTouchY = event.getRawY();
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        // The trash strip is visible only while a finger is down.
                        trashView.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        trashView.setVisibility(View.GONE);
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        // A press shorter than MAX_CLICK_DURATION milliseconds counts as a tap.
                        if (clickDuration - startClickTime < MAX_CLICK_DURATION && clickDuration < MAX_CLICK_DURATION) {
                            if (isMinimized) {
                                isMinimized = false;
                                if (isFullScreen) {
                                    // Taps from a popup that is in full-screen state expand it
                                    // with maximumOnFullScreen. The width is the screen height
                                    // plus the status and navigation bars, and the height is the
                                    // width minus both bars.
                                    mWindowManager.updateViewLayout(windowPlayer, maximumOnFullScreen(screenHeight + statusBarHeight + navigationbarHeight, screenWidth - navigationbarHeight - statusBarHeight));
                                } else {
                                    maximizeWindow();
                                }
                            } else {
                                minimizeWindow();
                                isMinimized = true;
                            }
                        }
                        // Closes when the popup's bottom reaches the trash zone. Example:
                        // screenHeight 1800, trashHeight 240 and statusBarHeight 72 give 1800 - 80
                        // - 72 = 1648. With a 1080-wide screen and no stored height, the default
                        // height is 303, so a release at y of 1345 or more closes. The test runs
                        // after taps too.
                        if (globalParams.y + pref.getInt(Pref.POPUP_HEIGHT, screenWidth * 9 / 32) >= screenHeight - trashHeight / 3 - statusBarHeight) {
                            close();
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The window follows the finger by the distance moved since the press
                        // began.
                        globalParams.x = initX + (int) (event.getRawX() - initTouchX);
                        globalParams.y = initY + (int) (event.getRawY() - initTouchY);
                        // This is the same test ACTION_UP uses to close, so the highlighted strip
                        // shows that releasing now will close the player.
                        if (globalParams.y + pref.getInt(Pref.POPUP_HEIGHT, screenWidth * 9 / 32) >= screenHeight - trashHeight / 3 - statusBarHeight) {
                            trashView.setBackground(resources.getDrawable(R.drawable.view_trash_background_activated));
                        } else {
                            trashView.setBackground(resources.getDrawable(R.drawable.view_trash_background_black));
                        }
                        mWindowManager.updateViewLayout(windowPlayer, globalParams);
                        return true;
                }
                return false;
            }
        };
    }

    /**
     * Popup state: the cover goes on top to catch drag and tap, margins return, the player fills
     * the window, and the controls are hidden.
     */
    private void minimizeWindow() {
        isMinimized = true;
        coverPlayerView.setVisibility(View.VISIBLE);
        // Dropping out of a landscape full-screen state also resets the orientation and clears
        // isFullScreen.
        if (isFullScreen && globalParams.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            globalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            isFullScreen = false;
        }
        ViewGroup.MarginLayoutParams llParams = (ViewGroup.MarginLayoutParams) wrapWindowPlayer.getLayoutParams();
        llParams.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);
        wrapWindowPlayer.setLayoutParams(llParams);
        ViewGroup.LayoutParams params = wrapPlayer.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerControl.setVisibility(View.GONE);
        shadowBackground.setVisibility(View.VISIBLE);
        wrapPlayer.setLayoutParams(params);
        // Size comes from the popup prefs with the same defaults as onCreate, so stored sizes take
        // effect on every minimize.
        mWindowManager.updateViewLayout(windowPlayer, minimizeParams(10, 100, pref.getInt(Pref.POPUP_WIDTH, (screenWidth / 2)), (pref.getInt(Pref.POPUP_HEIGHT, ((screenWidth / 2) * 9 / 16)) + contentMargin - 2)));
        Log.i(TAG, "minimizeWindow()::");
    }

    /**
     * Expands to the in-screen player. The cover and shadow are hidden so touches reach the
     * controls, and margins are removed. Callers must set isMinimized themselves; maximizeParams
     * only clears it on the params path.
     */
    private void maximizeWindow() {
        coverPlayerView.setVisibility(View.GONE);
        shadowBackground.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = wrapPlayer.getLayoutParams();
        // The player area gets a 16:9 height from the screen width, while the window itself
        // becomes screenWidth by screenHeight.
        params.height = Developer.sixteenByNine(screenWidth);
        wrapPlayer.setLayoutParams(params);
        ViewGroup.MarginLayoutParams llParams = (ViewGroup.MarginLayoutParams) wrapWindowPlayer.getLayoutParams();
        llParams.setMargins(0, 0, 0, 0);
        wrapWindowPlayer.setLayoutParams(llParams);
        mWindowManager.updateViewLayout(windowPlayer, maximizeParams(0, 0, screenWidth, screenHeight));
        playerControl.setVisibility(View.VISIBLE);
        // The controls are shown and then their visibility is toggled, leaving that state to
        // PlayerControlView.
        playerControl.toggleControlsVisibility();
    }

    /**
     * Fills globalParams for full screen and updates the views, but does not apply it to the
     * window; the caller passes the result to updateViewLayout. It sets both isMinimized false and
     * isFullScreen true.
     */
    private WindowManager.LayoutParams maximumOnFullScreen(int w, int h) {
        coverPlayerView.setVisibility(View.GONE);
        shadowBackground.setVisibility(View.GONE);
        globalParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        globalParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        ViewGroup.MarginLayoutParams llParams = (ViewGroup.MarginLayoutParams) wrapWindowPlayer.getLayoutParams();
        llParams.setMargins(0, 0, 0, 0);
        wrapWindowPlayer.setLayoutParams(llParams);
        globalParams.width = w;
        globalParams.height = h;
        ViewGroup.LayoutParams params = wrapPlayer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wrapPlayer.setLayoutParams(params);
        globalParams.x = 0;
        globalParams.y = 0;
        isMinimized = false;
        isFullScreen = true;
        playerControl.setVisibility(View.VISIBLE);
        playerControl.toggleControlsVisibility();
        return globalParams;
    }

    /**
     * The trash strip is full width, trashHeight tall, and anchored to the bottom-left corner.
     */
    public WindowManager.LayoutParams getTrashParams() {
        trashParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        trashParams.height = trashHeight;
        trashParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        trashParams.x = 0;
        trashParams.y = 0;
        return trashParams;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (windowPlayer != null) {
            // Both views are removed at once. Each path that closes from full screen re-adds them
            // first, since removing a view that is not attached throws.
            mWindowManager.removeViewImmediate(windowPlayer);
        }
        if (trashView != null) {
            mWindowManager.removeViewImmediate(trashView);
        }
        if (mPlayer != null) {
            // A failure while stopping the player is logged so that the rest of the teardown still
            // runs.
            try {
                mPlayer.pause();
                mPlayer.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playerControl.release();
        mHardwareReceiver.stopListen();
        mHardwareReceiver = null;
        // Setting the static fields to null means a later onCreate rebuilds views, params and the
        // window manager from scratch, not from this instance.
        windowPlayer = null;
        mWindowManager = null;
        globalParams = null;
        trashParams = null;
        appContext = null;
        baseContext = null;
        trashView = null;
        shadowBackground = null;
        wrapWindowPlayer = null;
        wrapPlayer = null;
        mPlayer = null;
        playerControl = null;
        infoView = null;
        coverPlayerView = null;
        mNotificationManager = null;
        mNotification = null;
        pref = null;
        resources = null;
        adapterQueue = null;
        builder = null;
        playQueue = null;
        stopForeground(true);
        stopSelf();
    }

    /**
     * The only place queueType and shuffType are saved. Stopping the service then runs onDestroy,
     * which removes the views.
     */
    private void close() {
        pref.setInt("SETTING_PLAYER_QUEUE", queueType);
        pref.setInt("SETTING_PLAYER_SHUFF", shuffType);
        stopSelf();
        stopForeground(true);
    }

    private Notification createNotification(PendingIntent zoomPlayIntent) {
        String channelId = "channel_player";
        // Each call builds a new notification around the shared mRemoteView, and zoomPlayIntent
        // opens the expanded player.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_ntf);
        builder.setContent(mRemoteView);
        builder.setContentIntent(zoomPlayIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Only if API 26 or higher
            NotificationChannel channel = new NotificationChannel(channelId, "Player", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
        return builder.build();
    }

    private void updateNotification() {
        // Picasso reports into the RemoteViews. This method notifies right away without waiting
        // for the load, so a bitmap that arrives later is posted again, unless the service has
        // been destroyed by then.
        Picasso.get().load(nowPlayVideo.thumb).placeholder(R.drawable.error).error(R.drawable.error).into(coverTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A cover that arrives after the immediate notify is posted again. The null check
                // skips this once onDestroy has set the manager to null.
                mRemoteView.setImageViewBitmap(R.id.cover, bitmap);
                if (mNotificationManager != null)
                    mNotificationManager.notify(NOTIFICATION_ID, createNotification(zoomPlayIntent));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // The placeholder and error images are drawable resources drawn as BitmapDrawable,
                // and their bitmaps are put into the cover slot.
                mRemoteView.setImageViewBitmap(R.id.cover, ((BitmapDrawable) errorDrawable).getBitmap());
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                mRemoteView.setImageViewBitmap(R.id.cover, ((BitmapDrawable) placeHolderDrawable).getBitmap());
            }
        });
        mRemoteView.setTextViewText(R.id.title, nowPlayVideo.title);
        mRemoteView.setTextViewText(R.id.subtitle, nowPlayVideo.channel.title);
        // Posted at once with the new title and whatever cover is in place, without waiting for
        // the image load.
        mNotificationManager.notify(NOTIFICATION_ID, createNotification(zoomPlayIntent));
    }

    /**
     * Changes only the text on mRemoteView and posts mNotification again, the one built in
     * showNotification.
     */
    private void updateNotificationTitle(String title, String subtitle) {
        mRemoteView.setTextViewText(R.id.title, title);
        mRemoteView.setTextViewText(R.id.subtitle, subtitle);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    private void showNotification() {
        final Intent zoomIntent = new Intent(this, SPlayer.class);
        final Intent closeNotifiIntent = new Intent(this, SPlayer.class);
        // Both pending intents use request code 0 but different actions, so the system keeps them
        // as separate intents.
        zoomIntent.setAction(ACTION_ZOOM);
        closeNotifiIntent.setAction(ACTION_CLOSE);
        zoomPlayIntent = PendingIntent.getService(this, 0, zoomIntent, 0);
        final PendingIntent closeIntent = PendingIntent.getService(this, 0, closeNotifiIntent, 0);
        mRemoteView.setOnClickPendingIntent(R.id.player_notification_close, closeIntent);
        mNotification = createNotification(zoomPlayIntent);
        // Going foreground here ties the service's life to this notification until stopForeground.
        startForeground(NOTIFICATION_ID, mNotification);
    }

    @Override
    public void onHomePressed() {
        // Home folds only the expanded overlay into the popup. The popup and full screen are left
        // alone.
        if (!isMinimized && !isFullScreen) {
            minimizeWindow();
            isMinimized = true;
        }
    }

    @Override
    public void onHomeLongPressed() {
        if (!isMinimized && !isFullScreen) {
            minimizeWindow();
            isMinimized = true;
        }
    }

    @Override
    public void onScreenOff() {
        // Pauses when the screen turns off, unless playback is in full screen or the user is
        // premium, and shows the terms string in the notification.
        if (!isFullScreen && !Me.ins().isPremium) {
            playerControl.pauseVideo();
            updateNotificationTitle(getString(R.string.youtube_terms), "");
        }
    }

    @Override
    public void onScreenOn() {
        // Shows the same dismissible notice as FULL_SCREENON, but only outside full screen, for
        // users who are not premium, and while SETTING_SHOW_NOTI is still true.
        if(pref.getBoolean("SETTING_SHOW_NOTI", true)) {
            if (!isFullScreen && !Me.ins().isPremium) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(appContext, Util.getTheme(appContext)));
                builder.setTitle(getString(R.string.youtube_error));
                builder.setMessage(getString(R.string.youtube_terms));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton("DON'T SHOW AGAIN", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pref.setBoolean("SETTING_SHOW_NOTI", false);
                    }
                });
                AlertDialog alert = builder.create();
                alert.getWindow().setType(getAlertType());
                alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                alert.show();
            }
        }
    }

    @Override
    public void onUnlockScreen() {
        // Restores the title that onScreenOff replaced and resumes, but only outside full screen
        // and once a video has been played.
        if (!isFullScreen && nowPlayVideo != null) {
            updateNotificationTitle(nowPlayVideo.title, nowPlayVideo.channel.title);
            playerControl.playVideo();
        }
    }

    private void loadData(String id) {
        // Old suggestions are cleared and a loading row is shown at once, so a tap cannot pick a
        // suggestion for the previous video while the request is running.
        suggestAdapter.setList(new ArrayList<VideoBean>());
        suggestAdapter.setLoading();
        Api.getInstance().getSuggests(id, new LL<List<VideoBean>>() {
            @Override
            public void onSuccess(List<VideoBean> videos) {
                suggestAdapter.setList(videos);
            }
        });
    }

    /**
     * Shows queueType's icon and color. Unknown values reset to NON_QUEUE.
     */
    private void updatePlayerControl() {
        int icon = R.drawable.ic_repeat_white_24dp;
        int color = R.color.white;
        switch (queueType) {
            case SHUFF:
                // SHUFF as a queue mode is repeat-one, so it shows the repeat-one icon.
                icon = R.drawable.ic_repeat_one_white_24dp;
                color = R.color.colorAccent;
                break;
            case QUEUE_ALL:
                icon = R.drawable.ic_repeat_white_24dp;
                color = R.color.colorAccent;
                break;
            case NON_QUEUE:
                break;
            default:
                // A stored value outside 0 to 2 is reset here, so clickQueueMode's cycle starts
                // again from a known value.
                queueType = NON_QUEUE;
                break;
        }
        playerControl.changeQueueIcon(icon);
        playerControl.changeQueueMod(color);
    }

    /**
     * The position that next and the end of a video step to. With shuffle on and more than one
     * entry, an entry other than the current one is picked at random; else the next one, wrapping
     * from the last to 0.
     */
    private int nextPosition() {
        if (shuffType == SHUFF && playQueue.size() > 1) {
            // Example: 5 entries at position 3. nextInt(4) gives 0 to 3, so (3 + 1 + r) % 5 is 4,
            // 0, 1 or 2, never 3, which keeps the current video from being picked again.
            return (nowPlayPosition + 1 + new Random().nextInt(playQueue.size() - 1)) % playQueue.size();
        }
        // Example: 3 entries at position 2 gives 0. On an empty queue, size - 1 is -1, so the
        // result is 0.
        return nowPlayPosition < playQueue.size() - 1 ? nowPlayPosition + 1 : 0;
    }

    /**
     * Each click advances queueType one step: NON_QUEUE to SHUFF to QUEUE_ALL and back to
     * NON_QUEUE.
     */
    class clickQueueMode implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Example: 0 goes to 1, 1 goes to 2, and 2 (QUEUE_ALL) goes back to 0.
            queueType = queueType == QUEUE_ALL ? NON_QUEUE : queueType + 1;
            updatePlayerControl();
        }
    }

    class clickSkipNext implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Next wraps from the last entry to the first, or with shuffle on takes another entry at
            // random. On an empty queue, getAt(0) is reached.
            nowPlayPosition = nextPosition();
            nowPlayVideo = playQueue.getAt(nowPlayPosition);
            playerControl.loadVideo(nowPlayVideo.id, 0);
            updateNotification();
        }
    }

    class clickSkipPrevious implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Previous ignores shuffle. It steps back one entry, or wraps from 0 to the last
            // entry: with 4 entries, position 0 goes to 3.
            if (nowPlayPosition > 0) {
                nowPlayVideo = playQueue.getAt(--nowPlayPosition);
                playerControl.loadVideo(nowPlayVideo.id, 0);
            } else {
                nowPlayPosition = playQueue.size() - 1;
                nowPlayVideo = playQueue.getAt(nowPlayPosition);
                playerControl.loadVideo(nowPlayVideo.id, 0);
            }
            updateNotification();
        }
    }

    class clickPlayerOption implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The menu is anchored to the tapped options button and uses the application context,
            // because a service has no activity.
            final PopupMenu menu = new PopupMenu(appContext, v);
            menu.getMenuInflater().inflate(R.menu.player_menu, menu.getMenu());
            menu.setOnMenuItemClickListener(new clickMenu());
            // PopupMenu.setGravity is used only on API levels above LOLLIPOP_MR1 (22).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                menu.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            }
            menu.show();
        }

        class clickMenu implements PopupMenu.OnMenuItemClickListener {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.watch_on_youtube:
                        // Builds the public watch URL from the video id and opens it in a new
                        // task, then drops the overlay to the popup so the opened page is not
                        // covered.
                        final Uri uri = Uri.parse("http://www.youtube.com/watch?v=" + nowPlayVideo.id);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        minimizeWindow();
                        break;
                    case R.id.go_to_settings:
                        goSettings();
                        break;
                    case R.id.go_to_channel:
                        goChannel();
                        break;
                    case R.id.share_play_video:
                        shareCurrentVideo();
                        break;
                    case R.id.add_play_video_to_favorite:
                        Bridge.addVideoFavorite(nowPlayVideo);
                        break;
                }
                // Every menu item is reported as handled, including ids not matched above.
                return true;
            }
        }
    }

    class clickLaunchApp implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // From full screen, wrapPlayer is taken back from the activity's layout. The wrapper's
            // first child is kept, and after clearing, wrapPlayer and then that child are added
            // back in that order. Both windows are re-added with the saved params, the activity
            // finishes, and the overlay minimizes.
            if (isFullScreen) {
                ((ViewGroup) SPlayer.getWrapPlayer().getParent()).removeView(SPlayer.getWrapPlayer());
                View actionBar = SPlayer.getWrapWindowPlayer().getChildAt(0);
                SPlayer.getWrapWindowPlayer().removeAllViews();
                SPlayer.getWrapWindowPlayer().addView(SPlayer.getWrapPlayer());
                SPlayer.getWrapWindowPlayer().addView(actionBar);
                mWindowManager.addView(trashView, trashParams);
                mWindowManager.addView(windowPlayer, globalParams);
                mPlayer.play();
                AFullScreen.fullScreenAct.finish();
                minimizeWindow();
                isFullScreen = false;
                // clickFullScreen set the receiver to null, so home and screen events are
                // registered again here.
                if (mHardwareReceiver == null) {
                    mHardwareReceiver = new RHardware(appContext);
                    mHardwareReceiver.setHomeActionListener(SPlayer.this);
                    mHardwareReceiver.startListen();
                }
            } else {
                // Outside full screen it minimizes and opens the main activity. A new-task flag is
                // needed to start an activity from a service context.
                minimizeWindow();
                final Intent openApp = new Intent(appContext, AMain.class);
                openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openApp);
            }
        }
    }

    class clickFullScreen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Leaving full screen goes through the activity's back handling, and only while it is
            // active; the FULL_BACKPRESS intent then restores the overlay.
            if (isFullScreen) {//from full screen back to the popup window
                isFullScreen = false;
                if (AFullScreen.active) {
                    AFullScreen.fullScreenAct.onBackPressed();
                }
            } else {//from the popup window to full screen
                // Hardware events stop during full screen; the FULL_* actions and restore paths
                // register them again.
                mHardwareReceiver.stopListen();
                mHardwareReceiver = null;
                mPlayer.pause();
                fullScreenIntent = new Intent(appContext, AFullScreen.class);
                fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The params are read back from the attached views before removal, so restoring
                // later uses their current size and position.
                globalParams = (WindowManager.LayoutParams) windowPlayer.getLayoutParams();
                trashParams = (WindowManager.LayoutParams) trashView.getLayoutParams();
                mWindowManager.removeView(windowPlayer);
                mWindowManager.removeView(trashView);
                appContext.startActivity(fullScreenIntent);
                isFullScreen = true;
            }
        }
    }

    class clickCloseWindow implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // From full screen, the player view is moved back into the overlay and both windows
            // are re-added before close(). onDestroy removes both views and expects them to be
            // attached.
            if (isFullScreen) {
                isFullScreen = false;
                ((ViewGroup) SPlayer.getWrapPlayer().getParent()).removeView(SPlayer.getWrapPlayer());
                View actionBar = SPlayer.getWrapWindowPlayer().getChildAt(0);
                SPlayer.getWrapWindowPlayer().removeAllViews();
                SPlayer.getWrapWindowPlayer().addView(SPlayer.getWrapPlayer());
                SPlayer.getWrapWindowPlayer().addView(actionBar);
                mWindowManager.addView(trashView, trashParams);
                mWindowManager.addView(windowPlayer, globalParams);
                AFullScreen.fullScreenAct.finish();
                if (mHardwareReceiver == null) {
                    mHardwareReceiver = new RHardware(appContext);
                    mHardwareReceiver.setHomeActionListener(SPlayer.this);
                    mHardwareReceiver.startListen();
                }
            }
            close();
        }
    }

    class clickBackPlayer implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Back from full screen goes through the activity's back handling. From the expanded
            // overlay it folds into the popup, and in the popup it does nothing.
            if (isFullScreen) {
                AFullScreen.fullScreenAct.onBackPressed();
            } else if (!isMinimized) {
                minimizeWindow();
                isMinimized = true;
            }
        }
    }
}

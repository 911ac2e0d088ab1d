/*
 * Overlays playback controls on a separate PlayerView and keeps them in step with the player's
 * callbacks. setPlayer must run before initialize and the other player calls, because they use the
 * player field and it starts out null. initialize either starts the player at once when online, or
 * stores a one-shot callback that onNetworkAvailable runs once the network returns. State, second
 * and duration callbacks drive the play icon, seek bar and labels. Taps on the black panel fade
 * the control block in or out, and a 3-second handler post fades it out again while playing.
 * Optional buttons are shown only when a listener is attached.
 */
package com.solmerio.music.widgets;

import android.animation.Animator;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmerio.music.R;
import com.solmerio.music.listeners.Callable;
import com.solmerio.music.listeners.PlayerResumer;
import com.solmerio.music.receivers.NetworkReceiver;
import com.solmerio.music.utils.Developer;

/**
 * Registers itself as a listener of the player, of its own seek bar and clicks, and of network
 * changes, so each callback below is driven by one of those sources.
 */
public class PlayerControlView extends FrameLayout implements PlayerView
        .PlayerListener, SeekBar.OnSeekBarChangeListener, NetworkReceiver
        .NetworkListener, View.OnClickListener {
    /**
     * Last play state shown on the button; onPlayButtonPressed flips it before sending play or
     * pause to the player.
     */
    private boolean played = false;
    private boolean isVisible = false;
    /**
     * Set true only for states 1, 2 and 5, and false for 3 and -1; while false, fadeControls does
     * nothing.
     */
    private boolean canFadeControls = false;
    private boolean hideUI = false;
    private boolean seekBarTouchStarted = false;
    /**
     * Seek target kept after a drag made while playing; -1 means no pending target, and
     * onCurrentSecond holds the bar still until the player reports that second.
     */
    private int newSeekBarProgress = -1;
    /**
     * Becomes true only after player.initialize has been called; every public playback method
     * checks it first.
     */
    private boolean initialized = false;
    private Callable onNetworkAvailableCallback;
    /**
     * Holds the localized quality label last shown, not a player quality code; it stays null until
     * the first quality change, so a quality tap before then requests "small".
     */
    private String videoQuality;

    @NonNull
    private PlayerView player; // Player screen for playback

    /*layout views*/
    @NonNull
    private final View playerControlView;
    @NonNull
    private final View black_panel; // Tapping it toggles the controls
    @NonNull
    private final View wrap_control;
    @NonNull
    private final TextView videoTitle; // Title of the video being played
    @NonNull
    private final TextView videoCurrentTime; // The current time of the video being played
    @NonNull
    private final TextView videoDuration; // The length of the video
    @NonNull
    private final ProgressBar progressBar;
    @NonNull
    private final ImageView playButton; // The state of the video (played or paused)
    @NonNull
    private final TextView changeQuality; //change video play quality
    @NonNull
    private final ImageView fullScreenButton; // Toggle fullscreen
    @NonNull
    private final ImageView skipNext; // Play next song
    @NonNull
    private final ImageView skipPrevious;//Play previous song
    @NonNull
    private final ImageView shuffMod; // Play songs in shuffle mod
    @NonNull
    private final ImageView playQueueMod; // show playing queue
    @NonNull
    private final SeekBar seekBar;
    /*layout views*/

    @NonNull
    private final ImageView backPlayer;
    @NonNull
    private final ImageView closeWindow;
    @NonNull
    private final ImageView launchApp;
    @NonNull
    private final ImageView playerOption;
    @NonNull
    private final LinearLayout topDetail;

    /**
     * Bound to the main looper so the fade-out runnable runs on the UI thread whatever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final PlayerResumer playbackResumer = new PlayerResumer(this);
    @NonNull
    public final NetworkReceiver networkReceiver = new NetworkReceiver(this);

    /**
     * The runnable that fades out the player views
     */
    private final Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            fadeControls(0);
        }
    };

    /**
     * Each shorter constructor delegates down to the three-argument one, so inflation happens only
     * once.
     */
    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this as root attaches the layout to this FrameLayout and returns this
        // view, so the lookups below search the inflated tree.
        playerControlView = LayoutInflater.from(getContext()).inflate(R.layout.view_player_control,
                this);

        black_panel = playerControlView.findViewById(R.id.black_pannel);
        wrap_control = playerControlView.findViewById(R.id.wrap_control);
        videoTitle = playerControlView.findViewById(R.id.play_video_title);
        videoCurrentTime = playerControlView.findViewById(R.id.control_play_current_time);
        videoDuration = playerControlView.findViewById(R.id.control_play_duration);
        progressBar = playerControlView.findViewById(R.id.control_play_progress);
        playButton = playerControlView.findViewById(R.id.control_play_button);
        changeQuality = playerControlView.findViewById(R.id.control_play_quality);
        fullScreenButton = playerControlView.findViewById(R.id.control_fullscreen_button);
        skipNext = playerControlView.findViewById(R.id.control_skip_next);
        skipPrevious = playerControlView.findViewById(R.id.control_skip_previous);
        shuffMod = playerControlView.findViewById(R.id.control_play_mod);
        playQueueMod = playerControlView.findViewById(R.id.control_play_queue);
        seekBar = playerControlView.findViewById(R.id.control_seek_bar);
        backPlayer = playerControlView.findViewById(R.id.iv_back_large_player);
        closeWindow = playerControlView.findViewById(R.id.iv_close_on_full_player);
        launchApp = playerControlView.findViewById(R.id.iv_launch_app);
        playerOption = playerControlView.findViewById(R.id.iv_player_option);
        topDetail = playerControlView.findViewById(R.id.drop_shadow_on_top);

        // Controls start hidden; fadeControls or hideUI reveals them later.
        wrap_control.setVisibility(GONE);

        // Only the panel, play button, seek bar and quality label are wired here; the remaining
        // buttons get listeners through the setters below.
        black_panel.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        changeQuality.setOnClickListener(this);
    }

    public void initialize(@Nullable final PlayerView.PlayerListener youTubeListener, boolean
            handleNetworkEvents) {
        // Registering here means release must be called later to unregister the receiver from the
        // context.
        if (handleNetworkEvents) {
            getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager
                    .CONNECTIVITY_ACTION));
        }
        // When offline, the player is not started yet; the stored callback starts it, marks
        // initialized and clears itself, so it fires at most once.
        if (Developer.isOnline(getContext())) {
            player.initialize(youTubeListener);
            initialized = true;
        } else {
            onNetworkAvailableCallback = new Callable() {
                @Override
                public void call() {
                    Developer.debugMsg("YouTubePlayerView", "Network available. Initializing " +
                            "player.");
                    player.initialize(youTubeListener);
                    initialized = true;
                    onNetworkAvailableCallback = null;
                }
            };
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.black_pannel:
                toggleControlsVisibility();
                break;
            case R.id.control_play_button:
                // Toggle the current state of the player
                onPlayButtonPressed();
                break;
            // A tap when the label reads the HD string asks for "hd720"; any other label,
            // including none yet, asks for "small".
            case R.id.control_play_quality:
                if (getResources().getString(R.string.hd_video).equals(videoQuality))
                    player.changeQuality("hd720");
                else player.changeQuality("small");
                break;
        }
    }

    /**
     * 设置视频视图对象
     *
     * @param player 视频视图对象
     */
    public void setPlayer(@NonNull PlayerView player) {
        this.player = player;
        if (player == null) {
            throw new NullPointerException("Please initial player variable!");
        }
        player.addListener(this);
        player.addListener(playbackResumer);
    }

    /**
     * A handler for making the player controls auto fade out Will post a message to the {@code
     * handler} instance that will fade out player controls after a pre determined timeout
     */
    private void startFadeOutViewTimer() {
        // Each call adds another post, and playback states 1 plus showing controls both call this;
        // a single removeCallbacks clears them all.
        handler.postDelayed(fadeOutRunnable, 3000); // 3 second timeout
    }

    /**
     * Update the state of the play button and the current state of playback
     */
    private void onPlayButtonPressed() {
        // Flips the icon first, so played already holds the new value when choosing between play
        // and pause.
        updateViewPlaybackState(!played);

        if (played) {
            player.play();
        } else {
            player.pause();
        }
    }

    /**
     * Update the play button and current playing state based on the state of the player
     * provided by {@param playerState}
     *
     * @param playerState the state of the player sent from youtube player
     */
    private void updateViewPlaybackState(boolean playerState) {
        played = playerState;

        playButton.setImageResource(playerState ? R.drawable.ic_pause_circle_outline_72dp :
                R.drawable.ic_play_circle_outline_72dp);
    }

    /**
     * Change the video quality between high quality and standard quality
     *
     * @param qualityState the quality provided by youtube player
     */
    private void updateQualityState(String qualityState) {
        // Only the exact code "large" maps to the HD label; every other string, for example
        // "hd1080", maps to the SD label.
        int sid = qualityState.equals("large") ? R
                .string.hd_video : R.string.sd_video;
        this.videoQuality = getResources().getString(sid);
        changeQuality.setText(getResources().getString(sid));
    }

    public void setChangeQualityListener(OnClickListener l) {
        changeQuality.setOnClickListener(l);
    }

    /**
     * Toggle the visibilty of the player control view
     */
    public void toggleControlsVisibility() {
        // Shows the controls (alpha 1) when hidden and hides them (alpha 0) when shown.
        fadeControls(isVisible ? 0 : 1);
    }

    /**
     * Fade the player views based on an {@code alpha} value
     *
     * @param alpha the alpha value to change the fade to go to
     */
    private void fadeControls(final float alpha) {
        // Fading is blocked while the player is in a state that disabled it or while hideUI(true)
        // is in effect, and isVisible is left unchanged then.
        if (!canFadeControls || hideUI) {
            return;
        }
        // Updated before the animation runs, so a second tap during a 300 ms fade reverses
        // direction based on the target, not the current alpha.
        isVisible = alpha != 0;
        // The auto-hide timer starts only when showing the controls during playback; hiding, or
        // showing while paused, cancels any pending fade-out.
        if (alpha == 1 && played) {
            startFadeOutViewTimer();
        } else {
            handler.removeCallbacks(fadeOutRunnable);
        }
        wrap_control.animate().alpha(alpha).setDuration
                (300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view goes GONE only after the fade-out ends, so it stops taking touches
                // without cutting the animation short.
                if (alpha == 0) wrap_control.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Made VISIBLE at animation start, because a GONE view would not draw the fade-in.
                if (alpha == 1) wrap_control.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress calls from onCurrentSecond, so the time label
        // tracks both.
        videoCurrentTime.setText(Developer.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBarTouchStarted = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The pending target is kept only while playing; when paused the bar does not advance on
        // its own, so nothing has to be held back.
        if (played)
            newSeekBarProgress = seekBar.getProgress();
        player.seekTo(seekBar.getProgress());
        seekBarTouchStarted = false;
    }

    @Override
    public void onStateChange(int state) {
        // Any state change drops a pending seek target, which releases the hold in
        // onCurrentSecond.
        newSeekBarProgress = -1;
        // States 1, 2 and 5 show the transport buttons, each optional one only when it has a
        // listener, and enable fading; only state 1 counts as playing and starts the auto-hide
        // timer.
        if (state == 1 || state == 2 || state == 5) {
            black_panel.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            if (skipPrevious.hasOnClickListeners()) skipPrevious.setVisibility(View.VISIBLE);
            else skipPrevious.setVisibility(View.GONE);
            if (playQueueMod.hasOnClickListeners()) playQueueMod.setVisibility(View.VISIBLE);
            else playQueueMod.setVisibility(View.GONE);
            if (shuffMod.hasOnClickListeners()) shuffMod.setVisibility(View.VISIBLE);
            else shuffMod.setVisibility(View.GONE);
            if (skipNext.hasOnClickListeners()) skipNext.setVisibility(View.VISIBLE);
            else skipNext.setVisibility(View.GONE);
            // The full-screen button, left INVISIBLE by setFullScreenListener, becomes visible
            // here once it has a listener.
            if (fullScreenButton.hasOnClickListeners()) fullScreenButton.setVisibility(View
                    .VISIBLE);
            else fullScreenButton.setVisibility(View.GONE);
            canFadeControls = true;
            boolean isPlayed = state == 1;
            updateViewPlaybackState(isPlayed);
            if (isPlayed) startFadeOutViewTimer();
            else handler.removeCallbacks(fadeOutRunnable);
        } else {
            // Every other state shows the play icon and tries to show the controls; fadeControls
            // runs before canFadeControls is changed below, so the fade-in only happens if fading
            // was enabled by the previous state.
            updateViewPlaybackState(false);
            fadeControls(1);
            // State 3 swaps the transport buttons for the progress spinner and locks the controls
            // in place.
            if (state == 3) {
                playButton.setVisibility(View.GONE);
                skipPrevious.setVisibility(View.GONE);
                skipNext.setVisibility(GONE);
                playQueueMod.setVisibility(View.GONE);
                shuffMod.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                canFadeControls = false;
            }
            // State -1 turns the panel opaque black and keeps the play button visible with fading
            // disabled.
            if (state == -1) {
                black_panel.setBackgroundColor(Color.BLACK);
                canFadeControls = false;
                progressBar.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onLog(String log) {
        Developer.debugMsg("VideoControlView", "Video Play Log" + log);
    }

    @Override
    public void onPlaybackQualityChange(int qualityIndex) {
        String quality = "";
        if (qualityIndex < 2) quality = "large";
        if (qualityIndex >= 2) quality = "hd1080";

        updateQualityState(quality);
    }

    @Override
    public void onPlaybackRateChange(double rate) {

    }

    @Override
    public void onError(int statusCode) {

    }

    @Override
    public void onApiChange() {

    }

    @Override
    public void onVideoId(String videoId) {

    }

    @Override
    public void onCurrentSecond(float second) {
        // Player updates move the bar only when the user is not dragging and either no target is
        // pending (value -1 or 0) or the reported second formats the same as the target. For
        // example, after a drag to 90 while playing, reports whose formatted time differs from
        // that of 90 are ignored; once they match, the target is cleared and updates resume.
        if (!seekBarTouchStarted && (newSeekBarProgress <= 0 || Developer.formatTime(second)
                .equals(Developer.formatTime(newSeekBarProgress)))) {
            newSeekBarProgress = -1;
            // The float second is truncated, so 41.9 moves the bar to 41.
            seekBar.setProgress((int) second);
        }
    }

    @Override
    public void onVideoDuration(float duration) {
        videoDuration.setText(Developer.formatTime(duration));
        // The seek bar works in whole seconds; a duration of 215.7 gives a max of 215.
        seekBar.setMax((int) duration);
    }

    @Override
    public void onVideoTitle(String title) {
        videoTitle.setText(title);
    }

    public void showTitle(boolean visible) {
        videoTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Resets the bar to zero range right away, while the label clears are queued on each view's
     * message queue and run after this call returns.
     */
    void onNewVideo() {
        seekBar.setProgress(0);
        seekBar.setMax(0);
        videoDuration.post(new Runnable() {
            @Override
            public void run() {
                videoDuration.setText("");
            }
        });
        videoTitle.post(new Runnable() {
            @Override
            public void run() {
                videoTitle.setText("");
            }
        });
    }

    @Override
    public void onNetworkUnavailable() {
        // Do nothing
    }

    /**
     * NetworkReceiver.NetworkListener interface method. Network is available.
     */
    @Override
    public void onNetworkAvailable() {
        Developer.debugMsg("YouTubePlayerView", "Network available.");
        // The stored callback runs only on the first network return before setup; once
        // initialized, network return resumes playback through the resumer instead.
        if (!initialized && onNetworkAvailableCallback != null) {
            onNetworkAvailableCallback.call();
        } else {
            playbackResumer.resume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Load and play a video by video id.
     */
    public void loadVideo(String videoId, float startSeconds) {
        // Before initialization the request is only logged and dropped, not queued; the same
        // applies to cueVideo, seekTo, playVideo and pauseVideo.
        if (initialized) {
            player.loadVideo(videoId, startSeconds);
            // Clears the old title, duration and seek range after handing the new id to the
            // player.
            onNewVideo();
        } else {
            Developer.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
    }

    public void cueVideo(String videoId, float startSeconds) {
        if (initialized) {
            player.cueVideo(videoId, startSeconds);
            onNewVideo();
        } else {
            Developer.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
    }

    public void release() {
        if (initialized) {
            player.destroy();
        } else {
            Developer.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
        // The receiver is unregistered even when the player never initialised, as when it was
        // registered offline. Unregistering throws when initialize ran with handleNetworkEvents
        // false and no receiver was registered. The exception is ignored for that reason.
        try {
            getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            // Ignore
        }
    }

    public void seekTo(int seconds) {
        if (initialized) {
            player.seekTo(seconds);
        } else {
            Developer.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
    }

    public void playVideo() {
        if (initialized) {
            player.play();
        } else {
            Developer.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
    }

    public void pauseVideo() {
        if (initialized) {
            player.pause();
        } else {
            Developer.debugMsg("YouTubePlayerView", "the player has not been initialized");
        }
    }

    /**
     * Null is passed straight through, so calling with null clears the listener and hides the
     * button; setSkipPreviousListener behaves the same way.
     */
    public void setSkipNextListener(OnClickListener l) {
        skipNext.setOnClickListener(l);
        if (skipNext.hasOnClickListeners()) skipNext.setVisibility(VISIBLE);
        else skipNext.setVisibility(GONE);
    }

    public void setSkipPreviousListener(OnClickListener l) {
        skipPrevious.setOnClickListener(l);
        if (skipPrevious.hasOnClickListeners()) skipPrevious.setVisibility(VISIBLE);
        else skipPrevious.setVisibility(GONE);
    }

    public void setBackLargePlayerListener(OnClickListener l) {
        // Unlike the skip setters, null is ignored here, so an earlier listener stays and the
        // button remains visible; the shuffle, queue, close, launch and option setters follow this
        // pattern.
        if (l != null) backPlayer.setOnClickListener(l);
        if (backPlayer.hasOnClickListeners()) backPlayer.setVisibility(VISIBLE);
        else backPlayer.setVisibility(GONE);
    }

    public void setPlayShuffListener(OnClickListener l) {
        if (l != null) shuffMod.setOnClickListener(l);
        if (shuffMod.hasOnClickListeners()) shuffMod.setVisibility(VISIBLE);
        else shuffMod.setVisibility(GONE);
    }

    public void setPlayQueueListener(OnClickListener l) {
        if (l != null) playQueueMod.setOnClickListener(l);
        if (playQueueMod.hasOnClickListeners()) playQueueMod.setVisibility(VISIBLE);
        else playQueueMod.setVisibility(GONE);
    }

    public void changeShuffIcon(int resId) {
        // Replaces only the image; the color filter set by changeShuffMod is kept on the view.
        shuffMod.setImageDrawable(getResources().getDrawable(resId));
    }

    public void changeFullScreenIcon(int resId) {
        fullScreenButton.setImageDrawable(getResources().getDrawable(resId));
    }

    public void changeQueueIcon(int resId) {
        playQueueMod.setImageDrawable(getResources().getDrawable(resId));
    }

    public void changeShuffMod(int color) {
        // color is a color resource id, resolved against the current context before use.
        shuffMod.setColorFilter(ContextCompat.getColor(getContext(), color));
    }

    public void changeQueueMod(int color) {
        playQueueMod.setColorFilter(ContextCompat.getColor(getContext(), color));
    }

    /**
     * A listener leaves the button INVISIBLE until a state of 1, 2 or 5 reveals it; null hides it
     * but keeps any earlier listener, so those states would show it again.
     */
    public void setFullScreenListener(OnClickListener l) {
        if (l != null) {
            fullScreenButton.setOnClickListener(l);
            fullScreenButton.setVisibility(INVISIBLE);
        } else fullScreenButton.setVisibility(GONE);
    }

    public void setCloseWindowListener(OnClickListener l) {
        if (l != null) closeWindow.setOnClickListener(l);
        if (closeWindow.hasOnClickListeners()) closeWindow.setVisibility(VISIBLE);
        else closeWindow.setVisibility(GONE);
    }

    public void setLaunchAppListener(OnClickListener l) {
        if (l != null) {
            launchApp.setOnClickListener(l);
        }
        if (launchApp.hasOnClickListeners()) launchApp.setVisibility(VISIBLE);
        else launchApp.setVisibility(GONE);
    }

    public void setPlayerOptionListener(OnClickListener l) {
        if (l != null) playerOption.setOnClickListener(l);
        if (playerOption.hasOnClickListeners()) playerOption.setVisibility(VISIBLE);
        else playerOption.setVisibility(GONE);
    }

    void hideUI(boolean isHide) {
        // Sets wrap_control directly and disables fadeControls, so taps and the auto-hide timer
        // cannot change it until hideUI(false).
        if (isHide) wrap_control.setVisibility(INVISIBLE);
        else wrap_control.setVisibility(VISIBLE);
        hideUI = isHide;
    }

    /**
     * Acts only when the visibility actually changes, so repeated calls do not swap the icon
     * again; the top bar and the in-control title are shown alternately.
     */
    public void showTopControl(boolean isShow) {
        if (isShow) {
            if (topDetail.getVisibility() == GONE) {
                topDetail.setVisibility(VISIBLE);
                videoTitle.setVisibility(GONE);
                changeFullScreenIcon(R.drawable.ic_fullscreen);
            }
        } else {
            if (topDetail.getVisibility() == VISIBLE) {
                topDetail.setVisibility(GONE);
                videoTitle.setVisibility(VISIBLE);
                changeFullScreenIcon(R.drawable.ic_fullscreen_exit);
            }
        }
    }
}

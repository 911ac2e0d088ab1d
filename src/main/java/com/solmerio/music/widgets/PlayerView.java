package com.solmerio.music.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Web player: a WebView holding the YouTube IFrame player of assets/player.html. The methods below
 * run the page's functions of the same name; the page reports its events through the JavaScript
 * interface JS_INTERFACE (a PlayerBridge), whose methods pass them on to the listeners on the main
 * thread.
 */
public class PlayerView extends WebView {
    /**
     * Name under which the page reaches the bridge, e.g. PlayerBridge.onStateChange(1).
     */
    public static final String JS_INTERFACE = "PlayerBridge";
    private static final String PAGE = "player.html";
    /**
     * YouTube's quality names, lowest first; a listener gets the index, or -1 for any other name.
     */
    private static final List<String> QUALITIES = Arrays.asList("small", "medium", "large", "hd720", "hd1080", "highres");

    /**
     * Read on the main thread only; dispatch copies it first so a listener may add listeners
     * during an event.
     */
    private final List<PlayerListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One bridge per view, registered with the page in initialize.
     */
    private final PlayerBridge bridge = new PlayerBridge();

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the listener and loads the page; its onReady tells when the player takes commands.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(PlayerListener listener) {
        // A null listener is allowed. Events reach every listener present when the posted dispatch
        // runs.
        if (listener != null) {
            addListener(listener);
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Videos loaded by the app start without a tap on the page.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Must be added before the page loads; an interface added later is only visible to the
        // page after a reload.
        addJavascriptInterface(bridge, JS_INTERFACE);
        // The base URL gives the page a youtube.com origin instead of a blank one. A null history
        // URL falls back to about:blank.
        loadDataWithBaseURL("https://www.youtube.com", readPage(), "text/html", "utf-8", null);
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public PlayerBridge getBridge() {
        return bridge;
    }

    public void loadVideo(String videoId, float startSeconds) {
        // startSeconds goes in as Java's float text, e.g. 12.5f becomes "12.5".
        run("loadVideo('" + videoId + "', " + startSeconds + ")");
    }

    public void cueVideo(String videoId, float startSeconds) {
        run("cueVideo('" + videoId + "', " + startSeconds + ")");
    }

    public void play() {
        run("play()");
    }

    public void pause() {
        run("pause()");
    }

    public void seekTo(int seconds) {
        run("seekTo(" + seconds + ")");
    }

    /**
     * quality is one of YouTube's names, e.g. "small" or "hd720".
     */
    public void changeQuality(String quality) {
        run("changeQuality('" + quality + "')");
    }

    /**
     * Destroys the page's player, drops the listeners, then the WebView itself.
     */
    @Override
    public void destroy() {
        // The page's player is told first, while the WebView still exists. Events it still posts
        // run after the clear and reach no listener.
        run("destroy()");
        listeners.clear();
        super.destroy();
    }

    private void run(String script) {
        // Fire-and-forget: any return value of the script is dropped.
        loadUrl("javascript:" + script);
    }

    private String readPage() {
        try {
            InputStream in = getContext().getAssets().open(PAGE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8, matching the encoding passed to loadDataWithBaseURL.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable asset makes initialize fail with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls every listener on the main thread.
     */
    private void dispatch(final Event event) {
        // Bridge methods run on the WebView's JavaScript thread, and listeners that touch views
        // must run on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so adding a listener inside fire cannot raise
                // ConcurrentModificationException.
                for (PlayerListener listener : new ArrayList<>(listeners)) {
                    event.fire(listener);
                }
            }
        });
    }

    private interface Event {
        void fire(PlayerListener listener);
    }

    /**
     * The page's side of the player: each method is one player event, called by the page on the
     * WebView's JavaScript thread with YouTube's own values.
     */
    public class PlayerBridge {
        @JavascriptInterface
        public void onReady() {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onReady();
                }
            });
        }

        /**
         * -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued.
         */
        @JavascriptInterface
        public void onStateChange(final int state) {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onStateChange(state);
                }
            });
        }

        /**
         * quality is YouTube's name for it, e.g. "hd720"; listeners get its index in QUALITIES.
         */
        @JavascriptInterface
        public void onPlaybackQualityChange(String quality) {
            // Looked up once on the JavaScript thread and shared by every listener, e.g. "hd720"
            // gives 3 and "auto" gives -1.
            final int index = QUALITIES.indexOf(quality);
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onPlaybackQualityChange(index);
                }
            });
        }

        @JavascriptInterface
        public void onPlaybackRateChange(final double rate) {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onPlaybackRateChange(rate);
                }
            });
        }

        @JavascriptInterface
        public void onError(final int error) {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onError(error);
                }
            });
        }

        @JavascriptInterface
        public void onApiChange() {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onApiChange();
                }
            });
        }

        @JavascriptInterface
        public void onVideoId(final String videoId) {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onVideoId(videoId);
                }
            });
        }

        @JavascriptInterface
        public void onCurrentSecond(final float second) {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onCurrentSecond(second);
                }
            });
        }

        @JavascriptInterface
        public void onVideoDuration(final float duration) {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onVideoDuration(duration);
                }
            });
        }

        @JavascriptInterface
        public void onVideoTitle(final String title) {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onVideoTitle(title);
                }
            });
        }

        @JavascriptInterface
        public void onLog(final String log) {
            dispatch(new Event() {
                @Override
                public void fire(PlayerListener listener) {
                    listener.onLog(log);
                }
            });
        }
    }

    /**
     * Player events. States are YouTube's: -1 unstarted, 0 ended, 1 playing, 2 paused,
     * 3 buffering, 5 cued. Quality is an index into small, medium, large, hd720, hd1080, highres
     * (-1 for any other).
     */
    public interface PlayerListener {
        void onReady();
        void onStateChange(int state);
        void onPlaybackQualityChange(int quality);
        void onPlaybackRateChange(double rate);
        void onError(int error);
        void onApiChange();
        void onVideoId(String videoId);
        void onCurrentSecond(float second);
        void onVideoDuration(float duration);
        void onVideoTitle(String title);
        void onLog(String log);
    }
}

/*
 * Opens YouTube links that arrive as a VIEW intent or as shared text from SEND. It takes the video
 * ID from the "v" query parameter of youtube.com hosts, or from the last path segment of youtu.be.
 * Api then fetches the video asynchronously, and on success it plays it, maximizes the player and
 * finishes. Any failure shows a warning toast, finishes and opens the splash screen.
 */
package com.solmerio.music.activities;

import acs.Toast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.solmerio.music.R;
import com.solmerio.music.controllers.Api;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Player;

public class ALink extends Activity {

    private Activity ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_splash);
        ctx = this;
        Intent intent = getIntent();

        // With no intent the activity returns early and stays on the splash layout.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        // Actions other than VIEW and SEND match neither branch and leave the activity open.
        if (Intent.ACTION_VIEW.equals(action)) {
            parseByURI(intent.getData());
        }

        if (Intent.ACTION_SEND.equals(action)) {
            String url = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (url == null) {
                goError();
            } else {
                try {
                    // Any exception from parsing the text or dispatching the link ends in goError.
                    parseByURI(Uri.parse(url));
                } catch (Exception e) {
                    goError();
                }
            }
        }
    }

    /**
     * .https://www.youtube.com/watch?v=1mqQ1nFf7pE
     * .https://youtu.be/1mqQ1nFf7pE
     */
    private void parseByURI(Uri uri) {
        // host doubles as the logged value. It holds the host, then the video ID, so youtu.be/abc
        // logs "abc".
        String host = null;

        if (uri == null) {
            goError();
            // Only a null uri returns early, and every other error branch still reaches the log
            // line.
            return;
        } else if ((host = uri.getHost()) == null) {
            goError();
        } else if (host.endsWith("youtube.com")) {
            host = goVideoFromQuery(uri);
        } else if (host.equalsIgnoreCase("youtu.be")) {
            host = uri.getLastPathSegment();
            if (host == null || host.isEmpty()) {
                goError();
            } else {
                goVideoID(host);
            }
        } else {
            goError();
        }
        Log.i("ACS." + ALink.class.getSimpleName(), String.format("uri: %s - host: %s", uri, host));
    }

    /**
     * Returns the ID, which may be null, so parseByURI can log it. For ...watch?v=abc it returns
     * "abc".
     */
    private String goVideoFromQuery(Uri uri) {
        String videoId = uri.getQueryParameter("v");
        if (videoId == null) {
            goError();
        } else {
            goVideoID(videoId);
        }
        return videoId;
    }

    private void goVideoID(String videoId) {
        // The callback runs later, so finish() waits until the video is fetched or fails.
        Api.getInstance().getByID(videoId, new LL<VideoBean>() {
            @Override
            public void onSuccess(VideoBean bean) {
                Player.playAt(ctx, bean);
                Player.maximize();
                finish();
            }

            @Override
            public void onError(String error) {
                goError();
            }
        });
    }

    /**
     * After finishing, it routes to the splash screen so that a bad link still opens the app.
     */
    private void goError() {
        Toast.warning(ctx, R.string.only_youtube_link);
        finish();
        Nav.goSplash(ctx);
    }
}

package com.solmerio.music.fragments;

import acs.utils.AcsBox;
import acs.utils.AcsButton;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerio.music.R;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.listeners.L;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Analytics;
import com.solmerio.music.utils.Player;

import java.util.List;

/**
 * The user's favourite videos, with the favourite row menu (add to the queue, remove) and a
 * play-all button. The list follows the database while the screen is started. FHistory shows the
 * played videos the same way.
 */
public class FFavorites extends Base {

    private final int type;
    private final int title;
    private final String screen;
    private VideoAdapter mAdapter;
    private AcsBox mBox;
    private AcsButton mPlayAll;
    private Bridge.Revent revent;

    /**
     * Android recreates fragments through the public no-arg constructor, so a subclass's settings
     * must come from its own no-arg constructor.
     */
    public FFavorites() {
        this(VideoAdapter.TYPE_FAVORITE_VIDEO, R.string.title_favorites, Analytics.SCREEN_FAVORITES);
    }

    /**
     * The adapter's row mode, the title's string and the analytics screen name.
     */
    protected FFavorites(int type, int title, String screen) {
        this.type = type;
        this.title = title;
        this.screen = screen;
    }

    /**
     * The database list the screen follows.
     */
    protected Bridge.Revent follow(L<List<VideoBean>> callback) {
        // FHistory overrides this to follow the history list instead.
        return Bridge.getVideosFavorite(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new VideoAdapter(ctx);
        mAdapter.setType(type);
        // Built once per fragment. It is started in onStart and stopped in onStop, so the database
        // is followed only while the screen is started.
        revent = follow(new L<List<VideoBean>>() {
            @Override public void onStart() {}

            @Override public void onSuccess(List<VideoBean> items) {
                // Removing a favourite from the row menu or clearing the history changes the
                // database, which delivers the shorter list here.
                mPlayAll.setEnabled(items.size() > 0);
                if (items.size() > 0) mBox.hide();
                else mBox.setEmpty();
                mAdapter.setList(items);
            }

            @Override public void onError(String error) {
                mBox.setError(new AcsBox.OnRetryng() {
                    @Override public void onRetryng() {
                        mBox.setLoading();
                        // Stopping and starting again registers the listener anew, which reads the
                        // list again.
                        revent.stop();
                        revent.start();
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_videos, container, false);
        v.findViewById(R.id.ab_back).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.ab_title)).setText(title);
        mBox = v.findViewById(R.id.box);
        mPlayAll = v.findViewById(R.id.play_all);
        mPlayAll.setOnClickListener(this);

        RecyclerView mList = v.findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(ctx));
        mList.setAdapter(mAdapter);

        Analytics.ins().screen(screen);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The box shows loading until the first delivery replaces it.
        mBox.setLoading();
        revent.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        revent.stop();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.play_all:
                // Plays the videos the adapter currently holds, in list order.
                Player.playAll(ctx, mAdapter.getVideos());
                break;
        }
    }
}

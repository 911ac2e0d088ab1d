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
 * The videos the user has played, newest first, with a play-all button. The list follows the
 * database while the screen is started; clearing history in settings empties it.
 */
public class FHistory extends Base {

    private VideoAdapter mAdapter;
    private AcsBox mBox;
    private AcsButton mPlayAll;
    private Bridge.Revent revent;

    /**
     * How many of the latest played videos are listed.
     */
    private static final int LIMIT = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new VideoAdapter(ctx);
        mAdapter.setType(VideoAdapter.TYPE_RECENT);
        revent = Bridge.getVideosHistory(new L<List<VideoBean>>() {
            @Override public void onStart() {}

            @Override public void onSuccess(List<VideoBean> items) {
                mPlayAll.setEnabled(items.size() > 0);
                if (items.size() > 0) mBox.hide();
                else mBox.setEmpty();
                mAdapter.setList(items);
            }

            @Override public void onError(String error) {
                mBox.setError(new AcsBox.OnRetryng() {
                    @Override public void onRetryng() {
                        mBox.setLoading();
                        revent.stop();
                        revent.start();
                    }
                });
            }
        }, LIMIT);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_videos, container, false);
        v.findViewById(R.id.ab_back).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.ab_title)).setText(R.string.title_history);
        mBox = (AcsBox) v.findViewById(R.id.box);
        mPlayAll = (AcsButton) v.findViewById(R.id.play_all);
        mPlayAll.setOnClickListener(this);

        RecyclerView mList = (RecyclerView) v.findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(ctx));
        mList.setAdapter(mAdapter);

        Analytics.ins().screen("History");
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
                Player.playAll(ctx, mAdapter.getVideos());
                break;
        }
    }
}

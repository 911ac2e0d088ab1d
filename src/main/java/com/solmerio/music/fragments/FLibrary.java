/*
 * Builds the library tab: a horizontal playlist row, a list of recently watched videos, shortcut
 * buttons to settings, playlists, favorites, history and login, and a login prompt for signed-out
 * users. The two adapters and their Bridge subscriptions are set up in onCreate and handed to
 * revent from the base class. onCreateView inflates and binds the layout once, then keeps
 * returning that same view.
 */
package com.solmerio.music.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.R;
import com.solmerio.music.activities.ALogin;
import com.solmerio.music.adapters.APlaylist;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Analytics;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Pref;

import java.util.List;

public class FLibrary extends Base {

    private APlaylist mAPlaylist;
    private VideoAdapter mAdapter;
    @BindView(R.id.login_cont) View mLoginCont;
    @BindView(R.id.list_playlists) RecyclerView mListPlaylists;
    @BindView(R.id.list) RecyclerView mListHistory;
    private View v;

    @OnClick(R.id.settings) void _settings(){ Nav.settings(ctx); }
    @OnClick(R.id.playlists) void _playlists(){ Nav.playlists(ctx); }
    @OnClick(R.id.favorites) void _favorites(){ Nav.favorites(ctx); }
    @OnClick(R.id.history) void _history(){ Nav.history(ctx); }
    @OnClick(R.id.login) void _login(){ ALogin.open(ctx); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(v == null) {
            mAPlaylist = new APlaylist(ctx);
            mAdapter = new VideoAdapter(ctx);
            mAdapter.setType(VideoAdapter.TYPE_RECENT);

            // The playlist row is made visible once a non-empty list arrives; an empty list leaves
            // its visibility as it was.
            revent(Bridge.getPlaylists(new LL<List<Playlist>>() {
                @Override public void onSuccess(List<Playlist> playlists) {
                    mAPlaylist.setItems(playlists);
                    if(playlists.size() > 0) mListPlaylists.setVisibility(View.VISIBLE);
                }
            }));

            // Passes 20 along with the callback, and each delivery replaces the whole history
            // list.
            revent(Bridge.getVideosHistory(new LL<List<VideoBean>>() {
                @Override public void onSuccess(List<VideoBean> videoBeans) {
                    mAdapter.setList(videoBeans);
                }
            }, 20));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the cached view is returned unchanged, the login prompt check below runs only on
        // the first inflation.
        if(this.v != null) return this.v;

        v = inflater.inflate(R.layout.f_library, container, false);
        ButterKnife.bind(this, v);

        mListPlaylists.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        mListPlaylists.setAdapter(mAPlaylist);

        mListHistory.setLayoutManager(new LinearLayoutManager(ctx));
        mListHistory.setAdapter(mAdapter);

        // The prompt is hidden for a logged-in user and shown otherwise.
        mLoginCont.setVisibility(Pref.ins(ctx).getUser().logged() ? View.GONE : View.VISIBLE);

        Analytics.ins().screen(Analytics.SCREEN_LIBRARY);
        return v;
    }

}

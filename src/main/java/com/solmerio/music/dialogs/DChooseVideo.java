/*
 * Full-screen dialog that lets the user pick one video from their history, shown as a two-column
 * grid. onCreate wires up the adapter, then asks Bridge for up to 20 history videos. The returned
 * Revent is started in onStart and stopped in onStop, which ties the request to the dialog being
 * visible. Picking an item passes it to the caller's listener and closes the dialog.
 */
package com.solmerio.music.dialogs;

import acs.utils.AcsBox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.R;
import com.solmerio.music.adapters.AChooseVideo;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.listeners.LVideo;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Util;

import java.util.List;

public class DChooseVideo extends Dialog {
    private Context ctx;

    @BindView(R.id.box) AcsBox mBox;
    @BindView(R.id.list) RecyclerView mList;

    private AChooseVideo adapter;
    private LVideo listener;
    private Bridge.Revent revent;

    public DChooseVideo(Context ctx, LVideo listener){
        super(ctx, Util.getThemeDialogFull(ctx));
        this.ctx = ctx;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.d_choose_video);
        ButterKnife.bind(this);

        adapter = new AChooseVideo(ctx);
        adapter.setListener(new LVideo() {
            // Forwards the chosen video to the caller before dismissing.
            @Override public void onVideo(VideoBean video) {
                listener.onVideo(video);
                dismiss();
            }
        });

        // onCreate runs before the first onStart, so revent is already assigned when onStart calls
        // start on it.
        revent = Bridge.getVideosHistory(new LL<List<VideoBean>>() {
            @Override public void onSuccess(List<VideoBean> videos) {
                // An empty history shows the box's error state. Its retry action closes the dialog
                // and opens the explore screen instead of reloading.
                if (videos.size() > 0) adapter.setItems(videos);
                else mBox.setError(new AcsBox.OnRetryng(){
                    @Override public void onRetryng() {
                        dismiss();
                        Nav.goExplore(ctx);
                    }
                });
            }
        }, 20);

        mList.setLayoutManager(new GridLayoutManager(ctx, 2));
        mList.setAdapter(adapter);
    }

    @Override
    protected void onStart(){ super.onStart(); revent.start(); }

    @Override
    protected void onStop(){ super.onStop(); revent.stop(); }

    @OnClick(R.id.ab_back) void _ab_back() { this.dismiss(); }
}

/*
 * Shows remote playlists (PlaylistBean) with a thumbnail and a title; tapping a row opens it
 * through Nav, and its dots button opens a popup menu. Two of the menu actions first fetch the
 * playlist's videos through Api behind a progress dialog, then either save them as a new local
 * Playlist through Bridge or play them all through Player; the third opens the playlist like a row
 * tap. loadPlaylistByID is the shared fetch step, and its callback runs only when the request
 * succeeds.
 */
package com.solmerio.music.adapters;

import acs.Toast;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solmerio.music.R;
import com.solmerio.music.controllers.Api;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.listeners.L;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.yt.PlaylistVideo;
import com.solmerio.music.models.yt.video.PlaylistBean;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Player;

import java.util.ArrayList;
import java.util.List;

public class APlaylistBean extends RecyclerView.Adapter<APlaylistBean.ViewHolder> {

    private Context ctx;
    private List<PlaylistBean> mItems;

    public APlaylistBean(Context ctx, List<PlaylistBean> items) {
        this.ctx = ctx;
        // Keeps the caller's list itself; setItems instead replaces it with a copy.
        mItems = items;
    }

    public void setItems(List<PlaylistBean> items) {
        this.mItems=new ArrayList<>(items);
        Log.i("ACS", "APlaylistBean.setItems(..: size: " + mItems.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlaylistBean item = mItems.get(position);
        Picasso.get()
                .load(item.thumb)
                .placeholder(R.drawable.ic_ph_artist)
                .error(R.drawable.ic_ph_artist)
                .into(holder.image);
        holder.title.setText(item.title);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.goPlaylistBean(ctx, item);
            }
        });
        // A new PopupMenu is built on each tap and anchored to the tapped dots view, so nothing
        // carries over between taps.
        holder.dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                PopupMenu popup = new PopupMenu(ctx, v);
                popup.getMenuInflater().inflate(R.menu.playlist_bean, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.save:
                                loadPlaylistByID(item.id, new LL<List<VideoBean>>() {
                                    @Override
                                    public void onSuccess(List<VideoBean> videoBeans) {
                                        // Creates the local playlist first, named after the remote
                                        // one, then adds the videos to the Playlist that
                                        // addPlaylist returns.
                                        Playlist pl = Bridge.addPlaylist(new Playlist(item.title));
                                        Bridge.addVideosPlaylist(pl, videoBeans);
                                        Toast.success(ctx, R.string.added_successfully);
                                    }
                                });
                                break;
                            case R.id.play_all:
                                loadPlaylistByID(item.id, new LL<List<VideoBean>>() {
                                    @Override
                                    public void onSuccess(List<VideoBean> videoBeans) {
                                        Player.playAll(ctx, videoBeans);
                                    }
                                });
                                break;
                            case R.id.go_to_playlist:
                                Nav.goPlaylistBean(ctx, item);
                                break;
                        }
                        // Returning true marks every click as handled, including ids that no case
                        // matches.
                        return true;

                    }
                });


                popup.show();
            }
        });
    }

    /**
     * Shows an indeterminate dialog that the user cannot cancel while the request runs, and
     * dismisses it in both outcomes. On error it shows a toast and never calls callback, so a
     * failed save or play does nothing more.
     */
    private void loadPlaylistByID(String playlistId, final L<List<VideoBean>> callback) {
        final ProgressDialog loading = ProgressDialog.show(ctx, "", ctx.getString(R.string.loading___), true);
        Api.getInstance().videosPlaylist(playlistId, null, new LL<PlaylistVideo>() {
            @Override
            public void onSuccess(PlaylistVideo playlistVideo) {
                loading.dismiss();
                // Converts the API response into VideoBean items before handing them to the
                // caller's callback.
                callback.onSuccess(VideoBean.getListFromResource(playlistVideo));
            }

            @Override
            public void onError(String error) {
                loading.dismiss();
                Toast.danger(ctx, R.string.was_error);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.row_playlist_bean, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected View card;
        protected ImageView image;
        protected TextView title;
        protected View dots;

        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            dots = itemView.findViewById(R.id.dots);
        }

    }

}

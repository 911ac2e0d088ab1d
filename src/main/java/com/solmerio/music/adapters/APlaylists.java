/*
 * Lists local playlists with a picture, a title and a song count, and lets each row be opened,
 * edited or removed. A tap goes to the listener set by setOnItemClickListener when there is one;
 * otherwise it opens the playlist through Nav after a short delay. The dots menu renames a
 * playlist through DPlaylistAdd or, after a DAlert confirmation, removes it through Bridge and
 * from the adapter's list. Mode only changes whether the dots button shows.
 */
package com.solmerio.music.adapters;

import acs.Toast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solmerio.music.R;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.dialogs.DAlert;
import com.solmerio.music.dialogs.DPlaylistAdd;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.utils.Nav;

import java.util.ArrayList;
import java.util.List;

public class APlaylists extends RecyclerView.Adapter<APlaylists.ViewHolder> {

    /**
     * DEFAULT keeps each row's menu button; ADD_TO_PLAYLIST hides it at bind.
     */
    public enum Mode {
        DEFAULT,
        ADD_TO_PLAYLIST
    }

    /**
     * Optional; when set, it receives taps instead of navigation.
     */
    private LL<Playlist> listener;
    private List<Playlist> mItems = new ArrayList<>();
    private Context ctx;
    private Activity activity;
    private Mode mode = Mode.DEFAULT;

    /**
     * Only this constructor sets activity, which the default tap uses for navigation; with the Context
     * constructor activity stays null.
     */
    public APlaylists(Activity ctx) {
        this.ctx = ctx;
        this.activity = ctx;
    }

    public APlaylists(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Keeps the caller's list itself, so a removal made from the menu also removes the playlist
     * from the caller's list.
     */
    public void setItems(List<Playlist> playlists) {
        this.mItems = playlists;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; only rows bound after this call see the new mode.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnItemClickListener(LL<Playlist> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Playlist pl = mItems.get(position);
        // With no thumb, the placeholder is set directly and no load starts.
        if (pl.thumb == null) {
            holder.image.setImageResource(R.drawable.ph_playlist);
        } else {
            Picasso.get()
                    .load(pl.thumb)
                    .placeholder(R.drawable.ph_playlist)
                    .error(R.drawable.ph_playlist)
                    .into(holder.image);
        }
        holder.title.setText(pl.title);
        holder.subtitle.setText(ctx.getString(R.string.x_songs, pl.total));
        // In ADD_TO_PLAYLIST mode the row offers no menu, so its playlist cannot be edited or
        // removed from this list.
        if (mode == Mode.ADD_TO_PLAYLIST) {
            holder.dots.setVisibility(View.GONE);
        }

        setButtonEvents(position, holder, pl);
    }

    private void setButtonEvents(final int position, final ViewHolder holder, final Playlist pl) {
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {

                    // The Handler is created on the click's thread, the main thread, and runs the
                    // navigation 80 ms later. This path uses activity, which only the Activity
                    // constructor sets.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Nav.playlist(activity, pl);
                        }
                    }, 80);

                } else {
                    // With a listener set, the tap never navigates; the listener decides what
                    // happens.
                    listener.onSuccess(pl);
                }
            }
        });

        holder.dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(ctx, v);
                popup.getMenuInflater().inflate(R.menu.playlist, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.editar:
                                // DPlaylistAdd hands back the edited playlist; only its title is
                                // copied into the object this row shows.
                                DPlaylistAdd.update(ctx, pl, new LL<Playlist>() {
                                    @Override
                                    public void onSuccess(Playlist playlist) {
                                        pl.title = playlist.title;
                                        // The bound position goes stale after earlier removals, so
                                        // the row is found again, as remove does.
                                        notifyItemChanged(mItems.indexOf(pl));
                                    }
                                });
                                break;
                            case R.id.remove:
                                new DAlert(ctx)
                                        .title(R.string.remove_playlist)
                                        .subtitle(R.string.want_remove_x, pl.title)
                                        .confirm(R.string.remove)
                                        .onConfirm(new DAlert.OnResultListener() {
                                            @Override
                                            public void onResult() {
                                                // Removes the stored playlist first, then the row;
                                                // the success toast shows even when the row was no
                                                // longer in the list.
                                                Bridge.removePlaylist(pl);
                                                // the bound position goes stale after earlier removals
                                                int index = mItems.indexOf(pl);
                                                if (index != -1) {
                                                    mItems.remove(index);
                                                    notifyItemRemoved(index);
                                                }
                                                Toast.success(ctx, R.string.removed_successfully);
                                            }
                                        })
                                        .show();
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.r_playlist, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected View card;
        protected ImageView image;
        protected TextView title;
        protected TextView subtitle;
        protected View dots;

        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            dots = itemView.findViewById(R.id.dots);
        }

    }

}

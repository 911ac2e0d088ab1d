/*
 * Lists saved playlists as rows with a picture, a title and a song count, and opens the playlist
 * through Nav when a row is tapped. Items come from the list constructor, which keeps the caller's
 * list, or from setItems, which copies it and redraws every row.
 */
package com.solmerio.music.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solmerio.music.R;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.utils.Nav;

import java.util.ArrayList;
import java.util.List;

public class APlaylist extends RecyclerView.Adapter<APlaylist.ViewHolder> {

    private Activity ctx;
    private List<Playlist> mItems;

    public APlaylist(Activity ctx) {
        this.ctx = ctx;
        // Starts with an empty list, so getItemCount returns zero until setItems is called.
        mItems = new ArrayList<>();
    }

    public APlaylist(Activity ctx, List<Playlist> items) {
        this.ctx = ctx;
        // The caller's list is used as is, so changes to it appear on the next refresh.
        mItems = items;
    }

    public void setItems(List<Playlist> playlists) {
        // After this call the adapter no longer shares any list with the caller, including one
        // given to the list constructor.
        mItems = new ArrayList<>(playlists);
        Log.i("ACS", "APlaylist.setItems(..: size: " + mItems.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Playlist item = mItems.get(position);

        // With a null or empty thumb no load is started; a recycled row's pending load is
        // cancelled and the placeholder replaces its picture.
        if (item.thumb != null && !item.thumb.isEmpty()) {
            Picasso.get()
                    .load(item.thumb)
                    .placeholder(R.drawable.ph_playlist)
                    .error(R.drawable.ph_playlist)
                    .into(holder.image);
        } else {
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.ph_playlist);
        }
        holder.title.setText(item.title);
        // The x_songs string is formatted with the total; for example, a total of 12 fills its
        // placeholder with 12.
        holder.total.setText(ctx.getString(R.string.x_songs, item.total));
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final per bind, so the click opens the playlist the row shows now, even
                // after the holder is recycled.
                Nav.playlist(ctx, item);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.row_playlist2, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected View card;
        protected ImageView image;
        protected TextView title;
        protected TextView total;
        protected View dots;

        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            total = itemView.findViewById(R.id.total);
            dots = itemView.findViewById(R.id.dots);
        }

    }

}

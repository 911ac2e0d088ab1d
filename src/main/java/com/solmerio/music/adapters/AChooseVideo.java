/*
 * Turns a list of videos into tappable cards, each showing a title and a thumbnail, and reports
 * the tapped video to a single listener. setItems replaces the whole list and redraws it.
 * onCreateViewHolder inflates a card, and the ViewHolder looks up its views once; onBindViewHolder
 * then fills those views for a position and attaches the click handler.
 */
package com.solmerio.music.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solmerio.music.R;
import com.solmerio.music.listeners.LVideo;
import com.solmerio.music.models.yt.video.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Video cards to pick from; a tap hands the card's video to the listener.
 */
public class AChooseVideo extends RecyclerView.Adapter<AChooseVideo.ViewHolder> {

    private Context ctx;
    private List<VideoBean> mItems = new ArrayList<>();
    private LVideo listener;

    public AChooseVideo(Context ctx) {
        this.ctx = ctx;
    }

    public void setListener(LVideo listener) {
        this.listener = listener;
    }

    public void setItems(List<VideoBean> items) {
        // The given list is copied, so later changes to the caller's list do not appear until
        // setItems is called again; a null list throws here.
        mItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int position) {
        final VideoBean item = mItems.get(position);
        vh.title.setText(item.title);
        // The placeholder shows while the thumbnail loads and stays if the load fails.
        Picasso.get().load(item.thumb)
                .placeholder(R.drawable.ph_track)
                .error(R.drawable.ph_track)
                .into(vh.thumb);
        // Each bind attaches a fresh handler holding that position's item, so a recycled card
        // drops its old handler and reports the video it now shows.
        vh.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still gets
                // taps; with none set, a tap does nothing.
                if (listener != null) listener.onVideo(item);
            }
        });
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup vg, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_choose_video, vg, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected View card;
        protected ImageView thumb;
        protected TextView title;

        public ViewHolder(View v) {
            super(v);
            card = v.findViewById(R.id.card);
            thumb = v.findViewById(R.id.thumb);
            title = v.findViewById(R.id.title);
        }
    }

}

/*
 * Shows a list of ChannelBean items as rows, each with a title and a thumbnail loaded through
 * Picasso, and opens the channel through Nav when a row's card is tapped. The adapter keeps its
 * own copy of the list, made in the constructor and again in setItems, so later changes to the
 * caller's list do not reach it until setItems is called again.
 */
package com.solmerio.music.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solmerio.music.R;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.utils.Nav;

import java.util.ArrayList;
import java.util.List;

public class AChannelBean extends RecyclerView.Adapter<AChannelBean.ViewHolder> {

    private List<ChannelBean> mItems;
    private Context ctx;

    /**
     * Package-private, so only code in the adapters package can create it; items must not be null,
     * since the copy reads it at once.
     */
    AChannelBean(Context ctx, List<ChannelBean> items) {
        this.ctx = ctx;
        mItems = new ArrayList<>(items);
    }


    public void setItems(List<ChannelBean> items) {
        this.mItems = new ArrayList<>(items);
        Log.i("ACS", "AChannelBean.setItems(..: size: " + mItems.size());
        // Redraws every row, since the list is swapped as a whole rather than compared item by
        // item.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChannelBean item = mItems.get(position);
        // The artist placeholder shows while loading and stays if the thumbnail fails; Picasso
        // also cancels any earlier load into this recycled ImageView.
        Picasso.get()
                .load(item.thumb)
                .placeholder(R.drawable.ic_ph_artist)
                .error(R.drawable.ic_ph_artist)
                .into(holder.image);
        holder.title.setText(item.title);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.goChannel(ctx, item);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.row_channel_bean, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected View card;
        protected ImageView image;
        protected TextView title;
        protected View dots;

        /**
         * Looks up the row views once, so binding does not search the layout again for each item.
         */
        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            dots = itemView.findViewById(R.id.dots);
        }

    }

}

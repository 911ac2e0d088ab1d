/*
 * Lists artists as rows with an image, a name and a dots menu, with ad rows mixed in. setItems
 * copies the artists and inserts Artist(true) placeholders at fixed indices, depending on how many
 * artists there were. getItemViewType marks those placeholders so that onCreateViewHolder builds
 * an AdHolder for them, and onBindViewHolder leaves them alone. Tapping a normal row opens the
 * artist after a short delay, and the dots menu offers sharing.
 */
package com.solmerio.music.adapters;

import android.app.Activity;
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

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.solmerio.music.R;
import com.solmerio.music.models.Artist;
import com.solmerio.music.utils.Ad;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AdapterArtists extends RecyclerView.Adapter<AdapterArtists.ViewHolder> {

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_AD = 1;

    private Activity ctx;
    private List<Artist> mItems = new ArrayList<>();


    public AdapterArtists(Activity ctx)  {
        this.ctx = ctx;
    }

    public void setItems(List<Artist> items) {
        mItems.clear();
        mItems.addAll(items);

        // size is the count before any ad is inserted, so the thresholds use the original count
        // while each insert shifts later items. With 20 artists, ads go to 3 and then 15 (the 15
        // counts the first ad), giving 22 rows. With exactly 3 artists no ad is added.
        int size = mItems.size();
        if(size > 3)
            mItems.add(3, new Artist(true));
        if(size > 15)
            mItems.add(15, new Artist(true));
        if(size > 30)
            mItems.add(30, new Artist(true));
        if(size > 50)
            mItems.add(50, new Artist(true));

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder entries report isAd, which selects the ad layout in onCreateViewHolder.
        return mItems.get(position).isAd() ? TYPE_AD : TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        Artist item = mItems.get(position);
        // Ad rows have no title, image or listeners to set.
        if(item.isAd()) return;
        Picasso.get().load(item.getImage())
                .placeholder(R.drawable.ic_ph_artist)
                .error(R.drawable.ic_ph_artist)
                .into(vh.image);
        vh.title.setText(item.getName());
        // Listeners are set again on every bind because holders are recycled and must capture the
        // artist now shown.
        setButtonEvents(position, vh, item);
    }

    private void setButtonEvents(int position, ViewHolder vh, Artist artist){
        vh.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation is posted 80 ms later on the looper of the thread that handles the
                // click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Nav.artist(ctx, artist);
                    }
                }, 80);
            }
        });
        vh.dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the tapped dots view.
                PopupMenu menu = new PopupMenu(ctx, v);
                menu.getMenuInflater().inflate(R.menu.artist, menu.getMenu());
                menu .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        switch (id) {
                            // Share is the only handled item; returning true marks any selection
                            // as consumed.
                            case R.id.share:
                                Util.shareArtist(ctx, artist.getName());
                                break;
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });

    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup vg, int viewType) {
        ViewHolder holder;
        if(viewType == TYPE_AD) {
            // Ad.getAdView may return null; the row is then an empty View with nothing to show.
            AdView adView = Ad.getAdView(ctx);
            if(adView == null)
                holder = new AdHolder(new View(ctx));
            else {
                // The row_ad root is cast to ViewGroup so that the ad view can be added into it.
                ViewGroup v = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.row_ad, vg, false);
                v.addView(adView);
                holder = new AdHolder(v);
            }
        }
        else {
            holder = new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.r_artist, vg, false));
        }

        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected View card;
        protected TextView title;
        protected ImageView image;
        protected View dots;

        public ViewHolder(View v) {
            super(v);
            card = v.findViewById(R.id.card);
            image =  v.findViewById(R.id.image);
            title =  v.findViewById(R.id.title);
            dots =  v.findViewById(R.id.dots);
        }
    }

    /**
     * Subclasses ViewHolder so it can be returned as this adapter's holder type; it adds nothing
     * of its own.
     */
    public class AdHolder extends ViewHolder {

        public AdHolder(View itemView) {
            super(itemView);
        }
    }

}

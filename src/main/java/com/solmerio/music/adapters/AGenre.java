/*
 * Shows genres as cards with a name and a picture, and once the picture loads, a colour picked
 * from it by Palette replaces the grey card background. The list comes either whole, through a
 * constructor or setItems, or filtered through setItemsHome, which keeps only a fixed set of genre
 * names. A card tap hands the genre to Nav.genre with the Activity given at construction.
 */
package com.solmerio.music.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solmerio.music.R;
import com.solmerio.music.models.Genre;
import com.solmerio.music.utils.Nav;

import java.util.ArrayList;
import java.util.List;

public class AGenre extends RecyclerView.Adapter<AGenre.ViewHolder> {

    private Activity ctx;
    /**
     * Starts empty, so the one-argument constructor gives an adapter with zero rows until items
     * are set.
     */
    private List<Genre> mItems = new ArrayList<>();

    public AGenre(Activity ctx) {
        this.ctx = ctx;
    }

    public AGenre(Activity ctx, List<Genre> genres) {
        this.ctx = ctx;
        // Keeps the caller's list itself, not a copy, so later changes to it show on the next
        // refresh; setItems does the same.
        mItems = genres;
    }

    public void setItems(List<Genre> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the list with only the six names in the cases, in input order and with duplicates
     * kept; for example, names Rock, Anime, Dance give two rows, Anime then Dance. Matching is
     * exact and case-sensitive, and getName() must not return null, since a switch on a null
     * String throws NullPointerException.
     */
    public void setItemsHome(List<Genre> items) {
        mItems=new ArrayList<>();
        for (Genre item : items) {
            switch (item.getName()) {
                default:
                    continue;
                case "Anime":
                case "R&B":
                case "Dance":
                case "Alternativo":
                case "Baladas":
                case "Reggaeton":
                    mItems.add(item);
                    break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Genre genre = mItems.get(position);
        holder.title.setText(genre.getName());
        // A recycled card starts again from the layout's colour until its own image colours it.
        holder.card.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.grey));
        Picasso.get()
                .load(genre.getImage())
                .error(R.drawable.ph_browse)
                .placeholder(R.drawable.ph_browse)
                .into(holder.image, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Runs only after a successful load, when the ImageView holds the loaded
                        // image; the cast expects that drawable to be a BitmapDrawable.
                        Bitmap bitmap = ((BitmapDrawable) holder.image.getDrawable()).getBitmap();
                        // Any exception while building or generating the palette is dropped,
                        // leaving the grey colour set at bind.
                        try {
                            new Palette.Builder(bitmap)
                                    .generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(@NonNull Palette palette) {
                                            // Prefers the vibrant swatch and falls back to the
                                            // muted one; if neither exists the card keeps the
                                            // layout's colour set at bind.
                                            Palette.Swatch vibrant = palette.getVibrantSwatch();
                                            if (vibrant != null) {
                                                holder.card.setCardBackgroundColor(vibrant.getRgb());
                                            } else {
                                                Palette.Swatch muted = palette.getMutedSwatch();
                                                if (muted != null) {
                                                    holder.card.setCardBackgroundColor(muted.getRgb());
                                                }
                                            }
                                        }
                                    });
                        } catch (Exception ignored) {
                        }
                    }

                    // On a failed load the error drawable shows and the card stays grey.
                    @Override
                    public void onError(Exception e) {
                    }
                });

        setButtonEvents(position, holder, genre);
    }

    /**
     * The genre is captured at each bind, so a recycled card navigates to the genre it currently
     * shows.
     */
    private void setButtonEvents(int position, final ViewHolder holder, final Genre genre) {
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.genre(ctx, genre);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.r_genre, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected CardView card;
        protected ImageView image;
        protected TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }

    }

}

/*
 * Shows search suggestions as rows with the query text and an icon that tells remote suggestions
 * apart from local history entries, and passes a tapped Search to the callback given at
 * construction. setItems replaces the list with the caller's own list, and addItems appends to
 * whichever list is held.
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

import com.solmerio.music.R;
import com.solmerio.music.listeners.L;
import com.solmerio.music.models.Search;

import java.util.ArrayList;
import java.util.List;

public class ASearch extends RecyclerView.Adapter<ASearch.ViewHolder> {

    private Context ctx;
    /**
     * Starts as an empty mutable list, so addItems works before any setItems.
     */
    private List<Search> mItems = new ArrayList<>();
    private L<Search> callback;

    public ASearch(Context ctx, L<Search> callback) {
        this.ctx = ctx;
        this.callback = callback;
    }

    public void setItems(List<Search> searches) {
        this.mItems = searches;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list, which after setItems is the caller's list, so the caller's list
     * grows too; every row is then redrawn.
     */
    public void addItems(List<Search> searches) {
        this.mItems.addAll(searches);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Search search = mItems.get(position);
        holder.query.setText(search.getQuery());
        // Remote searches get the plain search icon; all others get the history icon.
        holder.icon.setImageResource(search.isRemote() ? R.drawable.ic_search : R.drawable.ic_search_history);

        setButtonEvents(holder, search);
    }

    private void setButtonEvents(final ViewHolder holder, final Search search) {
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback, taps do nothing.
                if (callback != null) {
                    callback.onSuccess(search);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.row_search, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected View card;
        protected TextView query;
        protected ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            icon = itemView.findViewById(R.id.icon);
            query = itemView.findViewById(R.id.query);
        }

    }

}

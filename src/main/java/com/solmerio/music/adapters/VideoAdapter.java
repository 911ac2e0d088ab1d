/*
 * Feeds a RecyclerView from one list of VideoBean rows, where each row's own type field picks its
 * view: a video, an ad, a loading row, or a nested horizontal strip of channels or playlists.
 * setList and addList mix ad and strip rows in among the videos, so any index into items may land
 * on a row that is not a video. A separate adapter-wide mode, set by setType, controls how video
 * rows bind and which popup menu they open. Binding near the end of the list asks the load-more
 * listener for more rows, and the isLoading flag keeps it from asking again until the list is
 * refreshed.
 */
package com.solmerio.music.adapters;

import acs.Toast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solmerio.music.R;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.dialogs.DPlaylists;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.PlaylistBean;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.services.SPlayer;
import com.solmerio.music.utils.Ad;
import com.solmerio.music.utils.Developer;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Player;
import com.solmerio.music.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    /**
     * These values are used both as per-row types (VideoBean.type, returned by getItemViewType)
     * and as the adapter-wide mode in the type field, so one constant can mean different things in
     * each role.
     */
    public static final int TYPE_DEFAULT          = 0;
    public static final int TYPE_PLAY_QUEUE       = 1;
    public static final int TYPE_FAVORITE_VIDEO   = 2;
    public static final int TYPE_SUGGEST_LIST     = 3;
    public static final int TYPE_PLAYLIST         = 4;
    public static final int TYPE_RECENT           = 5;

    private Context ctx;
    private OnClickItemListener listener;
    
    private List<VideoBean> items           = new ArrayList<>();
    private List<ChannelBean> itemsChannels = new ArrayList<>();
    private List<PlaylistBean> itemsPlaylists = new ArrayList<>();

    private Intent serviceIntent;
    /**
     * num_layout picks the video row layout in onCreateViewHolder: 1 is horizontal, 2 is
     * horizontal mini, and any other value is the default r_video layout.
     */
    private int type, num_layout = 0;
    public boolean isLoading;
    private boolean isMoreDataAvailable, show_ads = true;

    /**
     * Index where the first ad row goes in setList and addList. The insert happens only when the
     * list already holds at least this many rows.
     */
    private int firstAdIndex = 3;
    private OnLoadMoreListener loadMoreListener;
    private OnFirstColorListener onFirstColorListener;
    private OnClickMenuListener onClickMenuListener;
    private OnClickRemoveFromPlaylistListener onClickRemoveFromPlaylistListener;

    public VideoAdapter(Context ctx) {
        this.ctx = ctx;
        type = TYPE_DEFAULT;

        this.isLoading = false;
        isMoreDataAvailable = true;
    }

    public void setNum_layout(int num_layout) {
        this.num_layout = num_layout;
    }

    public void setShow_ads(boolean show_ads) {
        this.show_ads = show_ads;
    }

    @Override
    public void onBindViewHolder(VideoAdapter.ViewHolder vh, int position) {
        // Load-more fires once the bound position is within the last five rows. For example, with
        // 30 rows, binding position 25 triggers it. isLoading then blocks more calls until
        // notifyDataChanged or removeLoading clears it.
        if ((position >= getItemCount()-5) && isMoreDataAvailable && !isLoading && null != loadMoreListener) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // Ad and loading rows bind nothing here. Their views are complete once created.
        switch (getItemViewType(position)) {
            case TYPE_DEFAULT:
                vh.bindType(items.get(position));
                break;
            // A new child adapter is built on every bind, so the strip always shows the current
            // itemsChannels or itemsPlaylists list.
            case TYPE_SUGGEST_LIST:
                ((ListHolder) vh).bind(ctx.getString(R.string.channels), new AChannelBean(ctx, itemsChannels));
                break;
            case TYPE_PLAYLIST:
                ((ListHolder) vh).bind(ctx.getString(R.string.playlists), new APlaylistBean(ctx, itemsPlaylists));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setFirstAdIndex(int index) {
        this.firstAdIndex = index;
    }

    public void setItemsChannels(List<ChannelBean> items) {
        itemsChannels = items;
    }

    public void setItemsPlaylists(List<PlaylistBean> itemsPlaylists) {
        this.itemsPlaylists = itemsPlaylists;
    }

    /**
     * Replaces all rows, then inserts ad and strip rows in a fixed order, and later inserts shift
     * earlier ones. Example: 10 videos with firstAdIndex 3 gives an ad at 3 (11 rows). The channel
     * strip at 2 pushes the ad to 4 (12 rows), and the playlist strip at 6 lands just before the
     * fifth video.
     */
    public void setList(List<VideoBean> list) {
        items.clear();
        items.addAll(list);
        if (show_ads) {
            if (items.size() >= firstAdIndex) items.add(firstAdIndex, new VideoBean(TYPE_FAVORITE_VIDEO));
            // Each size check counts rows already inserted, so after the first ad, 39 videos are
            // enough to also get the ads at 20 and 35.
            if (items.size() >= 40) items.add(20, new VideoBean(TYPE_FAVORITE_VIDEO));
            if (items.size() >= 40) items.add(35, new VideoBean(TYPE_FAVORITE_VIDEO));
        }

        // Strip rows are added only when their list is non-empty, so setItemsChannels and
        // setItemsPlaylists must be called before setList for the strips to appear.
        if (items.size() > 2 && itemsChannels.size() > 0) {
            items.add(2, new VideoBean(TYPE_SUGGEST_LIST));
        }

        if (items.size() > 6 && itemsPlaylists.size() > 0) {
            items.add(6, new VideoBean(TYPE_PLAYLIST));
        }

        notifyDataChanged();
    }

    /**
     * Ad rows are inserted into the caller's list itself before it is appended. Their indexes
     * count from the start of that batch, not the whole adapter, and the strip rows are never
     * added here.
     */
    public void addList(List<VideoBean> list) {
        if (show_ads) {
            if (list.size() >= firstAdIndex) list.add(firstAdIndex, new VideoBean(TYPE_FAVORITE_VIDEO));
            if (list.size() >= 40) list.add(20, new VideoBean(TYPE_FAVORITE_VIDEO));
            if (list.size() >= 40) list.add(35, new VideoBean(TYPE_FAVORITE_VIDEO));
        }

        items.addAll(list);

        notifyDataChanged();
    }

    public void addItem(VideoBean vi) {
        items.add(vi);

        // Only the new last position is announced. isLoading is left unchanged.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Appends a TYPE_PLAY_QUEUE row, which onCreateViewHolder shows with the video_row_load
     * layout.
     */
    public void setLoading() {
        addItem(new VideoBean(TYPE_PLAY_QUEUE));
    }

    /**
     * Drops whatever row is last, but only while isLoading is true, and then clears the flag.
     */
    public void removeLoading() {
        if (isLoading) {
            items.remove(items.size() - 1);

            isLoading = false;
        }
    }

    /**
     * Returns only TYPE_DEFAULT rows, so ad, loading and strip rows never reach the player. Each
     * skipped row is logged.
     */
    public List<VideoBean> getVideos() {
        List<VideoBean> videos = new ArrayList<>();
        for (VideoBean video : items) {
            if (video.type == TYPE_DEFAULT) {
                videos.add(video);
            } else {
                Log.e("ACS.Adapter", "No es video, type: " + video.type);
            }
        }

        return videos;
    }

    @NonNull
    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup vg, int viewType) {
        switch (viewType) {
            case TYPE_PLAY_QUEUE:
                return new LoadHolder(LayoutInflater.from(ctx).inflate(R.layout.video_row_load, vg, false));
            case TYPE_FAVORITE_VIDEO:
                // If no ad view is available, an empty View stands in, so the ad row still has a
                // holder and takes no visible space.
                AdView adView = Ad.getAdView(ctx);
                if (adView == null) return new LoadHolder(new View(ctx));
                ViewGroup adRow = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.row_ad, vg, false);
                adRow.addView(adView);
                return new LoadHolder(adRow);
            case TYPE_SUGGEST_LIST:
                return new ListHolder(LayoutInflater.from(ctx).inflate(R.layout.r_video_type_list, vg, false));
            case TYPE_PLAYLIST:
                return new ListHolder(LayoutInflater.from(ctx).inflate(R.layout.r_video_type_list, vg, false));
            default:
                // Every other view type, including TYPE_DEFAULT, falls through to a video row,
                // whose layout depends on num_layout.
                switch (num_layout) {
                    case 1:
                        return new VideoHolder(LayoutInflater.from(ctx).inflate(R.layout.r_video_horizontal, vg, false));
                    case 2:
                        return new VideoHolder(LayoutInflater.from(ctx).inflate(R.layout.r_video_horizontal_mini, vg, false));
                    default:
                        return new VideoHolder(LayoutInflater.from(ctx).inflate(R.layout.r_video, vg, false));
                }
        }
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setOnFirstColorListener(OnFirstColorListener listener) {
        this.onFirstColorListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The position is captured at bind time. The menu actions later use it to index items
     * directly.
     */
    private void typeDefault(VideoHolder vh, int position) {
        vh.moreOption.setOnClickListener(new MoreOptionClickListener(vh, position));
        vh.favorite.setVisibility(View.GONE);
    }

    private void typePlayQueue(VideoHolder vh, int position) {
        vh.moreOption.setVisibility(View.GONE);
        vh.favorite.setVisibility(View.GONE);
    }

    private void updateIcon(VideoHolder holder) {
    }

    /**
     * The view type is read straight from the row's bean, which is why onCreateViewHolder switches
     * on the same constants.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Clearing isLoading here lets the next bind near the end of the list trigger another
        // load-more.
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnClickMenuListener(OnClickMenuListener onClickMenuListener) {
        this.onClickMenuListener = onClickMenuListener;
    }

    public void setOnClickRemoveFromPlaylistListener(OnClickRemoveFromPlaylistListener listener) {
        this.onClickRemoveFromPlaylistListener = listener;
    }

    /**
     * Looks up its views by id from whichever layout it was inflated with. LoadHolder reuses this
     * constructor on ad and loading rows, where these fields may come back null.
     */
    class VideoHolder extends ViewHolder {

        ImageView thumb, moreOption, favorite;
        TextView title, descript;

        VideoHolder(View v) {
            super(v);

            descript = v.findViewById(R.id.tv_video_descript);
            favorite = v.findViewById(R.id.iv_add_to_playlist);
            moreOption = v.findViewById(R.id.iv_more_video_option);
            thumb = v.findViewById(R.id.iv_video_thumb);
            title = v.findViewById(R.id.tv_video_title);
        }

        /**
         * Sets the text, loads the thumbnail, applies the adapter-wide mode, and installs the row
         * click handler. Null title or channel fields leave the recycled view's previous text in
         * place.
         */
        @Override
        public void bindType(VideoBean bean) {
            if (bean.title != null) title.setText(bean.title);
            if (bean.channel != null) descript.setText(bean.channel.title);

            Picasso.get()
                    .load(bean.thumb)
                    .placeholder(R.drawable.ph_track)
                    .error(R.drawable.ph_track)
                    .into(thumb, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Only the row at adapter position 0 reports a color, and only after
                            // its thumbnail has loaded.
                            if (getAdapterPosition() == 0) {
                                if (onFirstColorListener != null) {
                                    // The image is read back from the ImageView, which holds the
                                    // loaded bitmap once Picasso's success callback runs.
                                    Bitmap bitmap = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
                                    try {
                                        new Palette.Builder(bitmap)
                                                .generate(new Palette.PaletteAsyncListener() {
                                                    @Override
                                                    public void onGenerated(@NonNull Palette palette) {
                                                        // Palette runs asynchronously and prefers the
                                                        // vibrant swatch, falling back to the muted one. If
                                                        // both are missing, the listener is never called.
                                                        Palette.Swatch swatch = palette.getVibrantSwatch();
                                                        if (swatch != null) {
                                                            onFirstColorListener.onFirstColor(swatch.getRgb());
                                                        } else {
                                                            swatch = palette.getMutedSwatch();
                                                            if (swatch != null)
                                                                onFirstColorListener.onFirstColor(swatch.getRgb());
                                                        }
                                                    }
                                                });
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {}
                    });

            // Switches on the adapter-wide mode, not the row's type. Every mode except
            // TYPE_PLAY_QUEUE gets the default menu setup.
            switch (type) {
                case TYPE_PLAY_QUEUE:
                    typePlayQueue(this, getAdapterPosition());
                    break;
                case TYPE_DEFAULT:
                default:
                    typeDefault(this, getAdapterPosition());
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener receives the full items list, including non-video rows,
                        // along with the adapter position, so callers must check each row's type.
                        listener.onClick(items, getAdapterPosition());
                    } else {
                        // Without a listener, playback starts from this bean within the filtered
                        // video list, and an interstitial ad is shown after playback begins.
                        Player.playAll(ctx, getVideos(), bean);

                        Ad.ins(ctx).showInterstitial();
                    }
                }
            });
        }

    }

    /**
     * Holder for ad and loading rows. onBindViewHolder never calls bindType on it.
     */
    public class LoadHolder extends VideoHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Common base so onCreateViewHolder can return video, list and load holders through one type.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }

        abstract public void bindType(VideoBean item);

    }

    /**
     * Hosts one horizontal nested RecyclerView for the channel or playlist strip. The inherited
     * bindType does nothing, and bind is called directly instead.
     */
    class ListHolder extends ViewHolder {

        TextView title;
        RecyclerView list;

        ListHolder(View v) {
            super(v);

            title = v.findViewById(R.id.title);
            list = v.findViewById(R.id.list);
        }

        public void bind(String title, RecyclerView.Adapter adapter) {
            this.title.setText(title);

            // A new layout manager is set on every bind, so a recycled row does not keep a manager
            // tied to its previous adapter.
            list.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(adapter);
        }

        @Override
        public void bindType(VideoBean item) {
        }

    }

    /**
     * Opens the popup menu for one video row. Its actions use the position stored when the row was
     * bound.
     */
    private class MoreOptionClickListener implements View.OnClickListener {

        final VideoHolder holder; final int pos;

        MoreOptionClickListener(VideoHolder holder, int pos) {
            this.holder = holder;  this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            PopupMenu menu = new PopupMenu(ctx, holder.moreOption);
            // The menu set depends on the adapter-wide mode. TYPE_FAVORITE_VIDEO gets the favorite
            // menu, and every other mode gets the video menu.
            if (type == TYPE_FAVORITE_VIDEO) {
                menu.getMenuInflater().inflate(R.menu.item_favorite_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new FavoriteMenuItemClickListener());
            } else {
                menu.getMenuInflater().inflate(R.menu.item_video_menu, menu.getMenu());
                // In playlist mode, the add-to-playlist entry keeps its id but is relabelled, and
                // the handler below turns it into a removal.
                if (type == TYPE_PLAYLIST) {
                    menu.getMenu().findItem(R.id.add_to_playlist).setTitle(R.string.remove_from_playlist);
                }
                menu.setOnMenuItemClickListener(new VideoMenuItemClickListener());
            }
            menu.show();
        }

        class VideoMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        Player.minimize();
                        Util.shareVideo(ctx, items.get(pos).title);
                        break;

                    case R.id.play_now:
                        Player.playAll(ctx, getVideos(), items.get(pos));
                        break;

                    case R.id.add_to_play_queue:
                        Player.addQueue(items.get(pos));
                        break;

                    case R.id.add_to_favorite:
                        Bridge.addVideoFavorite(items.get(pos));
                        Toast.success(ctx, R.string.added_successfully);
                        break;

                    case R.id.add_to_playlist:
                        // The remove listener is told first, while pos still points at the row
                        // being removed. The row is then dropped locally and the adapter
                        // refreshed.
                        if (type == TYPE_PLAYLIST) {
                            if (onClickRemoveFromPlaylistListener != null)
                                onClickRemoveFromPlaylistListener.onClickRemoveFromPlaylist(items.get(pos), pos);
                            items.remove(pos);
                            notifyDataChanged();
                            Toast.success(ctx, R.string.removed_successfully);
                        } else {
                            DPlaylists.open(ctx, items.get(pos));
                        }
                        break;

                    case R.id.go_to_channel:
                        Player.minimize();
                        Nav.goChannel(ctx, items.get(pos).channel);
                        break;
                }

                // After any menu choice, including ids not handled above, the outer listener is
                // told which item was picked and in which mode.
                if (onClickMenuListener != null) {
                    onClickMenuListener.onMenuItemClick(item, type);
                }

                return true;
            }
        }

        class FavoriteMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add_to_play:
                        // Queueing happens only if the player service is already running.
                        // Otherwise the choice does nothing beyond notifying the menu listener.
                        if (Developer.isRunningService(ctx, SPlayer.class)) {
                            // One Intent is created lazily and reused. Each use resets its action
                            // and replaces the VIDEO_DATA extra before starting the service.
                            if (serviceIntent == null) serviceIntent = new Intent(ctx, SPlayer.class);

                            serviceIntent.setAction(SPlayer.ADDQUEUE);
                            serviceIntent.putExtra("VIDEO_DATA", items.get(pos));
                            ctx.startService(serviceIntent);
                        }
                        break;
                    case R.id.delete_from_favorite:
                        Bridge.removeFavorite(items.get(pos));
                        items.remove(pos);
                        // This calls notifyDataSetChanged directly rather than notifyDataChanged,
                        // so isLoading keeps its current value.
                        VideoAdapter.this.notifyDataSetChanged();
                        Toast.success(ctx, R.string.removed_successfully);
                        break;
                }

                if (onClickMenuListener != null) {
                    onClickMenuListener.onMenuItemClick(item, type);
                }

                return true;
            }
        }

    }

    /**
     * Called from onBindViewHolder when the end of the list is near. The implementer should finish
     * with setList, addList or removeLoading so isLoading is cleared.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives the removed video and its index before the adapter removes the row.
     */
    public interface OnClickRemoveFromPlaylistListener {
        public void onClickRemoveFromPlaylist(VideoBean vb, int pos);
    }

    public interface OnClickItemListener {
        void onClick(List<VideoBean> videos, int position);
    }

    public interface OnFirstColorListener {
        public void onFirstColor(int color);
    }

    public interface OnClickMenuListener {
        public void onMenuItemClick(MenuItem item, int type);
    }

}

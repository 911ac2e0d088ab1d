package com.solmerio.music.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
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
import com.solmerio.music.models.Message;
import com.solmerio.music.utils.Me;
import com.solmerio.music.utils.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat rows, one look per Message type: a user's message with the nick in the user's colour, an
 * admin notice, or a video card that plays the video when tapped. A long press opens the row menu
 * (mention, copy, delete), whose choice goes to the OnItemMenuListener.
 */
public class AMessage extends RecyclerView.Adapter<AMessage.ViewHolder> {

    private Activity ctx;
    private List<Message> mItems = new ArrayList<>();
    private OnItemMenuListener listener;

    public AMessage(Activity ctx) {
        this.ctx = ctx;
    }

    /**
     * Copies the list, leaving out deleted messages (time 0), so SChat's shared list is never
     * changed through the adapter.
     */
    public void setItems(List<Message> items) {
        mItems = new ArrayList<>();
        for (Message m : items) {
            if (m.time != 0) mItems.add(m);
        }
        notifyDataSetChanged();
    }

    public void addItem(Message item) {
        // Deleted messages (time 0) are dropped here as in setItems, so both ways of filling the
        // list agree.
        if (item.time == 0) return;
        mItems.add(item);
        // The new message is always appended, so the inserted position is the last index.
        notifyItemInserted(mItems.size() - 1);
    }

    public void setOnItemMenuListener(OnItemMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message type picks the layout in onCreateViewHolder. Any type other than admin or
        // video falls to the user layout.
        return mItems.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int position) {
        Message item = mItems.get(position);
        vh.bind(item);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup vg, int viewType) {
        switch (viewType) {
            case Message.TYPE_ADMIN:
                return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_message_admin, vg, false));
            case Message.TYPE_VIDEO:
                return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_message_video, vg, false));
            default:
                return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_message_user, vg, false));
        }
    }

    /**
     * Admin rows have no nick; text rows have no video views. Fields a layout lacks stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nick, body, title;
        ImageView thumb;
        View video;
        /**
         * The layout's own nick colour, put back for users who never picked one (colour 0).
         */
        ColorStateList nickColors;

        ViewHolder(View v) {
            super(v);
            nick = v.findViewById(R.id.nick);
            body = v.findViewById(R.id.body);
            title = v.findViewById(R.id.title);
            thumb = v.findViewById(R.id.thumb);
            video = v.findViewById(R.id.video);
            // Read before any bind changes the colour, so this is the layout's own colour.
            if (nick != null) nickColors = nick.getTextColors();

            // The video card takes its own clicks, so it gets the long press too.
            View.OnLongClickListener onLong = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showMenu(view);
                    return true;
                }
            };
            // The whole row takes the long press, so a long press anywhere opens the row menu.
            v.setOnLongClickListener(onLong);
            if (video != null) video.setOnLongClickListener(onLong);
        }

        void bind(final Message item) {
            if (nick != null && item.user != null) {
                nick.setText(item.user.nick);
                // Both branches set a colour, so a recycled row never keeps the previous user's
                // colour.
                if (item.user.color != 0) nick.setTextColor(item.user.color);
                else nick.setTextColor(nickColors);
            }
            if (body != null) body.setText(item.body);
            if (video != null && item.video != null) {
                // Only the video layout has a video view, and it also holds title and thumb.
                title.setText(item.video.title);
                Picasso.get().load(item.video.thumb)
                        .placeholder(R.drawable.ph_track)
                        .error(R.drawable.ph_track)
                        .into(thumb);
                video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ctx is the Activity given to the adapter, which playAt receives.
                        Player.playAt(ctx, item.video);
                    }
                });
            }
        }

        /**
         * Delete is offered to admins only; copy is left out for video messages, which have no
         * body. The position is read when the menu opens.
         */
        private void showMenu(View anchor) {
            final int position = getAdapterPosition();
            // NO_POSITION while the row is leaving the list or an update is still pending. No menu
            // opens then.
            if (position == RecyclerView.NO_POSITION) return;
            final Message m = mItems.get(position);
            PopupMenu menu = new PopupMenu(ctx, anchor);
            menu.getMenuInflater().inflate(R.menu.menu_message, menu.getMenu());
            menu.getMenu().findItem(R.id.delete).setVisible(Me.ins().isAdmin);
            menu.getMenu().findItem(R.id.copy_to_clipboard).setVisible(m.type != Message.TYPE_VIDEO);
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The listener gets the message itself along with the position it had when the
                    // menu opened.
                    if (listener != null) listener.onItemMenu(m, menuItem.getItemId(), position);
                    return true;
                }
            });
            menu.show();
        }
    }

    public interface OnItemMenuListener {
        /**
         * itemId is the id of the chosen item from menu_message, such as R.id.delete or
         * R.id.copy_to_clipboard.
         */
        void onItemMenu(Message message, int itemId, int position);
    }

}

/*
 * Shows users as rows with a nickname, a presence dot and the time since they were last active.
 * Items arrive through setItems, addItem or clear, and each of these notifies the RecyclerView.
 * While a user's expires value is still ahead of the current time, the dot is coloured: warning
 * colour when isSilence, green otherwise. It is filled when inApp and drawn as a ring otherwise.
 * Once expires has passed, the dot becomes a gray ring and a short elapsed-time label is shown.
 * Tapping a row opens a chat with that user, but only for admins.
 */
package com.solmerio.music.adapters;

import acs.Text;
import acs.utils.Acs;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.R;
import com.solmerio.music.models.User;
import com.solmerio.music.utils.Me;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AUser extends RecyclerView.Adapter<AUser.ViewHolder> {

    private Activity ctx;
    private List<User> mItems = new ArrayList<>();


    public AUser(Activity ctx)  {
        this.ctx = ctx;
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<User> items) {
        // Copies the caller's list, so later changes to it do not reach the adapter.
        mItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }
    public void addItem(User item) {
        mItems.add(item);
        // The new item is last, so its position is size minus one; after the add brings the list
        // to 5 items, position 4 is inserted.
        notifyItemInserted(mItems.size() - 1);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int position) {
        User item = mItems.get(position);
        vh.nick.setText(item.nick);

        if(item.expires > Util.time()){
            int stateColor = ContextCompat.getColor(ctx, item.isSilence ? R.color._warning : R.color.green);

            // In the app gives a filled dot; outside the app gives a ring only, since a background
            // of Color.TRANSPARENT leaves only the border.
            if(item.inApp) {
                vh.status.setBorderColor(stateColor);
                vh.status.setBgColor(stateColor);
            }
            else {
                vh.status.setBorderColor(stateColor);
                vh.status.setBgColor(Color.TRANSPARENT);
            }
            // Rows are recycled, so an elapsed-time label left over from an expired user must be
            // cleared.
            vh.time.setText("");
        }
        else{
            // Seconds since expiry; 3725 gives diffMin 62 % 60 = 2, diffHou 1 and diffDay 0, and
            // the chain below shows "1h".
            long secs = Acs.time() - item.expires;
            long diffMin = (secs / 60) % 60;
            long diffHou = (secs / 3600) % 24;
            long diffDay = (secs / 86400);


            vh.status.setBorderColor(Color.GRAY);
            vh.status.setBgColor(Color.TRANSPARENT);
            // Only the largest non-zero unit is shown, so 90000 seconds reads "1d" and drops the
            // hour.
            if(diffDay > 0){
                vh.time.setText(diffDay + "d");
            }
            else if(diffHou > 0){
                vh.time.setText(diffHou + "h");
            }
            else if(diffMin > 0){
                vh.time.setText(diffMin + "m");
            }
            else{
                // Under a minute the raw seconds are shown, which can be "0s".
                vh.time.setText(secs  + "s");
            }
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup vg, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(ctx).inflate(R.layout.r_user, vg, false);
        return new ViewHolder(view);
    }

    /**
     * Non-static, so the click handler can reach the adapter's ctx and mItems.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card)
        View card;

        @BindView(R.id.status)
        Text status;

        @BindView(R.id.nick)
        Text nick;

        @BindView(R.id.time)
        Text time;

        ViewHolder(View v) {
            super(v);
            // Fills the @BindView fields and hooks up @OnClick.
            ButterKnife.bind(this, v);
        }


        /**
         * getAdapterPosition is read when the click happens, so it matches the row's current
         * position; while the list is being refreshed it has none, and the tap is dropped.
         * Non-admins get no action.
         */
        @OnClick(R.id.card)
        void _card(){
            if(Me.ins().isAdmin && getAdapterPosition() != RecyclerView.NO_POSITION)
                Nav.chatUser(ctx, mItems.get(getAdapterPosition()));
        }

    }

}

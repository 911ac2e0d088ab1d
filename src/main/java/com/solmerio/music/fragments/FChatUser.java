/*
 * Shows one chat user's profile, found by the database key in the arguments. ins packs the key and
 * nick. onCreate reads them back and passes revent a listener on that user's node; each delivery
 * from that listener calls show, which refills the views. onCreateView puts the passed nick into
 * the title and the nick field straight away, so the screen has a name before data arrives. show
 * and setText write into the view kept in v, so they need onCreateView to have run first.
 */
package com.solmerio.music.fragments;

import acs.utils.Acs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.solmerio.music.R;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.models.User;
import com.solmerio.music.utils.Chat;

import java.util.Date;

/**
 * An admin's view of one chat user's profile: picture, nick in the user's colour, online state and
 * the stored account details. The profile is read live from the user's database node.
 */
public class FChatUser extends Base {

    private String key, nick;
    private View v;

    /**
     * Only the database key and the nick travel in the arguments; the rest is read from the
     * user's node while the screen is started.
     */
    public static FChatUser ins(User user) {
        FChatUser fragment = new FChatUser();
        Bundle bundle = new Bundle();
        bundle.putString("key", user.key);
        bundle.putString("nick", user.nick);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getArguments().getString("key");
        nick = getArguments().getString("nick");
        revent(new Bridge.Revent(Chat.ins().getRef_users().child(key), new ValueEventListener() {
            @Override public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                User user = dataSnapshot.getValue(User.class);
                // A node that is absent gives null, and the screen then keeps what it already
                // shows.
                if (user != null) show(user);
            }
            // A cancelled read is ignored; the views keep their last values.
            @Override public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        }));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.f_chat_user, container, false);
        v.findViewById(R.id.ab_back).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.ab_title)).setText(nick);
        ((TextView) v.findViewById(R.id.nick)).setText(nick);
        return v;
    }

    /**
     * Times are stored in seconds. An expiry still in the future means the user is active now.
     */
    private void show(User user) {
        Picasso.get().load(user.pic)
                .placeholder(R.drawable.ph_user)
                .error(R.drawable.ph_user)
                .into((ImageView) v.findViewById(R.id.pic));
        TextView mNick = v.findViewById(R.id.nick);
        mNick.setText(user.nick);
        // Colour 0 leaves the current colour in place, which is the layout's colour or one set by
        // an earlier delivery.
        if (user.color != 0) mNick.setTextColor(user.color);

        // Both values are in seconds. For example, with expires 1000 and time 990 the status is
        // online or away, chosen by inApp. With time 1010 it is "last seen", with 1000 s turned
        // into 1,000,000 ms for the relative span.
        if (user.expires > Acs.time()) {
            setText(R.id.status, getString(user.inApp ? R.string.chat_user_online : R.string.chat_user_away));
        } else {
            setText(R.id.status, getString(R.string.chat_user_last_seen,
                    DateUtils.getRelativeTimeSpanString(user.expires * DateUtils.SECOND_IN_MILLIS)));
        }
        setText(R.id.name, user.name);
        setText(R.id.email, user.email);
        setText(R.id.country, user.country);
        setText(R.id.language, user.language);
        setText(R.id.app_version, user.appVersion);
        // time_created is converted from seconds to ms and then formatted with the device's date
        // format.
        setText(R.id.created, DateFormat.getDateFormat(ctx).format(new Date(user.time_created * DateUtils.SECOND_IN_MILLIS)));
        // Each delivery sets both badges to VISIBLE or GONE, so changes on the node both show and
        // hide them.
        v.findViewById(R.id.admin).setVisibility(user.isAdmin ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.silence).setVisibility(user.isSilence ? View.VISIBLE : View.GONE);
    }

    private void setText(int id, CharSequence text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

}

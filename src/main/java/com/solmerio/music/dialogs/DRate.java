/*
 * Shows a rate prompt with never, now and later buttons. Never and now both set Pref.RATE to
 * false, and now also calls Acs.openPlayStore; later leaves the preference alone. Each choice then
 * dismisses the dialog and calls the OnLater callback if one was given.
 */
package com.solmerio.music.dialogs;

import acs.utils.Acs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solmerio.music.R;
import com.solmerio.music.utils.Pref;

public class DRate extends Dialog implements View.OnClickListener {
    private Context ctx;
    private OnLater callback;
    private Pref pref;
    private Button mNever;
    private Button mNow;
    private Button mLater;

    public DRate(Context context, OnLater callback) {
        super(context);
        // requestWindowFeature has to come before setContentView, which is why both run here in
        // this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        this.ctx = context;
        this.callback = callback;
        pref = new Pref(context);
        initViews();
    }

    private void initViews() {
        mNever = findViewById(R.id.never);
        mNow = findViewById(R.id.now);
        mLater = findViewById(R.id.later);

        mNever.setOnClickListener(this);
        mNow.setOnClickListener(this);
        mLater.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.never: pref.setBoolean(Pref.RATE, false); break;
            case R.id.now: pref.setBoolean(Pref.RATE, false); Acs.openPlayStore(ctx); break;
            case R.id.later: break;
        }
        dismiss();
        // The callback runs for all three buttons, not just later.
        if (callback != null) callback.onLater();
    }

    public interface OnLater {
        void onLater();
    }
}

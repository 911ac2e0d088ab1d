/*
 * Gives fragments a shared base: it casts the host activity to AMain, asks for an interstitial ad
 * on creation, and sends clicks on the ab_back view to the activity's back handling. Revent
 * objects registered through revent() are started in onStart and stopped in onStop in registration
 * order, so they run only while the fragment is started.
 */
package com.solmerio.music.fragments;

import acs.utils.Acs;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.utils.Ad;

import java.util.ArrayList;
import java.util.List;

public class Base extends Fragment implements View.OnClickListener {

    public static final String TAG = "ACS.Base";
    protected AMain ctx;

    protected List<Bridge.Revent> revents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ctx = (AMain) getActivity();
        Ad.ins(ctx).showInterstitial();
    }

    public void revent(Bridge.Revent revent){
        // Created on the first registration; onStart and onStop check for null because the list
        // stays null until then.
        if(revents == null){
            revents = new ArrayList<>();
        }
        revents.add(revent);
    }

    @CallSuper
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ab_back:
                ctx.onBackPressed();
                break;

        }
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        if(revents != null){
            for (Bridge.Revent revent : revents){
                revent.start();
            }
        }
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        Acs.hideKayboard(ctx);
        ctx.onBack(null);
        if(revents != null){
            for (Bridge.Revent revent : revents){
                revent.stop();
            }
        }
    }

}

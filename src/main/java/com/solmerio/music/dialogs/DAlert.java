/*
 * Shows a two-button confirmation dialog that is configured through chainable setters. Each setter
 * only stores text or a listener in a field, and onCreate reads those fields when the dialog is
 * first shown, so configuration must happen before show(). Either button dismisses the dialog and
 * then runs its listener, if one was set.
 */
package com.solmerio.music.dialogs;

import acs.utils.Acs;
import acs.utils.AcsButton;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.R;
import com.solmerio.music.utils.Util;

public class DAlert extends Dialog {
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.subtitle) TextView mSubtitle;
    @BindView(R.id.cancel) AcsButton mCancel;
    @BindView(R.id.confirm) AcsButton mConfirm;

    private String title;
    private String subtitle;
    private String cancel;
    private String confirm;

    private OnResultListener listener_cancel;
    private OnResultListener listener_confirm;


    /**
     * Public Context used by the string-resource setters. It is set in the constructor, so those
     * overloads work right after construction.
     */
    public Context ctx;

    public DAlert title(String title){ this.title = title; return this; }
    public DAlert title(@StringRes int res_title, Object... args){ return this.title(ctx.getString(res_title, args)); }

    public DAlert subtitle(String subtitle){ this.subtitle = subtitle; return this; }
    public DAlert subtitle(@StringRes int res_subtitle, Object... args){ return this.subtitle(ctx.getString(res_subtitle, args)); }

    public DAlert cancel(String cancel){ this.cancel = cancel; return this; }
    public DAlert cancel(@StringRes int res_cancel){ return this.cancel(ctx.getString(res_cancel)); }

    public DAlert confirm(String confirm){ this.confirm = confirm; return this; }
    public DAlert confirm(@StringRes int res_confirm){ return this.confirm(ctx.getString(res_confirm)); }

    public DAlert onCancel(OnResultListener listener){ this.listener_cancel = listener; return this; }
    public DAlert onConfirm(OnResultListener listener){ this.listener_confirm = listener;  return this; }

    public DAlert(Context ctx){
        super(ctx, Util.getThemeDialog(ctx));
        this.ctx = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.d_alert);
        ButterKnife.bind(this);


        // A title or subtitle left null hides its view instead of showing empty text.
        if(this.title == null) this.mTitle.setVisibility(View.GONE);
        else this.mTitle.setText(this.title);

        if(this.subtitle == null) this.mSubtitle.setVisibility(View.GONE);
        else this.mSubtitle.setText(this.subtitle);

        // A null cancel text falls back to the default label. A text that Acs.isEmpty reports as
        // empty hides the cancel button, leaving only the confirm button.
        String textCancel = (this.cancel == null ? ctx.getString(R.string.cancel) : this.cancel);

        if(Acs.isEmpty(textCancel)) this.mCancel.setVisibility(View.GONE);
        else this.mCancel.setText(textCancel);

        // The confirm button is always shown, with the default label unless one was set.
        this.mConfirm.setText(this.confirm == null ? ctx.getString(R.string.confirm) : this.confirm);
    }

    public interface OnResultListener { public void onResult(); }

    /**
     * Dismisses first, then notifies the cancel listener if there is one.
     */
    @OnClick(R.id.cancel) void _cancel(){
        this.dismiss();
        if(this.listener_cancel != null) this.listener_cancel.onResult();
    }

    @OnClick(R.id.confirm) void _confirm(){
        this.dismiss();
        if(this.listener_confirm != null) this.listener_confirm.onResult();
    }

    /**
     * Shows an alert with no title or subtitle and the default button labels.
     */
    public static void open(Context ctx){
        new DAlert(ctx).show();
    }
}

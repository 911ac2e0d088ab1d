/*
 * Shows the settings screen and turns each row into an action on shared state: login or logout,
 * the DTimer dialog, clearing history, popup size, theme, search mode and a support email. The
 * user and Pref are read once in onCreate and reused by onCreateView and the click handlers. The
 * music-only switch writes the same Pref flag that FSearch reads on start. The popup size dialog
 * stores a type id plus width and height, then asks SPlayer to apply them if it is running.
 */
package com.solmerio.music.fragments;

import acs.utils.Acs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.solmerio.music.App;
import com.solmerio.music.R;
import com.solmerio.music.activities.ALogin;
import com.solmerio.music.controllers.Bridge;
import com.solmerio.music.controllers.Data;
import com.solmerio.music.dialogs.DAlert;
import com.solmerio.music.dialogs.DTimer;
import com.solmerio.music.events.EVideoListened;
import com.solmerio.music.models.Pair;
import com.solmerio.music.models.User;
import com.solmerio.music.services.SPlayer;
import com.solmerio.music.utils.Analytics;
import com.solmerio.music.utils.Developer;
import com.solmerio.music.utils.Me;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Player;
import com.solmerio.music.utils.Pref;
import com.solmerio.music.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FSettings extends Base {
	@BindView(R.id.stg_profile_pic)			ImageView mProfilePic;
	@BindView(R.id.stg_profile_tit)			TextView  mProfileTit;
	@BindView(R.id.stg_profile_sub)			TextView  mProfileSub;
	@BindView(R.id.stg_search_only_music)	Switch	  mSearchOnlyMusic;
	@BindView(R.id.version)					TextView  mVersion;
	private Pref pref;
	/**
	 * Read once in onCreate, so a login or logout made elsewhere shows only after the fragment is
	 * created again.
	 */
	private User user;


	@Override public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		pref = App.getPref();
		//Datos del usuario
		user = pref.getUser();
	}
	@Nullable @Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.f_settings, container, false);
		ButterKnife.bind(this, v);
		//Validar si está registrado
		if(user.logged()) {
			Picasso.get().load(user.pic).error(R.drawable.ph_user).placeholder(R.drawable.ph_user).into(mProfilePic);
			mProfileTit.setText(R.string.logout);
			mProfileSub.setText(user.email);
		}
		v.findViewById(R.id.ab_back).setOnClickListener(this);
		mVersion.setText(String.format("v%s (%s)", "1.4", 14));
		Analytics.ins().screen(Analytics.SCREEN_SETTINGS);

		// The stored value is applied before the listener is attached, so setting the initial
		// state does not write back to Pref.
		mSearchOnlyMusic.setChecked(pref.isSearchOnlyMusic());
		mSearchOnlyMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				pref.setSearchOnlyMusic(isChecked);
			}
		});

		return v;
	}


	@OnClick(R.id.stg_profile) void _stg_profile() {
		// The same row logs out after confirmation when logged in, or opens login otherwise; after
		// logout the app restarts from splash.
		if(user.logged()) { //LogOut
			new DAlert(ctx)
					.title(R.string.logout)
					.subtitle(R.string.logout_ask)
					.confirm(R.string.logout)
					.onConfirm(new DAlert.OnResultListener() {
						@Override public void onResult() {
							Me.logout(ctx);
							Nav.goSplash(ctx);
						}
					})
					.show();
		} else { //Login
			ALogin.open(ctx);
		}
	}
	@OnClick(R.id.auto_power_off) void _auto_power_off() {
		DTimer.open(ctx);
	}
	@OnClick(R.id.stg_clear_history) void _stg_clear_history() {
		new DAlert(ctx)
				.title(R.string.clear_history)
				.subtitle(R.string.clear_recents_question)
				.confirm(R.string.remove)
				.onConfirm(new DAlert.OnResultListener() {
					// Recent videos, stored searches and Bridge history are all cleared, then the
					// screen closes and EVideoListened is posted so subscribers can refresh.
					@Override public void onResult() {
						Data.getInstance(ctx).cleanVideoRecents();
						Data.getInstance(ctx).clearSearches();
						Bridge.clearHistory();
						ctx.onBackPressed();
						//Avisar cambios
						EventBus.getDefault().post(new EVideoListened());
					}
				})
				.show();
	}
	@OnClick(R.id.stg_plugin_size) void _stg_plugin_size() {
		showPluginSizeDialog();
	}
	@OnClick(R.id.stg_theme) void _stg_theme() {
		AlertDialog.Builder  builder = new AlertDialog.Builder(ctx);
		builder.setTitle(getString(R.string.stg_theme_select));
		// The checked item is the stored theme and the tapped index is saved as is, so list
		// position and stored theme value are the same number, 0 or 1.
		builder.setSingleChoiceItems(new String[]{getString(R.string.item_theme_0), getString(R.string.item_theme_1)}, Pref.ins(ctx).getTheme(), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialogInterface, int which) {
				// After saving, the theme is applied to the app context, the player is exited and
				// the app restarts from splash.
				Pref.ins(ctx).setTheme(which);
				//cambiar tema
				App.getContext().setTheme(Util.getTheme(ctx));
				//Salir del reproductor
				Player.exit(ctx);
				//Reiniciar la app
				Nav.goSplash(ctx);
			}
		});
		builder.show();
	}
	@OnClick(R.id.support) void _support() {
		// ACTION_SENDTO with a mailto Uri limits the chooser to email apps; the subject carries
		// the app name.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_name) + "] Suggestion :)");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}
	/**
	 * Builds size choices as id and label pairs; ids 5 and 1 appear only for premium users, so
	 * list positions and ids differ. For a non-premium user the ids are [0, 2, 3, 4]: a stored
	 * type 3 is checked at position 2, and tapping position 2 maps back to id 3 through sizes.
	 */
	private void showPluginSizeDialog() {
		//Nombres
		List<Pair> sizes = new ArrayList<>();
		sizes.add(new Pair(0, getString(R.string.setting_plugin_default)));
		if (Me.ins().isPremium) {
			sizes.add(new Pair(5, "Oculto"));
			sizes.add(new Pair(1, getString(R.string.setting_plugin_small)));
		}
		sizes.add(new Pair(2, getString(R.string.setting_plugin_medium)));
		sizes.add(new Pair(3, getString(R.string.setting_plugin_large)));
		sizes.add(new Pair(4, getString(R.string.setting_plugin_max_width)));
		//Nombres
		String[] array = new String[sizes.size()];
		// Stays 0, the default entry, when the stored type is not in the list, e.g. type 1 or 5
		// for a non-premium user.
		int selectedIndex = 0;
		//Obtener el index del seleccionado
		int selectedType = pref.getInt(Pref.POPUP_TYPE);
		for (int i = 0; i < sizes.size(); i++) {
			Pair pair = sizes.get(i);
			array[i] = pair.name;
			//Obtener el item seleccionado
			if (pair.id == selectedType) {
				selectedIndex = i;
			}
		}
		AlertDialog.Builder  builder = new AlertDialog.Builder(ctx);
		builder.setTitle(getString(R.string.setting_select_plugin_type));
		builder.setSingleChoiceItems(array, selectedIndex, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialogInterface, int which) {
				updatePluginSize(sizes.get(which).id);
				dialogInterface.dismiss();
			}
		});
		builder.show();
	}
	/**
	 * Stores the type first, then width and height. Each width-based case keeps a 16:9 box, with
	 * multiplication before division so rounding happens once. For a 1080 px wide screen: type 2
	 * gives 810 x 455, type 3 gives 972 x 546, type 4 gives 1080 x 607 and the default gives 540 x
	 * 303.
	 */
	private void updatePluginSize(int typeSelected) {
		pref.setInt(Pref.POPUP_TYPE, typeSelected);
		switch (typeSelected) {
			case 1:
				// 100 * 9 / 16 is integer arithmetic and yields 56, so Acs.px receives 100 and 56.
				pref.setInt(Pref.POPUP_WIDTH,  Acs.px(ctx, 100));
				pref.setInt(Pref.POPUP_HEIGHT, Acs.px(ctx, 100 * 9 / 16));
				break;

			case 2:
				pref.setInt(Pref.POPUP_WIDTH,  Developer.getWidthScreen(getContext()) * 3 / 4);
				pref.setInt(Pref.POPUP_HEIGHT, Developer.getWidthScreen(getContext()) * 27 / 64);
				break;

			case 3:
				pref.setInt(Pref.POPUP_WIDTH,  Developer.getWidthScreen(getContext()) * 9 / 10);
				pref.setInt(Pref.POPUP_HEIGHT, Developer.getWidthScreen(getContext()) * 81 / 160);
				break;

			case 4:
				pref.setInt(Pref.POPUP_WIDTH,  Developer.getWidthScreen(getContext()));
				pref.setInt(Pref.POPUP_HEIGHT, Developer.getWidthScreen(getContext()) * 9 / 16);
				break;

			// Type 5 stores zero for both width and height.
			case 5:
				pref.setInt(Pref.POPUP_WIDTH,  0);
				pref.setInt(Pref.POPUP_HEIGHT, 0);
				break;

			default: //Por defecto
				pref.setInt(Pref.POPUP_WIDTH,  Developer.getWidthScreen(getContext()) / 2);
				pref.setInt(Pref.POPUP_HEIGHT, Developer.getWidthScreen(getContext()) * 9 / 32);
				break;
		}
		//Actualizar servicio del plugin
		if (Developer.isRunningService(ctx,  SPlayer.class)) {
			//Actualizar el servicio ?
			Intent serviceIntent = new Intent(ctx, SPlayer.class);
			serviceIntent.setAction(SPlayer.ACTION_CHANGE);
			ctx.startService(serviceIntent);
		}
	}
}

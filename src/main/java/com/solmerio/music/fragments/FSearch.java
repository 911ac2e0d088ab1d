/*
 * Drives a search screen: typing filters saved searches and appends remote autocomplete
 * suggestions in one list, and submitting a query through the keyboard search action, a tapped
 * suggestion or speech recognition swaps that list for video results. All three submit paths end
 * in goSearch, which stores the query through Data and calls loadData, whose Api callback drives
 * the AcsBox loading, empty and error states. lastText is shared by textChanged and the
 * autocomplete callback, so repeated text is ignored and late suggestions for older text are
 * dropped. The music-only flag from Pref, which FSettings toggles, sets both the hint and the
 * search mode.
 */
package com.solmerio.music.fragments;

import acs.Toast;
import acs.utils.Acs;
import acs.utils.AcsBox;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solmerio.music.R;
import com.solmerio.music.adapters.ASearch;
import com.solmerio.music.adapters.VideoAdapter;
import com.solmerio.music.controllers.Api;
import com.solmerio.music.controllers.Data;
import com.solmerio.music.listeners.L;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.Search;
import com.solmerio.music.models.yt.SearchVideo;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.PlaylistBean;
import com.solmerio.music.models.yt.video.VideoBean;
import com.solmerio.music.utils.Analytics;
import com.solmerio.music.utils.Pref;

import java.util.ArrayList;
import java.util.List;

public class FSearch extends Base {
	@BindView(R.id.ab_back)				View mBack;
	@BindView(R.id.query)				EditText mQuery;
	@BindView(R.id.clear)				View mClear;
	@BindView(R.id.speech)				View mSpeech;
	@BindView(R.id.box)					AcsBox mBox;
	@BindView(R.id.list_videos)			RecyclerView mListVideos;
	@BindView(R.id.list_searches)		RecyclerView mListSearches;
	private ASearch mASearch;
	private VideoAdapter mAVideo;
	private View rootView; //Vista raíz reutilizada entre recreaciones
	private AudioManager audioManager;
	private int volume;

	private Data data;
	/**
	 * Trimmed text last handled by textChanged. It starts null, so the first call runs even with
	 * "". The autocomplete callback also reads it to discard stale suggestions.
	 */
	private String lastText;

	/**
	 * Request code that lets onActivityResult tell the speech recognizer's reply apart from other
	 * results.
	 */
	private final int REQ_SPEECH = 101;
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Adapters and the AudioManager are built only while no view is cached; a reused instance
		// keeps the adapters its cached view is still attached to.
		if (rootView == null) {
			data = Data.getInstance(ctx);
			// Tapping a saved or suggested search puts it in the field and runs it at once;
			// setText fires the watcher first, so goSearch must come after it to end with the
			// video list showing.
			mASearch = new ASearch(ctx, new LL<Search>(){
				@Override public void onSuccess(final Search item) {
					mQuery.setText(item.getQuery());
					mQuery.setSelection(mQuery.getText().length());
					//do search
					goSearch(item.getQuery());
				}
			});
			mAVideo = new VideoAdapter(ctx);
			mAVideo.setFirstAdIndex(3);
			audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		}
	}

	@Nullable @Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning the cached view skips re-binding and re-adding the watcher, which would
		// otherwise register a second TextWatcher on the same field.
		if(rootView != null){
			return rootView;
		}
		rootView = inflater.inflate(R.layout.f_search, container, false);
		ButterKnife.bind(this, rootView);
		mListVideos.setLayoutManager(new LinearLayoutManager(ctx));
		mListVideos.setAdapter(mAVideo);
		mListSearches.setLayoutManager(new LinearLayoutManager(ctx));
		mListSearches.setAdapter(mASearch);
		mQuery.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				Log.i(TAG, "onTextChanged(..." + charSequence);
				// Trimming means trailing spaces alone are not a change, e.g. "rock " becomes
				// "rock", which textChanged skips if it is already shown.
				textChanged(charSequence.toString().trim());
			}
			@Override public void afterTextChanged(Editable editable) {}
		});
		mQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
				//Cuando el usuario presiona SEARCH
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					// Returning true consumes the search action; other actions fall through to
					// default handling.
					goSearch(view.getText().toString());
					return true;
				}
				return false;
			}
		});
		// Fills the screen with stored searches for empty text, since lastText is still null here;
		// if none are stored the empty box is shown.
		textChanged("");
		Analytics.ins().screen(Analytics.SCREEN_SEARCH);

		return rootView;
	}
	@Override public void onStart() {
		super.onStart();
		//Texto del EditText
		if (Pref.ins(ctx).isSearchOnlyMusic()) {
			mQuery.setHint(R.string.ph_search_music);
		} else {
			mQuery.setHint(R.string.ph_search_video);
		}
	}


	/**
	 * Clearing the text runs textChanged(""), which hides back and clear, shows speech and hands
	 * the host null again.
	 */
	@OnClick(R.id.ab_back) void _ab_back() { //Pressed back button
		mQuery.setText("");
		Acs.hideKayboard(ctx);
	}
	/**
	 * Unlike back, clearing keeps the keyboard open for new input.
	 */
	@OnClick(R.id.clear) void _clear() {
		mQuery.setText("");
		Acs.showKayboard(mQuery);
	}
	@OnClick(R.id.speech) void _speech() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		try {
			// Music volume is saved and muted so playback does not drown out speech input; it is
			// restored in onActivityResult, or at once when no recognizer can be started.
			volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.ADJUST_SAME);
			startActivityForResult(intent, REQ_SPEECH);
		} catch (ActivityNotFoundException a) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.ADJUST_SAME);
			Toast.warning(ctx, R.string.device_not_support_feature);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQ_SPEECH:
				// Volume comes back before resultCode is checked, so a cancelled or failed
				// recognition also restores it.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.ADJUST_SAME);
				if(resultCode == Activity.RESULT_OK && null != data) {
					ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Only the first recognition result is used; setText runs textChanged before
					// goSearch swaps in the video list.
					String query = result.get(0);
					mQuery.setText(query);
					mQuery.setSelection(mQuery.getText().length());
					goSearch(query);
				}
				break;
		}
	}

	/**
	 * Switches the screen to suggestion mode for new text: stored searches matching the text are
	 * shown first, then remote suggestions are appended when they arrive. The video list is hidden
	 * here and stays hidden until goSearch runs again.
	 */
	private void textChanged(String text) {
		if(text.equals(lastText)) return;
		lastText = text; //Evitar que cargue el mismo texto

		mASearch.setItems(data.getSearches(text));
		// The box is hidden first so a loading or error state from an earlier video search does
		// not stay over the suggestion list.
		mBox.hide();
		mListSearches.setVisibility(View.VISIBLE);
		mListVideos.setVisibility(View.GONE);
		//Validar si está vació o no
		if(text.isEmpty()) {
			mBack.setVisibility(View.GONE);
			mClear.setVisibility(View.GONE);
			mSpeech.setVisibility(View.VISIBLE);
			// With empty text the host gets null instead of the listener that the other branch
			// passes, which calls _ab_back.
			ctx.onBack(null);
			//Si no hay elementos
			if(mASearch.getItemCount() == 0) {
				mBox.setEmpty();
			} else {
				mBox.hide();
			}
		} else {
			mBack.setVisibility(View.VISIBLE);
			mClear.setVisibility(View.VISIBLE);
			mSpeech.setVisibility(View.GONE);
			ctx.onBack(new View.OnClickListener() {
				@Override public void onClick(View view) {
					_ab_back();
				}
			});
			//Obtener recomendaciones
			Api.getInstance().autocomplete(text, new LL<List<Search>>() {
				@Override public void onSuccess(final List<Search> items) {
					//Hay items ? Suggestions for text that has changed since are dropped.
					if (items.size() > 0 && text.equals(lastText)) {
						mASearch.addItems(items);
					}
				}
			});
		}
	}
	/**
	 * Empty queries do nothing. Otherwise results load, the query is stored in Data so later
	 * suggestion lists include it, and the views switch to results.
	 */
	private void goSearch(String query) {
		if(!query.isEmpty()) {
			Acs.hideKayboard(ctx);
			//Mostrar resultado en lista
			loadData(query);
			//Agregar búsqueda
			data.addSearch(query);
			//Acer las vistas
			mListSearches.setVisibility(View.GONE);
			mListVideos.setVisibility(View.VISIBLE);
			//AEvent
			Analytics.ins().event(Analytics.EVENT_SEARCH, query);
		}
	}
	/**
	 * Runs one remote search with the current music-only flag. onStart clears old results and
	 * shows loading; a non-empty answer sets channels and playlists before the video list, an
	 * empty one shows the empty box, and an error shows a retry.
	 */
	private void loadData(String query) {
		Api.getInstance().search(query, null, Pref.ins(ctx).isSearchOnlyMusic(), new L<SearchVideo>() {
			@Override public void onStart() {
				mBox.setLoading();
				mAVideo.setList(new ArrayList<VideoBean>());
			}
			@Override public void onSuccess(final SearchVideo body) {
				List<VideoBean> videos = VideoBean.getListFromResource(body);
				if(videos.size()>0) {
					mBox.hide();
					mAVideo.setItemsChannels(ChannelBean.getListFromResource(body));
					mAVideo.setItemsPlaylists(PlaylistBean.getListFromResource(body));
					mAVideo.setList(videos);
				} else {
					mBox.setEmpty();
				}
			}
			@Override public void onError(final String error) {
				mBox.setError(new AcsBox.OnRetryng() {
					@Override public void onRetryng() {
						// Retry calls loadData directly rather than goSearch, so the query is not
						// stored again.
						loadData(query);
					}
				});
			}
		});
	}
}

/*
 * Builds GET query URLs and runs each request on a background AsyncTask, optionally reading and
 * storing responses in a local cache keyed by URL. Base parameters persist across requests. The
 * per-request parameters, the cache period and the cache-excluded parameter are cleared after each
 * go call. Each go creates a DownloadTask that starts at once: it reads the cache, falls back to
 * the network, parses the body with Gson and reports to the callback on the main thread.
 */
package com.solmerio.music.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.solmerio.music.App;
import com.solmerio.music.controllers.Data;
import com.solmerio.music.listeners.L;
import com.solmerio.music.models.Cache;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;

import okhttp3.Response;

public class Get {
    private static final String TAG = "ACS.Get";

    /**
     * Added to every URL this instance builds and never cleared.
     */
    private String mParamsBase = "";
    private String mParams = "";
    private int cache = 0;
    private String cacheEx = null;
    private String mUrl;
    private Gson gson = new Gson();

    public Get(String urlBase) {
        this.mUrl = urlBase;
    }

    public void paramBase(String name, Object value) {
        mParamsBase += Util.buildParam(name, value);
    }

    /**
     * Only one parameter can be excluded, and a later excluded parameter replaces the earlier one.
     * It is still sent, but masked in the cache key.
     */
    public void param(String name, Object value, boolean excludeFromCache) {
        String s = Util.buildParam(name, value);
        mParams += s;
        if (excludeFromCache) {
            cacheEx = s;
        }
    }

    public void param(String name, Object value) {
        param(name, value, false);
    }

    public void api(String api) {
        param("api", api);
    }

    /**
     * Seconds of cache validity for the next request only; 0 turns off both reading and writing
     * the cache.
     */
    public void cache(int sec) {
        cache = sec;
    }

    public void go(String url) {
        // The URL is the base parameters, then the request parameters, after "?". The per-request
        // state is reset only after the task has captured it, so the reset must stay after this
        // call.
        new DownloadTask<>(cacheEx, cache, url + "?" + mParamsBase + mParams);
        mParams = "";
        cache = 0;
        cacheEx = null;
    }

    public <T> void go(String url, Class<T> classOfT, L<T> callback) {
        new DownloadTask<>(cacheEx, cache, url + "?" + mParamsBase + mParams, classOfT, callback);
        mParams = "";
        cache = 0;
        cacheEx = null;
    }

    public <T> void go(String url, Type typeOfT, L<T> callback) {
        new DownloadTask<>(cacheEx, cache, url + "?" + mParamsBase + mParams, typeOfT, callback);
        mParams = "";
        cache = 0;
        cacheEx = null;
    }

    /**
     * Fire-and-forget request to the constructor's URL, with no callback and no parsing.
     */
    public void go() {
        go(mUrl);
    }

    public <T> void go(Class<T> classOfT, L<T> callback) {
        go(mUrl, classOfT, callback);
    }

    public <T> void go(Type typeOfT, L<T> callback) {
        go(mUrl, typeOfT, callback);
    }

    /**
     * Handles one request. Each constructor stores its settings and starts loading immediately, so
     * an instance is never reused.
     */
    private class DownloadTask<T> {
        private final String url;
        private final L<T> callback;
        private final Class<T> classOfT;
        private final Type typeOfT;
        private final int cache_period;
        private String error;

        private DownloadTask(String cacheEx, int cache, String url) {
            this.cache_period = cache;
            this.url = url;
            this.callback = null;
            this.classOfT = null;
            this.typeOfT = null;
            this.error = null;
            loadNow(cacheEx);
        }

        private DownloadTask(String cacheEx, int cache, String url, Class<T> classOfT, L<T> callback) {
            this.cache_period = cache;
            this.url = url;
            this.callback = callback;
            this.classOfT = classOfT;
            this.typeOfT = null;
            this.error = null;
            loadNow(cacheEx);
        }

        private DownloadTask(String cacheEx, int cache, String url, Type typeOfT, L<T> callback) {
            this.cache_period = cache;
            this.url = url;
            this.callback = callback;
            this.classOfT = null;
            this.typeOfT = typeOfT;
            this.error = null;
            loadNow(cacheEx);
        }

        @SuppressLint("StaticFieldLeak")
        private void loadNow(final String cacheEx) {
            Log.i(TAG, "url: " + url);
            // THREAD_POOL_EXECUTOR lets several requests run in parallel instead of one after
            // another.
            new AsyncTask<Void, Void, T>() {
                @Override
                protected void onPreExecute() {
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                protected T doInBackground(Void... voids) {
                    T t = null;
                    String rsp = null;
                    // If the excluded parameter's text appears in the URL, it is replaced by the
                    // literal "cacheEx", so requests that differ only in that value share one
                    // cache entry.
                    String cacheKey = url;
                    if (cacheEx != null) {
                        cacheKey = cacheKey.replace(cacheEx, "cacheEx");
                    }

                    if (cache_period != 0) {
                        Cache cache = Data.getInstance(App.getContext()).getCache(cacheKey);
                        // An empty or expired entry is ignored and the network is used; the stored
                        // entry is not removed here.
                        if (cache != null && cache.getContent() != null && !cache.getContent().isEmpty()) {
                            if (cache.isValid(cache_period)) {
                                rsp = cache.getContent();
                            }
                        }
                    }

                    try {
                        if (rsp == null) {
                            Response res = OkHttpUtils.get().url(url).build().execute();
                            rsp = res.body().string();
                            Log.i(TAG, "DESDE RED: ");
                            // A non-success status or any response containing an "error" key is
                            // treated as a failure and never cached.
                            if (rsp == null || !res.isSuccessful() || rsp.contains("\"error\":")) {
                                throw new Exception("API_YOUTUBE: " + cacheEx);
                            }
                            // Only a response that passed the checks is cached, under the key with
                            // the excluded parameter masked.
                            if (cache_period != 0) {
                                Data.getInstance(App.getContext()).addCache(cacheKey, rsp);
                            }
                        } else {
                            Log.i(TAG, "DESDE CACHE: ");
                        }

                        // With String.class the raw body is returned without JSON parsing; with
                        // neither class nor type (fire-and-forget) nothing is parsed.
                        if (classOfT == String.class) {
                            t = (T) rsp;
                        } else if (classOfT != null || typeOfT != null) {
                            t = gson.fromJson(rsp, typeOfT != null ? typeOfT : classOfT);
                        }
                    } catch (Exception ex) {
                        // Every failure, whether network, status or parsing, ends here; t stays
                        // null and the message is kept for onError.
                        Crashlytics.logException(ex);
                        error = ex.getMessage();
                        Log.e(TAG, "Error", ex);
                    }

                    return t;
                }

                @Override
                protected void onPostExecute(T t) {
                    if (callback != null) {
                        // A null result counts as failure, so a body that parses to null also goes
                        // to onError, with error still null in that case.
                        if (t != null) {
                            callback.onSuccess(t);
                        } else {
                            callback.onError(error);
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}

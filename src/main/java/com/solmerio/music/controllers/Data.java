/*
 * Keeps the app's local SQLite store of playlists, videos, past search queries and cached text
 * looked up by a string key. A single shared instance opens the writable database once in its
 * constructor, and every public method reads or writes through that handle. One videos table holds
 * recent, favorite and playlist entries, told apart by a type code and by a playlist id of -1 for
 * rows that belong to no playlist. Playlists are built by querying that table once per playlist
 * row. Searches and cache entries are replaced rather than duplicated: any matching row is deleted
 * before the insert.
 */
package com.solmerio.music.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solmerio.music.models.Cache;
import com.solmerio.music.models.Playlist;
import com.solmerio.music.models.Search;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.models.yt.video.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class Data extends SQLiteOpenHelper {

    private final static String TAG = "ACS.Data";

    private static final String DB_NAME = "Youtify.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops every table, so
     * all stored data is lost.
     */
    private static final int    DB_VERSION = 7;


    /**
     * Lazily created shared instance: the Context passed to the first getInstance call builds it,
     * and later calls ignore their argument.
     */
    private static Data instance;
    private SQLiteDatabase db;

    public static Data getInstance(Context ctx) {
        if(instance == null) instance = new Data(ctx);
        return instance;
    }

    /**
     * Opening the writable database here creates or upgrades the schema at once, so construction
     * does disk work and later queries reuse db without reopening it.
     */
    public Data(Context ctx){
        super(ctx, DB_NAME, null, DB_VERSION);
        this.db = this.getWritableDatabase();
    }

    /*
    *  TABLES
    */
    private static final String PLAYLISTS   = "playlists";
    private static final String VIDEOS      = "videos";
    private static final String SEARCHES    = "searches";
    private static final String CACHES      = "cache";

    @Override
    public void onCreate(SQLiteDatabase db){
        String TABLE_PLAYLISTS = "" +
                "CREATE TABLE IF NOT EXISTS " + PLAYLISTS + " (" +
                "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                "title VARCHAR(250) NOT NULL, " +
                "date INTEGER NOT NULL" +
                ");";

        // Each row is one video in one list. The triple of type, id_playlist and id_vid identifies
        // it for existVideo and for the update in addVideo, while id only keeps each row's key
        // distinct.
        String TABLE_VIDEOS     = "" +
                "CREATE TABLE IF NOT EXISTS " + VIDEOS + " (" +
                "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                "type INTEGER NOT NULL, " +
                "id_playlist INTEGER NOT NULL, " +
                "id_vid VARCHAR(250) NOT NULL, " +
                "title VARCHAR(250) NOT NULL, " +
                "thumb VARCHAR(250) NOT NULL, " +
                "channel_id VARCHAR(250) NOT NULL, " +
                "channel_title VARCHAR(250) NOT NULL, " +
                "time_updated INTEGER NOT NULL" +
                ");";

        String TABLE_SEARCHES   = "" +
                "CREATE TABLE IF NOT EXISTS " + SEARCHES + " (" +
                "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                "query VARCHAR(250)" +
                ");";

        // There is no primary key here; addCache keeps keys unique by deleting the old row first.
        String TABLE_CACHE   = "" +
                "CREATE TABLE IF NOT EXISTS " + CACHES + " (" +
                "key VARCHAR(250) NOT NULL, " +
                "query TEXT NOT NULL, " +
                "date INTEGER NOT NULL" +
                ");";

        db.execSQL(TABLE_PLAYLISTS);
        db.execSQL(TABLE_VIDEOS);
        db.execSQL(TABLE_SEARCHES);
        db.execSQL(TABLE_CACHE);
    }

    /**
     * Ignores both version numbers and rebuilds from scratch: it drops all four tables, then
     * onCreate recreates them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        db.execSQL("DROP TABLE IF EXISTS " + PLAYLISTS);
        db.execSQL("DROP TABLE IF EXISTS " + VIDEOS);
        db.execSQL("DROP TABLE IF EXISTS " + SEARCHES);
        db.execSQL("DROP TABLE IF EXISTS " + CACHES);

        this.onCreate(db);
    }


    // ------------------------------------------------- //
    // CORAZON DE LA CASA
    // ------------------------------------------------- //

    /***************************************************************************
     * Tables VIDEOS are database table for managers VIDEOS-RECENTS and
     * VIDEOS-FAVORITOS and  VIDEOS PLAYLISTS
     *
     * TYPE = 0 RECENT
     * TYPE = 1 FAVORITE
     * TYPE = 2 PLAYLIST
     *
     * ID_LIST = -1 indicate not asociate with playlist
     * ID_LIST != -1 is PLAYLIST
     *
     *
     * [OJO] TODOS TODOS LOS REGISTROS DE LA TABLA VIDEOS, TIENE DIFERENTE PK
     ****************************************************************************/
    private static final int TYPE_RECENT     = 0;
    /**
     * Type codes stored in the type column. Recents and favorites use id_playlist -1, and playlist
     * entries use the playlist's own id.
     */
    private static final int TYPE_FAVORITE   = 1;
    private static final int TYPE_PLAYLIST   = 2;

    private static final String VID_ID              = "id";
    private static final String VID_TYPE            = "type";
    private static final String VID_ID_PLAYLIST     = "id_playlist";
    private static final String VID_ID_VID          = "id_vid";
    private static final String VID_TITLE           = "title";
    private static final String VID_THUMB           = "thumb";
    private static final String VID_CHANNEL_ID      = "channel_id";
    private static final String VID_CHANNEL_TITLE   = "channel_title";
    private static final String VID_TIME_UPDATED    = "time_updated";

    /////////////////// PRIVATE METHODS ///////////////////
    private void addVideo(final int type, final int id_playlist,  VideoBean video){
        ContentValues values = new ContentValues();
        values.put(VID_TYPE, type);
        values.put(VID_ID_PLAYLIST, id_playlist);
        values.put(VID_ID_VID, video.id);
        values.put(VID_TITLE, video.title);
        values.put(VID_THUMB, video.thumb);
        values.put(VID_CHANNEL_ID, video.channel.id);
        values.put(VID_CHANNEL_TITLE, video.channel.title);
        values.put(VID_TIME_UPDATED, System.currentTimeMillis());


        // Upsert on the (type, id_playlist, id_vid) triple. An existing entry is rewritten with a
        // fresh time_updated, so re-adding a recent moves it to the top of getVideoRecents instead
        // of adding a second row.
        if(this.existVideo(type, id_playlist, video)) this.db.update(VIDEOS, values, VID_TYPE + "=? AND " + VID_ID_PLAYLIST + "=? AND " + VID_ID_VID + "=?", new String[]{String.valueOf(type), String.valueOf(id_playlist), video.id});
        else this.db.insert(VIDEOS, null, values);
    }

    /////////////////// PUBLIC METHODS ////////////////////
    /**
     * Add new VideoBean
     */
    public void addVideoRecent(VideoBean video){
        // Stores the video under type 0 with no playlist; calling it again for the same video only
        // refreshes its timestamp.
        this.addVideo(TYPE_RECENT, -1, video);
    }


    /**
     * Returns the newest first; a limit of 0 or less returns every recent.
     */
    public List<VideoBean> getVideoRecents(int limit){
        return this.getVideos(TYPE_RECENT, -1, limit);
    }


    /***************************************************************************
     * LAS DEFINICIONES DE LISTA-PLAYLIST-PLAYLISTS, VAN A COMPARTIR LA MISMA
     * TABLA-VIDEOS PARA ALMACENAR AL LOS VIDEOS
     ****************************************************************************/
    private static final String PL_ID       = "id";
    private static final String PL_TITLE    = "title";
    private static final String PL_DATE     = "date";

    /**
     * Playlists come back sorted by title, each carrying its full video list, which costs one
     * extra query per playlist.
     */
    public List<Playlist> getPlaylists(){
        List<Playlist> playlists = new ArrayList<>();
        Cursor c = this.db.rawQuery("SELECT * FROM " + PLAYLISTS + " ORDER BY " + PL_TITLE, null);

        if(c.moveToFirst()){
            do {
                Playlist playlist = this.buildPlaylistFromCursor(c);
                // With no limit all of the playlist's videos are loaded.
                playlist.videos = this.getVideos(TYPE_PLAYLIST, playlist.id);
                // Because getVideos orders by time_updated descending, the thumbnail comes from
                // the most recently updated video. An empty playlist keeps whatever total and
                // thumb the Playlist constructor set.
                if(playlist.videos.size() > 0) {
                    playlist.total = playlist.videos.size();
                    playlist.thumb = playlist.videos.get(0).thumb;
                }

                playlists.add(playlist);
            }while(c.moveToNext());
        }

        c.close();
        return playlists;
    }

    /***************************************************************************
     * TABLA VIDEOS
     ****************************************************************************/
    /////////////////// PRIVATE METHODS ///////////////////
    private List<VideoBean> getVideos(final int type, final int id_playlist){
        return this.getVideos(type, id_playlist, 0);
    }

    /**
     * Selects the rows of one type and playlist, newest time_updated first, and maps each one
     * through buildVideoFromCursor.
     */
    private List<VideoBean> getVideos(final int type, final int id_playlist, final int limit){
        List<VideoBean> videos = new ArrayList<>();

        String SQL = "SELECT * FROM " + VIDEOS + " WHERE " +
                VID_TYPE + " = ? AND " + VID_ID_PLAYLIST + " = ?" +
                " ORDER BY " + VID_TIME_UPDATED + " DESC";

        // Only a positive limit adds a LIMIT clause. For example, limit 20 appends " LIMIT 20",
        // while 0 leaves the result unbounded.
        if(limit > 0) SQL += " LIMIT " + limit;

        Cursor c = this.db.rawQuery(SQL, new String[]{String.valueOf(type), String.valueOf(id_playlist)});

        if(c.moveToFirst()) {
            do{ videos.add(this.buildVideoFromCursor(c)); }
            while(c.moveToNext());
        }

        Log.i(TAG, String.format("Videos encontrados para: type: %s, id_playlist: %s, total: %s", type, id_playlist, videos.size()));
        c.close();
        return videos;
    }

    /***************************************************************************
     *
     * TABLA DE BUSQUEDAS | SEARCHS
     *
     ****************************************************************************/
    private static final String SEA_ID      = "id";
    private static final String SEA_QUERY   = "query";

    /////////////////// PUBLIC METHODS ///////////////////
    public void addSearch(String query){
        // Deleting any earlier identical query first means a repeated search moves to the newest
        // id instead of appearing twice.
        this.remove(SEARCHES, SEA_QUERY, query);

        ContentValues values = new ContentValues();
        values.put(SEA_QUERY, query);
        this.db.insert(SEARCHES, null, values);
    }

    public List<Search> getSearches(String query){
        List<Search> searches = new ArrayList<>();
        // Results are most recent first by id. An empty query returns up to 5 past searches, and
        // any other text returns at most 2.
        String SQL = "SELECT * FROM " + SEARCHES + " WHERE " + SEA_QUERY + " LIKE ? ORDER BY id DESC LIMIT " + (query.isEmpty() ? "5" : "2");
        // Spaces become wildcards, so the words must appear in order with anything between them:
        // "rock live" becomes "%rock%live%", which matches "rock band live". An empty query gives
        // "%%", which matches every non-null row.
        Cursor c = this.db.rawQuery(SQL, new String[]{ "%" + query.replace(" ", "%") + "%" });

        if(c.moveToFirst())
            do { searches.add(new Search(c.getInt(c.getColumnIndex(SEA_ID)), c.getString(c.getColumnIndex(SEA_QUERY)))); }
            while(c.moveToNext());

        c.close();

        return searches;
    }

    /***************************************************************************
     *
     * TABLA DE CACHE
     *
     ****************************************************************************/
    private static final String CAC_KEY = "key";
    private static final String CAC_CONTENT = "query";
    private static final String CAC_DATE = "date";

    ////////////////// PUBLIC METHODS ///////////////////
    public void addCache(String key, String content){
        // Replaces any earlier entry for the key and stamps the new one with the current time in
        // milliseconds.
        this.remove(CACHES, CAC_KEY, key);

        ContentValues values = new ContentValues();
        values.put(CAC_KEY, key);
        values.put(CAC_CONTENT, content);
        values.put(CAC_DATE, System.currentTimeMillis());

        this.db.insert(CACHES, null, values);
    }

    public Cache getCache(String key){
        Cache cache = null;
        // Returns null when no row has the key. Since addCache deletes before inserting, at most
        // one row is expected, and only the first is read.
        Cursor c = this.db.rawQuery("SELECT * FROM " + CACHES + " WHERE " + CAC_KEY + " = ?", new String[]{String.valueOf(key)});

        if(c.getCount() > 0){
            c.moveToFirst();
            cache = new Cache(c.getString(c.getColumnIndex(CAC_KEY)), c.getString(c.getColumnIndex(CAC_CONTENT)), c.getLong(c.getColumnIndex(CAC_DATE)));
        }

        c.close();
        return cache;
    }

    ////////////////// MANAGER | CLEARS | REMOVES //////////////////////////////////////

    // -------------------- TABLA VIDEOS ---------------------------- //
    public boolean removeVideo(VideoBean video){
        // Matches on id_vid alone, so the video is removed from recents, favorites and every
        // playlist at once. Returns true when at least one row was deleted.
        int st = this.db.delete(VIDEOS, VID_ID_VID + "=?", new String[]{video.id});

        if(st > 0) Log.i(TAG, "Registro eliminado");
        else Log.e(TAG,"removeStation():: Error al eliminar :: " + video.title);

        return st > 0;
    }

    public void cleanVideoFavorites() {
        // Removes every favorite row whatever its id_playlist; recents and playlist entries stay.
        this.db.execSQL("DELETE FROM " + VIDEOS + " WHERE " + VID_TYPE + " = " + TYPE_FAVORITE);
    }

    public void cleanVideoRecents(){
        // Removes every recent row, leaving favorites and playlist entries untouched.
        this.db.execSQL("DELETE FROM " + VIDEOS + " WHERE " + VID_TYPE + " = " + TYPE_RECENT);
    }

    // ----------------- TABLA SEARCHES ------------------------------ //
    public void clearSearches() {
        // Empties the whole search history.
        this.db.execSQL("DELETE FROM " + SEARCHES);
    }

    // ------------------- TABLA VIDEOS ---------------------//
    private boolean existVideo(final int type, final int idlist, VideoBean video){
        // Counts rows matching the same triple that addVideo uses for its update, so both agree on
        // what counts as the same entry.
        String[] params = new String[]{String.valueOf(type), String.valueOf(idlist), video.id};
        String SQL = "SELECT * FROM " + VIDEOS + " WHERE " + VID_TYPE + "=? AND " +  VID_ID_PLAYLIST + "=? AND " + VID_ID_VID + "=?";
        Cursor c = this.db.rawQuery(SQL, params);
        int total = c.getCount();
        c.close();
        Log.i(TAG, "existVideo()::total = " + total);
        return total > 0;
    }

    /**
     * Favorites are looked up with playlist id -1, matching how entries outside any playlist are
     * stored.
     */
    public boolean isVideoFavorite(VideoBean video) {
        return this.existVideo(TYPE_FAVORITE, -1, video);
    }

    /**
     * True only if the video is stored as a playlist entry under that exact playlist id.
     */
    public boolean isVideoInPlaylist(int id_playlist, VideoBean video) {
        return this.existVideo(TYPE_PLAYLIST, id_playlist, video);
    }

    private Playlist buildPlaylistFromCursor(Cursor c){
        return new Playlist(c.getInt(c.getColumnIndex(PL_ID)), c.getString(c.getColumnIndex(PL_TITLE)), c.getLong(c.getColumnIndex(PL_DATE)));
    }

    private VideoBean buildVideoFromCursor(Cursor c){
        // The video thumbnail is read once and also passed as the second ChannelBean argument,
        // since no separate channel image is stored.
        String thumb = c.getString(c.getColumnIndex(VID_THUMB));

        return new VideoBean(
                c.getString(c.getColumnIndex(VID_ID_VID)),
                c.getString(c.getColumnIndex(VID_TITLE)),
                thumb
                ,
                new ChannelBean(
                        c.getString(c.getColumnIndex(VID_CHANNEL_ID)),
                        thumb,
                        c.getString(c.getColumnIndex(VID_CHANNEL_TITLE))
                ));
    }


    /* METODOS */
    public boolean exist(String table, String field, Object data){
        // String.valueOf turns every value, numbers included, into a string bind argument; a null
        // data value becomes the text "null".
        String[] param = new String[]{String.valueOf(data)};
        Cursor c = this.db.rawQuery("SELECT * FROM " + table + " WHERE " + field + " = ?", param);
        int total = c.getCount();
        c.close();
        return total > 0;
    }

    public boolean exist(String table, String field, Object data, String field2, Object data2){
        String[] param = new String[]{String.valueOf(data), String.valueOf(data2)};
        Cursor c = this.db.rawQuery("SELECT * FROM " + table + " WHERE " + field + " = ? AND " + field2 + " = ?", param);
        int total = c.getCount();
        c.close();
        return total > 0;
    }

    public boolean remove(String table, String field, Object data){
        // Calls toString on data, so a null value throws NullPointerException. Table and field are
        // spliced into the SQL, while data is bound as a parameter. Returns true when any row was
        // deleted.
        int st = this.db.delete(table, field + "=?", new String[]{data.toString()});
        return st > 0;
    }

}

/* Stand-in for yqritc's ScalableVideoView: a TextureView that plays a raw video resource with MediaPlayer. */
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * The video is drawn on this view's surface once it exists; the player is released when the
 * view leaves the window.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer player;

    /**
     * No scale type is read or applied, so each frame is stretched to the view's size. yqritc's
     * view scales the frame by its scalableType.
     */
    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** Makes the player for the raw resource (R.raw.*), as an android.resource:// URI of this app; called once per view. */
    public void setRawData(int rawRes) throws IOException {
        player = new MediaPlayer();
        if (getSurfaceTexture() != null) player.setSurface(new Surface(getSurfaceTexture()));
        Context ctx = getContext();
        player.setDataSource(ctx, Uri.parse("android.resource://" + ctx.getPackageName() + "/" + rawRes));
    }

    /** Prepares in the background; the listener is called when playback can start. */
    public void prepare(MediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
        player.prepareAsync();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void start() {
        player.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) player.release();
        player = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (player != null) player.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (player != null) player.setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

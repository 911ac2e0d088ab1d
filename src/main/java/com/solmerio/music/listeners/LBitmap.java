/*
 * Single-method callback that hands a Bitmap to its receiver.
 */
package com.solmerio.music.listeners;

import android.graphics.Bitmap;

public interface LBitmap {
    void onBitmap(Bitmap bitmap);
}

/*
 * Checks that opening a shared video link through ALink, while the overlay permission is not
 * granted, shows a DPermOverlay prompt and starts no service. It then checks that confirming the
 * prompt closes it and sends the user to the system overlay-permission screen for this app's
 * package.
 */
package com.solmerio.music.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.ALink;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DPermOverlayTest extends BaseTest {

    @Test
    public void playWithoutOverlayPermissionAsksForItInstead() throws Exception {
        loadSettings();

        Robolectric.buildActivity(ALink.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/amberlane01"))).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DPermOverlay);
        idleFor(200);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // A null next started service means no playback began while the permission is missing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        prompt.findViewById(R.id.ok).performClick();
        assertFalse(prompt.isShowing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
        // The settings intent carries the app's own package as a package: URI, so the system
        // screen opens on this app's entry.
        assertEquals("package:com.solmerio.music", next.getDataString());
    }
}

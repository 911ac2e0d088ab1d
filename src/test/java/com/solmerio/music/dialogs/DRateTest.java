/*
 * Checks the rating prompt DRate that appears on back from the main screen's root. A screen pushed
 * over the tab is popped without a prompt. At the root, "later" finishes the activity and keeps
 * the "rate" preference true, while "never" finishes it and sets the preference false. After that,
 * back just finishes without showing a new dialog.
 */
package com.solmerio.music.dialogs;

import android.app.Dialog;

import com.solmerio.music.App;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.utils.Nav;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DRateTest extends BaseTest {

    @Test
    public void backFromTheRootScreenAsksForARatingUntilNever() throws Exception {
        loadSettings();

        AMain main = openMain();
        idleFor(200);
        // A screen pushed over the tab is popped first, with no prompt.
        Nav.settings(main);
        idle();
        main.onBackPressed();
        idle();
        // No dialog has been shown at all yet, because getLatestDialog returns null.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        Dialog later = ShadowDialog.getLatestDialog();
        assertTrue(later instanceof DRate && later.isShowing());
        later.findViewById(R.id.later).performClick();
        assertTrue(main.isFinishing());
        // getBoolean defaults to true here, so this also holds if "later" never wrote the key.
        assertTrue(App.getPref().getBoolean("rate", true));

        AMain again = openMain();
        again.onBackPressed();
        Dialog never = ShadowDialog.getLatestDialog();
        // A new activity gets a new prompt, a different object from the one answered with "later".
        assertTrue(never != later && never.isShowing());
        never.findViewById(R.id.never).performClick();
        assertTrue(again.isFinishing());
        assertFalse(App.getPref().getBoolean("rate", true));

        AMain last = openMain();
        last.onBackPressed();
        // The latest dialog is still the one from the previous activity, so once "never" is chosen
        // no prompt is created.
        assertSame(never, ShadowDialog.getLatestDialog());
        assertTrue(last.isFinishing());
    }

    /**
     * Each call builds a fresh AMain through its whole setup lifecycle, while the preferences
     * persist between calls within the test.
     */
    private static AMain openMain() {
        return Robolectric.buildActivity(AMain.class).setup().get();
    }
}

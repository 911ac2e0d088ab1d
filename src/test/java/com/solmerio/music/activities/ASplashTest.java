package com.solmerio.music.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.solmerio.music.App;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.models.Settings;
import com.solmerio.music.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ASplashTest extends BaseTest {

    @Test
    public void launchSignsInLoadsSettingsAndOpensMain() throws Exception {
        Robolectric.buildActivity(ASplash.class).setup();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        assertEquals(AMain.class.getName(), next[0].getComponent().getClassName());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertEquals(14, Config.get().app_version_code);
        assertNotNull(Config.get().api_keys);
    }

    @Test
    public void updatePromptShowsOncePerDayPerVersionAndAlwaysWhenRequired() throws Exception {
        // Settings as an earlier run stored them, read back into Config by the app's own get().
        Settings stg = new Settings();
        stg.app_version_code = 15;
        stg.not_updated_link = "market://details?id=com.solmerio.music";
        App.getPref().setSettings(stg);
        Config.get();

        assertNull(launch());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        View cancel = prompt.findViewById(R.id.cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertEquals(AMain.class.getName(), nextActivity().getComponent().getClassName());

        // Same day, same version: straight on, no prompt.
        assertNotNull(launch());
        assertSame(prompt, ShadowDialog.getLatestDialog());

        // A newer version the same day is announced again.
        Config.get().app_version_code = 16;
        assertNull(launch());
        assertTrue(ShadowDialog.getLatestDialog() != prompt);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        nextActivity();

        // Required: shown although already notified today, with no way to skip it.
        Config.get().not_updated_required = true;
        assertNull(launch());
        Dialog required = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, required.findViewById(R.id.cancel).getVisibility());
        required.findViewById(R.id.confirm).performClick();
        idle(); // lets Butter Knife's click debounce (static) re-arm before the next test
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(stg.not_updated_link, store.getDataString());
    }

    @Test
    public void loginScreenShowsOnceFromTheSecondLaunch() throws Exception {
        assertEquals(AMain.class.getName(), launch().getComponent().getClassName());

        Intent second = launch();
        assertEquals(ALogin.class.getName(), second.getComponent().getClassName());
        assertTrue(second.getBooleanExtra("go_splah_skip", false));

        assertEquals(AMain.class.getName(), launch().getComponent().getClassName());
    }

    /**
     * Starts the splash and runs until it opens a screen (returned) or shows a new dialog (null).
     */
    private static Intent launch() throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(ASplash.class).setup();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() != before);
        assertFalse(next[0] != null && ShadowDialog.getLatestDialog() != before);
        return next[0];
    }

    private static Intent nextActivity() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}

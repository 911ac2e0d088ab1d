/*
 * Drives ASplash through a first launch, the update prompt, the login screen shown once, and
 * restarts coming from AMain. launch builds a new splash and waits until it either opens a screen
 * or shows a new dialog, and it fails if both happen. restartIntent follows a restart through the
 * splash and checks that AMain is started with NEW_TASK and CLEAR_TASK, so a fresh main screen is
 * built. Stored preferences carry over between launches within one test. The once-per-day and
 * once-per-version prompt rules and the second-launch login screen are checked against that stored
 * state.
 */
package com.solmerio.music.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.solmerio.music.App;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.fragments.FChannel;
import com.solmerio.music.fragments.FChat;
import com.solmerio.music.fragments.FLogin;
import com.solmerio.music.models.Settings;
import com.solmerio.music.models.yt.video.ChannelBean;
import com.solmerio.music.services.SChat;
import com.solmerio.music.utils.Config;
import com.solmerio.music.utils.Nav;
import com.solmerio.music.utils.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.solmerio.music.fragments.FLibraryTest.shown;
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
        // A first launch with nothing stored: sign in anonymously, fetch settings, then open
        // AMain.
        Robolectric.buildActivity(ASplash.class).setup();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        assertEquals(AMain.class.getName(), next[0].getComponent().getClassName());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        // Config now holds the settings served to the app, read by the splash before it moved on.
        assertEquals(14, Config.get().app_version_code);
        assertNotNull(Config.get().api_keys);
    }

    @Test
    public void updatePromptShowsOncePerDayPerVersionAndAlwaysWhenRequired() throws Exception {
        // Settings as an earlier run stored them, read back into Config by the app's own get().
        Settings stg = new Settings();
        // The stored version code is higher than the one the app runs, so the splash offers an
        // update on its next launch.
        stg.app_version_code = 15;
        stg.not_updated_link = "market://details?id=com.solmerio.music";
        App.getPref().setSettings(stg);
        Config.get();

        // A null result means the splash stopped on a dialog instead of opening a screen.
        assertNull(launch());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        View cancel = prompt.findViewById(R.id.cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Cancel only dismisses the prompt; the launch then goes on to AMain.
        assertEquals(AMain.class.getName(), nextActivity().getComponent().getClassName());

        // Same day, same version: straight on, no prompt.
        assertNotNull(launch());
        // The latest dialog is still the earlier prompt, so this launch showed no new one.
        assertSame(prompt, ShadowDialog.getLatestDialog());

        // A newer version the same day is announced again.
        Config.get().app_version_code = 16;
        assertNull(launch());
        assertTrue(ShadowDialog.getLatestDialog() != prompt);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Removes the AMain intent this cancel started, so the next launch is judged only by what
        // it starts itself.
        nextActivity();

        // Required: shown although already notified today, with no way to skip it.
        Config.get().not_updated_required = true;
        assertNull(launch());
        Dialog required = ShadowDialog.getLatestDialog();
        // With the update required, the cancel button is hidden and only the confirm button is
        // left.
        assertEquals(View.GONE, required.findViewById(R.id.cancel).getVisibility());
        required.findViewById(R.id.confirm).performClick();
        idle(); // lets Butter Knife's click debounce (static) re-arm before the next test
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Confirm opens the stored not_updated_link with ACTION_VIEW.
        assertEquals(stg.not_updated_link, store.getDataString());
    }

    @Test
    public void loginScreenShowsOnceFromTheSecondLaunch() throws Exception {
        // Three launches in a row: main, then the login screen marked as skippable, then main
        // again, so the login screen appears on exactly one launch.
        assertEquals(AMain.class.getName(), launch().getComponent().getClassName());

        Intent second = launch();
        assertEquals(ALogin.class.getName(), second.getComponent().getClassName());
        assertTrue(second.getBooleanExtra("go_splah_skip", false));

        assertEquals(AMain.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void restartsBuildANewMainForTheCurrentUserAndThemeWhileThePlayerReachesTheRunningOne() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        FirebaseAuth.getInstance().signInAnonymously();
        loadSettings();
        Pref.ins(app()).setLoginShow();
        AMain main = Robolectric.buildActivity(AMain.class).setup().get();
        // Without a Google sign-in, the chat tab holds the login fragment.
        assertTrue(tab(main, R.id.tab_chat) instanceof FLogin);

        // Signed in with Google on the chat tab: the restart shows the chat and starts SChat.
        shown(main).getView().findViewById(R.id.login_google).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picker answers with an id, so the result is treated as a success; no photoUrl is
        // given.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "g1").putExtra("email", "ann@b.c").putExtra("displayName", "Ann"));
        main = restart();
        assertTrue(tab(main, R.id.tab_chat) instanceof FChat);
        // The restart after signing in has also started the chat service.
        assertEquals(SChat.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // Logged out from settings: the restart shows the login on the chat tab.
        tab(main, R.id.tab_library).getView().findViewById(R.id.settings).performClick();
        shown(main).getView().findViewById(R.id.stg_profile).performClick();
        idle();
        // The profile entry asks for confirmation; confirming logs the user out and triggers the
        // next restart.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        main = restart();
        assertTrue(tab(main, R.id.tab_chat) instanceof FLogin);

        // The dark theme chosen in settings: the restart draws in it.
        tab(main, R.id.tab_library).getView().findViewById(R.id.settings).performClick();
        shown(main).getView().findViewById(R.id.stg_theme).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The controller is kept, not just the activity, so a new intent can later be delivered to
        // this running main screen.
        ActivityController<AMain> running = Robolectric.buildActivity(AMain.class, restartIntent()).setup();
        TypedValue light = new TypedValue();
        assertTrue(running.get().getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, light, true));
        // isLightTheme resolves to 0, meaning the rebuilt main screen uses a dark theme.
        assertEquals(0, light.data);

        // The player's links are handed to the running main screen, which shows them.
        Nav.goChannel(app(), new ChannelBean("UCamberlane", "http://x/c.jpg", "Amber Lane"));
        Intent channel = shadowOf(app()).getNextStartedActivity();
        // The channel intent lacks CLEAR_TASK, so it reaches the existing main screen through
        // onNewIntent instead of rebuilding it.
        assertEquals(0, channel.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        running.newIntent(channel);
        assertTrue(shown(running.get()) instanceof FChannel);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps the tab and returns the screen shown. */
    private static Fragment tab(AMain main, int tabId) {
        // shown returns the fragment displayed after the tap.
        main.findViewById(tabId).performClick();
        return shown(main);
    }

    /**
     * Runs the splash that a restart started and returns the main screen's intent; it clears the
     * task, so Android builds a new main screen from it.
     */
    private static Intent restartIntent() throws Exception {
        final Intent[] next = new Intent[1];
        // The first screen a restart opens must be the splash; it is then run with that same
        // intent.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ASplash.class.getName(), next[0].getComponent().getClassName());
        Robolectric.buildActivity(ASplash.class, next[0]).setup();
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AMain.class.getName(), next[0].getComponent().getClassName());
        // Masks the flags down to these two, so other flags the splash adds do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next[0].getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        return next[0];
    }

    private static AMain restart() throws Exception {
        return Robolectric.buildActivity(AMain.class, restartIntent()).setup().get();
    }

    /**
     * Starts the splash and runs until it opens a screen (returned) or shows a new dialog (null).
     */
    private static Intent launch() throws Exception {
        // Remembers the current dialog, so a dialog shown by this launch can be told apart from an
        // earlier one.
        final Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(ASplash.class).setup();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() != before);
        // A launch must either open a screen or show a dialog, never both.
        assertFalse(next[0] != null && ShadowDialog.getLatestDialog() != before);
        return next[0];
    }

    private static Intent nextActivity() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}

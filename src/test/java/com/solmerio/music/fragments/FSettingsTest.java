/*
 * Drives the settings screen of the main activity under Robolectric and checks what each setting
 * changes in stored preferences, in started activities and services, and in dialogs. Both tests
 * sign in anonymously, open the library through helpers imported from FLibraryTest, and then click
 * the settings entry. After that they work on the view that shown(main) returns. Dialog choices go
 * through choose, which picks a row in the most recent AlertDialog. Navigation is read with
 * nextActivity, which pops the next started activity recorded by the shadow application. The first
 * test covers profile, search filter, popup size, support mail, timer and theme, and the second
 * covers logout of a stored user.
 */
package com.solmerio.music.fragments;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.activities.ALogin;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.activities.ASplash;
import com.solmerio.music.dialogs.DTimer;
import com.solmerio.music.models.User;
import com.solmerio.music.utils.Pref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.solmerio.music.fragments.FLibraryTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSettingsTest extends BaseTest {

    /**
     * Runtime application; its shadow records the activities and services that the assertions read
     * back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Calls shown(main) again after the click, so the view it returns belongs to the fragment
     * shown after the click, not the library view that was clicked.
     */
    private View openSettings(AMain main) {
        shown(main).getView().findViewById(R.id.settings).performClick();
        return shown(main).getView();
    }

    /**
     * The latest dialog must be an AlertDialog or the cast fails; after the row click, 60 ms of
     * looper time run so the posted effects land before anything is asserted.
     */
    private void choose(int position) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, position, position);
        idleFor(60);
    }

    /**
     * Each call consumes one entry from the shadow's queue of started activities; if nothing was
     * started, getComponent is called on null and throws.
     */
    private String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsChangeAndOpenWhatTheyName() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        AMain main = openLibrary();
        View v = openSettings(main);
        Pref pref = Pref.ins(app);

        // With no stored user, profile is expected to open the login activity; the logout test
        // shows that with a user it opens a confirmation instead.
        v.findViewById(R.id.stg_profile).performClick();
        assertEquals(ALogin.class.getName(), nextActivity());

        // The search-only-music preference is expected to start as true, and one click flips it to
        // false.
        assertTrue(pref.isSearchOnlyMusic());
        v.findViewById(R.id.stg_search_only_music).performClick();
        assertFalse(pref.isSearchOnlyMusic());

        // Popup size: without premium the sizes are default, medium, large, full width.
        playerRunning();
        // Draining pending work before each click keeps every step's started intents and dialogs
        // apart from the previous step's.
        idle();
        v.findViewById(R.id.stg_plugin_size).performClick();
        // Position 2 of the default, medium, large, full width list is large, stored as popup type
        // 3. Its width is 9/10 of the screen and its height 81/160, which is 9/10 times 9/16. For
        // example, a 1080-pixel width gives 972 and 87480/160 = 546.75, cut to 546 by integer
        // division.
        choose(2);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(3, pref.getInt(Pref.POPUP_TYPE));
        assertEquals(width * 9 / 10, pref.getInt(Pref.POPUP_WIDTH));
        assertEquals(width * 81 / 160, pref.getInt(Pref.POPUP_HEIGHT));
        // Changing the size also starts a service with the CHANGE action; getNextStartedService
        // consumes it.
        assertEquals("com.solmerio.music.action.CHANGE", shadowOf(app).getNextStartedService().getAction());

        idle();
        v.findViewById(R.id.support).performClick();
        // Support is expected to start a chooser; the SENDTO mail intent travels inside it as
        // EXTRA_INTENT, and its data's scheme-specific part is the address.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());

        idle();
        v.findViewById(R.id.auto_power_off).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DTimer);

        idle();
        v.findViewById(R.id.stg_theme).performClick();
        // Theme row 1 is stored as theme 1, and the app restarts through the splash activity.
        choose(1);
        assertEquals(1, pref.getTheme());
        assertEquals(ASplash.class.getName(), nextActivity());
    }

    @Test
    public void logoutSignsOutForgetsTheUserAndRestarts() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        User user = new User();
        user.key = "k1";
        user.nick = "ann";
        user.email = "a@b.c";
        // Storing a user before the library opens makes the profile entry show its email and turns
        // the profile click into a logout confirmation.
        Pref.ins(app).setUser(user);
        AMain main = openLibrary();
        // With a user stored, the library's login container is hidden.
        assertEquals(View.GONE, shown(main).getView().findViewById(R.id.login_cont).getVisibility());
        View v = openSettings(main);
        assertEquals("a@b.c", ((TextView) v.findViewById(R.id.stg_profile_sub)).getText().toString());

        v.findViewById(R.id.stg_profile).performClick();
        idle();
        // The confirm button is looked up inside the dialog opened by the profile click.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(Pref.ins(app).getUser().logged());
        // read comes from the statically imported FLibraryTest helpers; logout must leave a Long
        // in the user's expires field in the database.
        assertNotNull(read("users/k1/expires").getValue(Long.class));
        assertEquals(ASplash.class.getName(), nextActivity());
    }
}

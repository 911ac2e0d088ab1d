package com.solmerio.music.activities;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.solmerio.music.BaseTest;
import com.solmerio.music.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
}

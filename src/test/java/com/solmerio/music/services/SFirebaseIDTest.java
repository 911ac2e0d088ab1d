/*
 * Checks that starting the token-refresh service stores the current Firebase instance token in the
 * app preferences and that the stub backend eventually receives it; waitFor polls because the
 * upload does not finish within the call.
 */
package com.solmerio.music.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solmerio.music.App;
import com.solmerio.music.BaseTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;

public class SFirebaseIDTest extends BaseTest {

    @Test
    public void refreshedTokenIsStoredAndSentToTheBackend() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        Robolectric.buildService(SFirebaseID.class).create().startCommand(0, 1);

        assertEquals(token, App.getPref().getFirebase());
        waitFor(() -> StubServers.backendTokens().contains(token));
    }
}

/*
 * Exercises ALogin from the state the splash leaves: an anonymous Firebase user with settings
 * loaded. A successful Google result keeps that same uid but makes it non-anonymous, writes the
 * profile under users/<uid>, stores it in Pref and Me, and starts ASplash. A cancelled result
 * shows a toast, enables the button again and starts nothing; Skip then goes on to the splash. A
 * third test checks that Me keeps the user stored last when an earlier user's record changes in
 * the database. signIn drives the screen and answers the account picker.
 */
package com.solmerio.music.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.solmerio.music.App;
import com.solmerio.music.BaseTest;
import com.solmerio.music.R;
import com.solmerio.music.models.User;
import com.solmerio.music.utils.Me;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ALoginTest extends BaseTest {

    @Before
    public void asTheSplashLeavesIt() {
        // Gives every data source an empty media info, so any sound these screens play does not
        // fail under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        FirebaseAuth.getInstance().signInAnonymously();
        loadSettings();
    }

    @Test
    public void googleSignInSavesTheProfileAndReturnsToTheSplash() throws Exception {
        // The uid is read while the user is still anonymous, so the checks below prove the Google
        // sign-in kept this account rather than creating another.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        signIn(new Intent().putExtra("id", "g1").putExtra("email", "Ann.Smithers@b.c")
                .putExtra("displayName", "Ann").putExtra("photoUrl", "http://x/p.png"));
        final Intent[] splash = new Intent[1];
        // The profile save and the move to the splash are asynchronous, so this polls until the
        // splash intent appears.
        waitFor(() -> (splash[0] = next()) != null);
        assertEquals(ASplash.class.getName(), splash[0].getComponent().getClassName());

        final User[] stored = new User[1];
        FirebaseDatabase.getInstance().getReference("users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snap) {
                stored[0] = snap.getValue(User.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        idle();
        assertEquals("Ann", stored[0].name);
        assertEquals("Ann.Smithers@b.c", stored[0].email);
        assertEquals("http://x/p.png", stored[0].pic);
        // The nick is the email's local part, lower-cased and cut to eight characters:
        // Ann.Smithers becomes ann.smithers, then ann.smit.
        assertEquals("ann.smit", stored[0].nick);
        assertTrue(stored[0].inApp);

        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(uid, App.getPref().getUser().key);
        assertTrue(Me.ins().logged());
        assertEquals("ann.smit", Me.ins().nick);
    }

    @Test
    public void cancelledSignInWarnsAndSkipGoesOnToTheSplash() throws Exception {
        // An empty result has no id extra, so signIn answers the picker with RESULT_CANCELED.
        Activity login = signIn(new Intent());
        idle();

        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.login_google).isEnabled());
        assertFalse(Me.ins().logged());
        // Nothing was started after the picker, which signIn already removed from the queue.
        assertNull(next());

        login.findViewById(R.id.skip).performClick();
        idle(); // lets Butter Knife's click debounce (static) re-arm before the next test
        assertEquals(ASplash.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void anotherAccountStoredInItsPlaceIsNotOverwrittenByTheFirstOnesProfile() {
        User ann = new User();
        ann.key = "ann1";
        ann.nick = "ann";
        App.getPref().setUser(ann);
        Me.newIns();
        User bob = new User();
        bob.key = "bob1";
        bob.nick = "bob";
        App.getPref().setUser(bob);
        Me.newIns();

        // A later change to ann's database record must not load ann back into Me in place of bob.
        ann.name = "Ann Again";
        FirebaseDatabase.getInstance().getReference("users").child("ann1").setValue(ann);
        idle();
        assertEquals("bob1", Me.ins().key);
    }

    /** Opens the login screen as the splash does, taps Google and answers the account picker. */
    private static Activity signIn(Intent result) {
        // The go_splah_skip extra is the one the splash sets on its second launch, as ASplashTest
        // checks.
        Activity login = Robolectric.buildActivity(ALogin.class,
                new Intent().putExtra("go_splah_skip", true)).setup().get();
        idle();
        View google = login.findViewById(R.id.login_google);
        google.performClick();
        // The button stays disabled while the picker is open, so a second tap cannot start another
        // picker.
        assertFalse(google.isEnabled());
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        // Removes the picker from the application's started-activity queue, so later next() calls
        // see only screens opened after the result; the cancel test's null check depends on this.
        next();
        // The result code is chosen by whether the result carries an id: with an id it is
        // RESULT_OK, otherwise RESULT_CANCELED.
        shadowOf(login).receiveResult(picker.intent, result.hasExtra("id") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        return login;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

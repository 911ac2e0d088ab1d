package com.solmerio.music;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.solmerio.music.activities.AMain;
import com.solmerio.music.fragments.FChat;
import com.solmerio.music.models.User;
import com.solmerio.music.services.SChat;
import com.solmerio.music.utils.Chat;
import com.solmerio.music.utils.Config;
import com.solmerio.music.utils.Me;
import com.solmerio.music.utils.Pref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat tests' common steps: a Google user left in place as FLogin leaves it, the main screen, the
 * chat tab with its service started as the OS would, and popup menu taps.
 */
public abstract class ChatTestBase extends BaseTest {

    protected AMain main;
    protected FChat chat;
    protected ServiceController<SChat> service;

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in with Google and stores the user as FLogin.loggedOK does; returns the uid. */
    protected static String login(String email, String name) throws Exception {
        // Settings are loaded first, as the splash would, because the steps below read Config.
        loadSettings();
        Intent result = new Intent().putExtra("id", email).putExtra("email", email)
                .putExtra("displayName", name).putExtra("photoUrl", "http://x/p.png");
        // Carries the same extras as the picker results that ALoginTest answers with.
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(result).getResult(ApiException.class);
        FirebaseUser fu = FirebaseAuth.getInstance()
                .signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null)).getResult().getUser();
        User user = new User();
        user.key = fu.getUid();
        user.time_created = acs.utils.Acs.time();
        user.isAdmin = App.isAdmin();
        user.email = email;
        user.name = name;
        user.expires = Me.newExpires(true);
        user.inApp = true;
        user.nick = email.split("@")[0];
        Pref.ins(app()).setUser(user);
        Chat.ins().getRef_users().child(user.key).setValue(user);
        // Comes after setUser so the new instance is built with this user already stored.
        Me.newIns();
        idle();
        return user.key;
    }

    /** Opens the main screen and taps the chat tab; SChat is started from the recorded intent. */
    protected void openChat() {
        main = Robolectric.buildActivity(AMain.class).setup().get();
        main.findViewById(R.id.tab_chat).performClick();
        // Lets the tab switch run before the fragment is looked up by its tag.
        idleFor(100);
        chat = (FChat) main.getSupportFragmentManager().findFragmentByTag("CHAT");
        // Robolectric only records service starts, so the recorded intent is taken off the queue
        // and run here.
        startService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    protected void startService(Intent intent) {
        // Fails if the recorded start was for any service other than SChat.
        assertEquals(SChat.class.getName(), intent.getComponent().getClassName());
        service = Robolectric.buildService(SChat.class, intent).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), SChat.class);
        // Lists SChat as running, because the shadow reports no running services unless they are
        // set here.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        idle();
    }

    /** The chat's message list. */
    protected RecyclerView list() {
        return chat.getView().findViewById(R.id.list);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Taps an item of the popup menu shown last. */
    protected static void menu(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** Stores another chat user whose session expires the given seconds from now. */
    protected static User putUser(String key, String nick, long expiresIn, boolean inApp, boolean silence) {
        User u = new User();
        u.nick = nick;
        // The expiry is absolute, so a negative value lies in the past: -125 means two minutes and
        // five seconds ago.
        u.expires = acs.utils.Acs.time() + expiresIn;
        u.inApp = inApp;
        u.isSilence = silence;
        Chat.ins().getRef_users().child(key).setValue(u);
        return u;
    }

    /**
     * Opens the chat's users drawer with its button; the host draws no frames, so the screen is
     * drawn here frame by frame (the drawer slides from its draw pass) until it settles.
     */
    protected RecyclerView openUsers() {
        click(chat.getView(), R.id.menu_users);
        View decor = main.getWindow().getDecorView();
        // The decor must already be laid out, because createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms each, about 640 ms of clock.
        for (int i = 0; i < 40; i++) {
            idleFor(16);
            decor.draw(canvas);
        }
        // Runs whatever the last frame posted before the list is returned.
        idle();
        return chat.getView().findViewById(R.id.list_users);
    }
}

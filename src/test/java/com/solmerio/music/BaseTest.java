package com.solmerio.music;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.solmerio.music.activities.AFullScreen;
import com.solmerio.music.activities.ASplash;
import com.solmerio.music.controllers.Api;
import com.solmerio.music.controllers.Data;
import com.solmerio.music.dialogs.DPermOverlay;
import com.solmerio.music.listeners.LL;
import com.solmerio.music.models.Settings;
import com.solmerio.music.services.SChat;
import com.solmerio.music.utils.Ad;
import com.solmerio.music.utils.Analytics;
import com.solmerio.music.utils.Chat;
import com.solmerio.music.utils.Config;
import com.solmerio.music.utils.Me;
import com.solmerio.music.utils.Player;
import com.solmerio.music.utils.Pref;
import com.solmerio.music.utils.Timer;
import com.squareup.picasso.PicassoProvider;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each runs in Robolectric with the stand-in servers up (started by
 * stubserver.StubServersListener). Static state outlives a test inside the sandbox, so it is reset
 * after each one, before the next App is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {

    /**
     * Started lazily by picture(), shared by all calls in one test, shut down in resetStatics.
     */
    private static MockWebServer pictures;

    @Before
    public void setUpHost() {
        // Android creates the manifest's providers at launch; Robolectric only when asked.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.solmerio.music.com.squareup.picasso");
    }

    @After
    public void resetStatics() throws Exception {
        // Fields are found by name through reflection, so renaming any of them makes every test
        // fail here with NoSuchFieldException.
        reset(Data.class, "instance", null);
        reset(Config.class, "stg", null);
        reset(Me.class, "ins", null);
        reset(Me.class, "eventListener", null);
        reset(Chat.class, "instance", null);
        reset(Pref.class, "instance", null);
        reset(Ad.class, "instance", null);
        reset(Timer.class, "ins", null);
        reset(Analytics.class, "instance", null);
        reset(ASplash.class, "animLoaded", false);
        reset(DPermOverlay.class, "d", null);
        // Reset to an empty list rather than null.
        reset(SChat.class, "mItems", new ArrayList<>());
        // Butter Knife ignores clicks until a posted runnable re-enables them; a test ending first
        // would leave the next test's first click ignored.
        reset(DebouncingOnClickListener.class, "enabled", true);
        AFullScreen.active = false;
        Chat.badge = 0;
        Chat.focused = false;
        Player.tmpList = new ArrayList<>();
        Api.newInstance();
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        if (pictures != null) {
            pictures.shutdown();
            pictures = null;
        }
    }

    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target only works for static fields.
        field.set(null, value);
    }

    /** Loads the remote settings, as the splash does before any other screen opens. */
    protected static void loadSettings() {
        Config.load(new LL<Settings>() {
            @Override
            public void onSuccess(Settings result) {
            }
        });
        // Runs only what is already queued on the main looper.
        idle();
    }

    /** The address of a small picture that an image host on this machine serves. */
    protected static String picture(String name) throws Exception {
        if (pictures == null) {
            final ByteArrayOutputStream png = new ByteArrayOutputStream();
            // An 8x8 black PNG, encoded once and served for every path.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            pictures = new MockWebServer();
            pictures.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
                }
            });
            pictures.start();
        }
        // The name only changes the path, so different names give distinct URLs for the same
        // image.
        return pictures.url("/" + name + ".png").toString();
    }

    /** Runs what is due on the main looper now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run on, running what falls due. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the main looper, giving background work (requests, AsyncTasks) real time, until the
     * condition holds; fails after about ten seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Real time waited is 200 x 50 ms of sleep = 10 s, while the looper clock moves 100 ms per
        // round, 20 s in all.
        for (int i = 0; i < 200; i++) {
            idleFor(100);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check, so a condition met during the final sleep still passes.
        assertTrue("condition not met in time", condition.call());
    }
}

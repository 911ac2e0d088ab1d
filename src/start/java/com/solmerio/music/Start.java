package com.solmerio.music;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmerio.music.activities.AMain;
import com.solmerio.music.activities.ASplash;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app the way its host, Robolectric, does. App is created, ASplash is launched
 * with the stand-in servers up (started by stubserver.StubServersListener), the main looper runs
 * until the splash opens AMain, then until the home tab has loaded; the texts on that screen are
 * printed and a picture of it is written to target/start/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Android creates the manifest's providers at launch; Robolectric only when asked.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.solmerio.music.com.squareup.picasso");
        // setup() takes the splash through create, start and resume.
        Robolectric.buildActivity(ASplash.class).setup();

        Intent next = null;
        // Up to 200 rounds of 100 ms looper time; stops as soon as the splash starts another
        // activity.
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // getNextStartedActivity consumes the recorded intent, so each one is seen only once.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash opened no screen");
        }
        System.out.println("splash opened " + next.getComponent().getShortClassName());

        // AMain is launched with the splash's own intent, so its extras arrive as on a device.
        AMain main = Robolectric.buildActivity(AMain.class, next).setup().get();
        View root = main.getWindow().getDecorView();

        // The home lists load on background threads; run the looper until their texts stop changing.
        List<String> texts = new ArrayList<>();
        // At most 100 rounds. The 50 ms real sleep lets background threads finish, and the looper
        // step delivers their results.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            List<String> now = new ArrayList<>();
            collectTexts(root, now);
            // i > 20 forces at least 22 rounds, so a quiet start is not taken for a loaded screen.
            // Then two equal rounds in a row end the wait.
            if (i > 20 && now.equals(texts)) {
                break;
            }
            texts = now;
        }

        System.out.println("== The home screen shows:");
        for (String text : texts) {
            System.out.println(text);
        }

        // Measured and laid out again at the window's size, so the picture shows the final
        // content.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false for views hidden themselves or by an ancestor, so texts of hidden tabs
        // are not collected.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped, and kept texts are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

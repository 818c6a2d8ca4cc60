/*
 * Walks the app from its splash screen toward MainActivity2, keeping only the latest activity in
 * current. Each pass of the loop advances the main looper by 200 ms of virtual time, then sleeps
 * 50 ms of real time so server replies can arrive, then builds and sets up whatever activity the
 * app last asked to start. A 60 second real-time limit bounds the walk. Twenty more passes then
 * let the home screen fill in before the final screenshot and the check that it was reached.
 */
package com.solvefen.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.solvefen.reader.ui.MainActivity2;
import com.solvefen.reader.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the phone. It starts the API replacement, launches the launcher activity and does
 * what the system does for the app (runs the main looper, starts each activity the app asks for) until the home
 * screen shows, printing each activity reached and writing a PNG of it to target/screens/.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity current = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        reached(current);
        // The limit is measured in wall-clock time, not looper time, because the server replies on
        // real threads.
        long end = System.currentTimeMillis() + 60000;
        while (!(current instanceof MainActivity2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The activity class comes from the intent's component name. asSubclass throws if
                // the named class is not an Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(cls, next).setup().get();
                reached(current);
            }
        }
        // Twenty passes give 4 s of looper time and about 1 s of real time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        screenshot(current);
        if (!(current instanceof MainActivity2)) {
            throw new AssertionError("the home screen was not reached; last: " + current.getClass().getName());
        }
    }

    private static void reached(Activity activity) throws Exception {
        System.out.println("reached " + activity.getClass().getName());
        screenshot(activity);
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view can still be zero-sized when no layout pass has run. It then falls back
        // to 480 by 800 px and is measured and laid out at exactly that size, so that drawing has
        // something to paint.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the activity's simple class name, so reaching the same activity
        // twice overwrites its earlier screen.
        File out = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  screen: " + out.getPath());
    }
}

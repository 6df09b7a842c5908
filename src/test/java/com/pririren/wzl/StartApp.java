/*
 * Launches the app under Robolectric with native graphics, so the window can be drawn into a real
 * bitmap. The test builds SplashActivity, lets three seconds pass on the main looper, and follows
 * the MainActivity the splash starts. Once the home list has loaded, it renders the whole window
 * to a PNG and prints the texts found on it. The closing assertion only guards that main exists;
 * the useful output is the file and the printout.
 */
package com.pririren.wzl;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric is the host. Starts the API stand-in, launches
 * SplashActivity, follows it to MainActivity, saves target/main-screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void api() {
        Host.server();
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper's clock by three seconds, so messages the splash posted
        // with a delay of up to that long get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = Host.follow(splash, MainActivity.class);
        // Waits until the list exists and holds more than three items, so the saved picture shows
        // loaded articles rather than an empty list.
        Host.waitUntil("the home article list", () -> main.findViewById(R.id.listview) != null
                && ((android.widget.ListView) main.findViewById(R.id.listview)).getCount() > 3);
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist,
        // or FileOutputStream throws FileNotFoundException.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = Host.onScreen(root);
        System.out.println("Screen saved to " + png.getAbsolutePath());
        System.out.println("Texts shown:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertNotNull(main);
    }
}

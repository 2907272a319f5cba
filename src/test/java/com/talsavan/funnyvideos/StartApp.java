/*
 * Runs the app by hand under Robolectric rather than asserting anything: it starts the local
 * backend, launches MainActivity, waits until the more-apps adapter exists, and renders the decor
 * view into a PNG. Native graphics mode is what makes drawing onto the Canvas produce real pixels.
 */
package com.talsavan.funnyvideos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start on this host (not part of the test suite): starts the stubs/ backend on
 * 127.0.0.1, launches MainActivity under Robolectric pointed at it, and saves a picture of its
 * screen to the file named by -Dpicture (target/dashboard.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the adapter means the more-apps reply has been handled, so the picture shows
        // the loaded dashboard.
        Backend.idleUntil(() -> activity.moreAppsAdapter != null);
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File(System.getProperty("picture", "target/dashboard.png")).getAbsoluteFile();
        // mkdirs creates the target folder when it is missing; the quality of 100 has no effect on
        // PNG, which is lossless.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity is running; its screen is saved in " + file);
    }
}

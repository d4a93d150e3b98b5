/*
 * Relies on AppTestBase: its @Before has already started the server and cleared
 * Utils.splashAppLists, and its @After stops the server and the Volley queue. The method launches,
 * waits on the main looper for the home screen's request to fill the list, then draws the decor
 * view into a bitmap of the same size and saves it as a PNG.
 */
package com.di.navratriphotoframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.di.navratriphotoframe.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test (the test command leaves it out): runs the app-list stand-in with
 * the sample data, points Utils.strURL at it, starts the manifest's launcher activity under
 * Robolectric and writes what the screen shows to target/home.png.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity home = launch().get();
        // waitUntil fails after ten seconds if no apps arrive, for example when the served list is
        // empty, since MainActivity keeps only non-empty answers.
        waitUntil(() -> Utils.splashAppLists.size() > 0);
        View screen = home.getWindow().getDecorView();
        // Sized from the decor view as setup() laid it out; native graphics mode makes the drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory, which is the project folder
        // under Maven.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + home.getClass().getName() + " against " + Utils.strURL
                + "; " + Utils.splashAppLists.size() + " apps listed; the screen is in " + png.getAbsolutePath());
    }
}

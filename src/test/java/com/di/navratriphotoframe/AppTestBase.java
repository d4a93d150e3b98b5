package com.di.navratriphotoframe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.di.navratriphotoframe.utility.Utility;
import com.di.navratriphotoframe.utility.Utils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import applist.AppListServer;

/**
 * Plays the phone's part for the tests: the app-list stand-in on 127.0.0.1 with the sample data,
 * the network state, and the launcher started from the manifest.
 */
public abstract class AppTestBase {

    public static final Path SAMPLE_DATA = Paths.get("stubs/applist/data");
    protected AppListServer server;
    protected Context context;
    private NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        network = connectivity().getActiveNetworkInfo();
        serve(SAMPLE_DATA);
        Utils.splashAppLists = new ArrayList<>();
        Utils.exitAppLists = new ArrayList<>();
        Utility.imageUris.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Serves another data folder instead of the sample one. */
    protected void serve(Path dataFolder) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new AppListServer(dataFolder);
        Utils.strURL = server.getUrl();
    }

    protected void setOnline(boolean online) {
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Starts the activity that the manifest names as the launcher. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Runs the main looper until the condition holds, as the network answers arrive. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets any pending answer arrive, for checks that nothing changed. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

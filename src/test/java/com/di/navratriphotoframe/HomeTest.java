/*
 * Covers the home screen and the exit screen that its back press opens: the two home buttons, the
 * app lists fetched in the background for the splash and exit screens, the "exit_json" copy the
 * exit screen reads when offline, and the Yes and No choices. Fetches finish in their own time, so
 * the tests poll with waitUntil instead of asserting at once. Several tests also change
 * connectivity with setOnline before a screen starts.
 */
package com.di.navratriphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.di.navratriphotoframe.activities.BackActivity;
import com.di.navratriphotoframe.activities.FrameList;
import com.di.navratriphotoframe.activities.MainActivity;
import com.di.navratriphotoframe.activities.MyCreation;
import com.di.navratriphotoframe.gcm_notification.PreferencesUtils;
import com.di.navratriphotoframe.models.AppList;
import com.di.navratriphotoframe.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    @Test
    public void launcherShowsStartAndMyCreation() throws Exception {
        MainActivity home = AppTestBase.<MainActivity>launch().get();
        TextView start = (TextView) home.findViewById(R.id.btnStart);
        TextView myCreation = (TextView) home.findViewById(R.id.btnMyCreation);
        assertEquals("Start", start.getText().toString());
        assertEquals("My Creation", myCreation.getText().toString());
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    @Test
    public void homeOpensItsScreensAndKeepsTheSplashList() throws Exception {
        MainActivity home = AppTestBase.<MainActivity>launch().get();
        home.findViewById(R.id.btnStart).performClick();
        assertEquals(FrameList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(MyCreation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The splash list is a static field in Utils, filled in the background after launch. Three
        // entries come back, and the first is named Sunset Collage.
        waitUntil(() -> Utils.splashAppLists.size() == 3);
        assertEquals("Sunset Collage", Utils.splashAppLists.get(0).getAppName());
    }

    @Test
    public void backAsksAndOnlyYesClosesHome() throws Exception {
        MainActivity home = AppTestBase.<MainActivity>launch().get();

        // The hardware back press doesn't close the exit screen. No closes it, and its result
        // leaves home open.
        BackActivity exit = openExit(home);
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        returnResult(home, exit);
        assertFalse(home.isFinishing());

        // Yes closes the exit screen, and its result then closes home.
        exit = openExit(home);
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(exit.isFinishing());
        returnResult(home, exit);
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitGridShowsTheListedAppsAndOpensThem() throws Exception {
        BackActivity exit = openExit(AppTestBase.<MainActivity>launch().get());
        final RecyclerView grid = (RecyclerView) exit.findViewById(R.id.rvApplist);
        // The grid appears only once two apps have arrived, laid out three to a row, and the
        // fetched JSON is kept under exit_json.
        waitUntil(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 2);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(PreferencesUtils.getInstance(exit).getPrefString("exit_json").contains("Sketch Maker"));

        final View cell = grid.getChildAt(1);
        assertEquals("Sketch Maker", ((TextView) cell.findViewById(R.id.tvAppName)).getText().toString());
        // The icon arrives separately from the name, so the test waits for it before clicking.
        waitUntil(() -> ((ImageView) cell.findViewById(R.id.ivAppIcon)).getDrawable() != null);

        // A cell opens its application_link as a view intent, here a market link.
        cell.performClick();
        Intent open = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=example.sketch.maker", open.getDataString());
    }

    @Test
    public void offlineExitGridShowsTheKeptList() throws Exception {
        setOnline(false);
        assertFalse(Utils.CheckNet(context));
        RecyclerView grid = (RecyclerView) openExit(AppTestBase.<MainActivity>launch().get()).findViewById(R.id.rvApplist);
        // Offline with nothing kept, the grid is hidden.
        assertEquals(View.GONE, grid.getVisibility());

        // An empty data array still hides the grid.
        PreferencesUtils.getInstance(context).setPrefString("exit_json", "{\"data\": []}");
        grid = (RecyclerView) openExit(AppTestBase.<MainActivity>launch().get()).findViewById(R.id.rvApplist);
        assertEquals(View.GONE, grid.getVisibility());

        // A cut-off document hides it too, without failing the screen.
        PreferencesUtils.getInstance(context).setPrefString("exit_json", "{\"data\": ");
        grid = (RecyclerView) openExit(AppTestBase.<MainActivity>launch().get()).findViewById(R.id.rvApplist);
        assertEquals(View.GONE, grid.getVisibility());

        // The sample answer for app_link/photo_editor_exit/383, kept as text, shows its two apps
        // while offline.
        PreferencesUtils.getInstance(context).setPrefString("exit_json",
                new String(Files.readAllBytes(SAMPLE_DATA.resolve("app_link/photo_editor_exit/383")), "UTF-8"));
        grid = (RecyclerView) openExit(AppTestBase.<MainActivity>launch().get()).findViewById(R.id.rvApplist);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void connectivityBroadcastFetchesOnTheHomeScreen() throws Exception {
        setOnline(false);
        AppTestBase.<MainActivity>launch();
        // After pending work has run, the list is still empty, so nothing is fetched while
        // offline.
        settle();
        assertTrue(Utils.splashAppLists.isEmpty());

        setOnline(true);
        // Back online, the connectivity broadcast alone starts the splash fetch.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> Utils.splashAppLists.size() == 3);
    }

    @Test
    public void aBrokenOrMissingAnswerReachesTheListenerAsNull() throws Exception {
        // With the served folder empty, the exit screen's listener is called with null.
        Path data = Files.createTempDirectory("applist");
        serve(data);
        ListeningExit exit = Robolectric.buildActivity(ListeningExit.class).setup().get();
        waitUntil(() -> exit.called);
        assertNull(exit.received);

        // An entry with only a name and a link and no icon fields also reaches the listener as
        // null and leaves the grid hidden. The raw answer is still kept under exit_json.
        Files.createDirectories(data.resolve("app_link/photo_editor_exit"));
        Files.write(data.resolve("app_link/photo_editor_exit/383"), ("{\"privacy_link\": \"p\", \"ac_link\": \"a\", \"data\": ["
                + "{\"application_name\": \"No icon\", \"application_link\": \"market://details?id=x\"}]}").getBytes("UTF-8"));
        ListeningExit second = Robolectric.buildActivity(ListeningExit.class).setup().get();
        waitUntil(() -> second.called);
        assertNull(second.received);
        assertEquals(View.GONE, second.findViewById(R.id.rvApplist).getVisibility());
        assertTrue(PreferencesUtils.getInstance(context).getPrefString("exit_json").contains("No icon"));
    }

    /** The exit screen, recording what its app-list listener receives. */
    public static class ListeningExit extends BackActivity {
        /**
         * Set on the first listener call only.
         */
        boolean called;
        /**
         * The list passed on that first call, null included.
         */
        ArrayList<AppList> received;

        @Override
        public void OnAppListReceivedExit(ArrayList<AppList> appMasters) {
            // Records only the first call, so a later fetch cannot overwrite what the test checks;
            // super still runs so the screen reacts as usual.
            if (!called) {
                called = true;
                received = appMasters;
            }
            super.OnAppListReceivedExit(appMasters);
        }
    }

    /**
     * Opens the exit screen as a user does: the back press on home starts BackActivity for a
     * result, and the screen is built from that intent.
     */
    private static BackActivity openExit(MainActivity home) {
        home.onBackPressed();
        // Peeking leaves the request in the queue of started activities.
        Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(BackActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BackActivity.class, intent).setup().get();
    }
}

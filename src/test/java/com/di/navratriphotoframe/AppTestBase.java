/*
 * Before each test it starts a new AppListServer on the sample data, points Utils.strURL at it,
 * clears the static lists in Utils and Utility, and records what the creations folder already
 * holds. After each test it stops the server and the Volley queue and deletes only files saved
 * during the test. The helpers drive the screens as a user would: launch, Start, pick a frame and
 * a photo through Gallery, save, and pass results back. Each helper builds the next activity from
 * the intent the previous one started. waitUntil and settle pump the main looper so answers posted
 * there get handled.
 */
package com.di.navratriphotoframe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.di.navratriphotoframe.activities.FrameList;
import com.di.navratriphotoframe.activities.ImageEditingActivity;
import com.di.navratriphotoframe.activities.ImageSaveFinalActivity;
import com.di.navratriphotoframe.activities.MainActivity;
import com.di.navratriphotoframe.utility.HorizontalListView;
import com.di.navratriphotoframe.utility.Utility;
import com.di.navratriphotoframe.utility.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import applist.AppListServer;

/**
 * Plays the phone's part for the tests: the app-list stand-in on 127.0.0.1 with the sample data,
 * the network state, and the launcher started from the manifest.
 */
public abstract class AppTestBase {

    /**
     * Relative to the working directory; serve can switch to another folder within a test.
     */
    public static final Path SAMPLE_DATA = Paths.get("stubs/applist/data");
    /**
     * The same absolute path ImageEditingActivity writes to, so the cleanup sees the files that
     * Save produced.
     */
    public static final File CREATIONS = new File("/mnt/sdcard/" + Utility.Edit_Folder_name);
    protected AppListServer server;
    protected Context context;
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    private NetworkInfo network;
    private List<File> savedBefore;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Kept so that setOnline(true) can restore the network Robolectric starts with after
        // setOnline(false) has cleared it.
        network = connectivity().getActiveNetworkInfo();
        serve(SAMPLE_DATA);
        // These static lists outlive a single test in the same JVM, so each test starts with empty
        // ones.
        Utils.splashAppLists = new ArrayList<>();
        Utils.exitAppLists = new ArrayList<>();
        // Cleared because listAllImages only appends.
        Utility.imageUris.clear();
        File[] saved = CREATIONS.listFiles();
        // Files present before the test are left alone by stopServer; contains compares with
        // File.equals, which compares paths.
        savedBefore = saved == null ? new ArrayList<File>() : Arrays.asList(saved);
    }

    @After
    public void stopServer() {
        server.stop();
        // The queue is static in Utils, so stopping its threads and dropping it keeps this test's
        // requests from running into the next test.
        if (Utils.requestQueue != null) {
            Utils.requestQueue.stop();
            Utils.requestQueue = null;
        }
        File[] saved = CREATIONS.listFiles();
        // listFiles returns null when the folder doesn't exist, for example when nothing was ever
        // saved.
        for (File file : saved == null ? new File[0] : saved) {
            if (!savedBefore.contains(file)) {
                file.delete();
            }
        }
    }

    /** Serves another data folder instead of the sample one. */
    protected void serve(Path dataFolder) throws Exception {
        // Only one server runs at a time; the old one is stopped before the new one takes over
        // Utils.strURL.
        if (server != null) {
            server.stop();
        }
        server = new AppListServer(dataFolder);
        Utils.strURL = server.getUrl();
    }

    protected void setOnline(boolean online) {
        // To ConnectivityManager callers, offline means no active network info; passing true
        // restores the info saved in startServer.
        shadowOf(connectivity()).setActiveNetworkInfo(online ? network : null);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Starts the activity that the manifest names as the launcher. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest; here
        // that is MainActivity, as the casts in FinalScreenTest expect.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The unchecked cast trusts the caller's T; a wrong T fails only when the result is used.
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the screen has already
        // sent its first request and registered its receiver.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Runs the main looper until the condition holds, as the network answers arrive. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A ten-second limit; after that, the assertion below fails the test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives Volley's background threads time to answer, and idle then runs what
            // they posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The home screen's Start, as the user taps it. */
    protected static FrameList openFrameList(MainActivity home) {
        // Under Robolectric, performClick only records the intent that startActivity was given;
        // the activity is built here from that intent.
        home.findViewById(R.id.btnStart).performClick();
        return Robolectric.buildActivity(FrameList.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** A photo of one colour, as the gallery would hold it; removed after the test. */
    protected File makePhoto(int color) throws Exception {
        // 120x90 keeps the saved composite small; any size works, since the editor stretches the
        // frame to fit the photo.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // newFile creates a unique empty file under the rule's folder, and the rule deletes it
        // after the test.
        File file = temporaryFolder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Taps the frame at position with the storage permission granted, answers the gallery with a
     * content Uri for the photo and starts the editor that FrameList asks for.
     */
    protected ImageEditingActivity pickPhoto(FrameList frames, int position, File photo) {
        // Granted before the tap, so the next started activity read below is the gallery request.
        grantStorage();
        HorizontalListView row = (HorizontalListView) frames.findViewById(R.id.grid_Frame);
        // performItemClick calls the row's OnItemClickListener, with the position also passed as
        // the id, as FrameAdapter's getItemId would give.
        row.performItemClick(row, position, position);
        // Registers Gallery under the authority "test.gallery", so the content Uri below resolves
        // to it.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        // The file path travels encoded in the Uri's query, and Gallery's query returns it as the
        // DATA column; for example, /tmp/a/b.tmp becomes path=%2Ftmp%2Fa%2Fb.tmp.
        Intent picked = new Intent().setData(Uri.parse("content://test.gallery/images/1?path=" + Uri.encode(photo.getPath())));
        // Answers the gallery request with RESULT_OK and the Uri; FrameList's handling of that
        // result is what starts the editor read on the next line.
        shadowOf(frames).receiveResult(shadowOf(frames).getNextStartedActivity(), Activity.RESULT_OK, picked);
        return Robolectric.buildActivity(ImageEditingActivity.class, shadowOf(frames).getNextStartedActivity()).setup().get();
    }

    /** The user's answer to the storage permission request: granted. */
    protected static void grantStorage() {
        // Granted on the application's shadow, so a permission check from any screen sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The editor's save control; returns the final screen it opens. */
    protected static ImageSaveFinalActivity save(ImageEditingActivity editor) {
        // A successful save writes a real file into CREATIONS before starting the final screen; if
        // the save fails, nothing is started and getNextStartedActivity returns null.
        editor.findViewById(R.id.ivSave).performClick();
        return Robolectric.buildActivity(ImageSaveFinalActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
    }

    /** Hands the result that child finished with to the screen that started it for a result. */
    protected static void returnResult(Activity caller, Activity child) {
        // receiveResult finds the request code the caller used for the child's intent and delivers
        // the child's result code with null data.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
    }

    /** The phone's gallery: serves the MediaStore DATA column of a picked image. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers any query, whatever its projection or selection, with one row holding the
            // path from the Uri.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getQueryParameter("path")});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // true marks the provider as loaded; there is nothing to set up.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns no Uri, and delete and update report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Lets any pending answer arrive, for checks that nothing changed. */
    public static void settle() throws Exception {
        // A fixed half second in 25 steps of 20 ms, sleeping and idling; unlike waitUntil it never
        // fails, so it suits checks that something did not happen.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

/*
 * Checks the saved-images screen: newest-first order for images saved through the frame flow, and
 * the empty view when the folder is missing or holds no image. It also checks the storage request
 * made before anything is listed, the ad container and both ways back.
 */
package com.di.navratriphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.di.navratriphotoframe.activities.MainActivity;
import com.di.navratriphotoframe.activities.MyCreation;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationTest extends AppTestBase {

    @Test
    public void savedPhotosShowNewestFirst() throws Exception {
        MainActivity home = AppTestBase.<MainActivity>launch().get();
        String older = save(pickPhoto(openFrameList(home), 1, makePhoto(Color.RED))).getIntent().getStringExtra("finalImagePath");
        // Keeps the two saves apart in time, which the newest-first order below depends on.
        Thread.sleep(5);
        String newer = save(pickPhoto(openFrameList(home), 2, makePhoto(Color.GREEN))).getIntent().getStringExtra("finalImagePath");

        MyCreation creations = openMyCreation(home);
        ListView list = (ListView) creations.findViewById(R.id.lstList);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.novideoimg).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // The newer save is item 0 and the older one is item 1; the items are the saved paths.
        assertEquals(newer, list.getAdapter().getItem(0));
        assertEquals(older, list.getAdapter().getItem(1));
        // Each row is an ImageView showing its file.
        ImageView row = (ImageView) list.getAdapter().getView(0, null, list);
        assertEquals(BitmapFactory.decodeFile(newer).getPixel(60, 45),
                ((BitmapDrawable) row.getDrawable()).getBitmap().getPixel(60, 45));
        assertTrue(((LinearLayout) creations.findViewById(R.id.llAdView)).getChildAt(0) instanceof NativeExpressAdView);

        // Both the Back button and the hardware back press close the screen.
        creations.findViewById(R.id.back).performClick();
        assertTrue(creations.isFinishing());
        creations = openMyCreation(home);
        creations.onBackPressed();
        assertTrue(creations.isFinishing());
    }

    @Test
    public void theSavedPhotosShowOnceStorageIsGranted() throws Exception {
        // A file put into CREATIONS directly, outside the flow, is found too once storage is
        // granted.
        CREATIONS.mkdirs();
        File saved = new File(CREATIONS, "Frame_1.png");
        Files.copy(makePhoto(Color.RED).toPath(), saved.toPath());
        MyCreation creations = openMyCreation(AppTestBase.<MainActivity>launch().get());
        // Without storage, the screen asks for it and shows the empty view meanwhile.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(creations).getLastRequestedPermission().requestedPermissions[0]);
        assertEmpty(creations);

        grantStorage();
        // The grant arrives under request code 5, and the list then shows the file.
        creations.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ListView list = (ListView) creations.findViewById(R.id.lstList);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(saved.getPath(), list.getAdapter().getItem(0));
    }

    @Test
    public void noSavedImageShowsTheEmptyView() throws Exception {
        MainActivity home = AppTestBase.<MainActivity>launch().get();
        grantStorage();
        // File.delete removes the folder only when it is empty.
        CREATIONS.delete();
        assertEmpty(openMyCreation(home));
        CREATIONS.mkdirs();
        // A folder holding only a text file still counts as empty.
        assertTrue(new File(CREATIONS, "notes.txt").createNewFile());
        assertEmpty(openMyCreation(home));
    }

    /**
     * Opens the screen from the intent the home button started, taking that intent off the queue.
     */
    private static MyCreation openMyCreation(MainActivity home) {
        home.findViewById(R.id.btnMyCreation).performClick();
        return Robolectric.buildActivity(MyCreation.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * The empty view shows and the list is hidden.
     */
    private static void assertEmpty(MyCreation creations) {
        assertEquals(View.VISIBLE, creations.findViewById(R.id.novideoimg).getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.lstList).getVisibility());
    }
}

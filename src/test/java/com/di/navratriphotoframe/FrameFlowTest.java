/*
 * Drives the frame flow from the frame row through the storage permission and gallery pick to the
 * editor, the saved image and the final screen's share and navigation buttons. AppTestBase helpers
 * such as openFrameList, pickPhoto and save carry each test from one screen to the next. Colours
 * are checked by reading single pixels from decoded mipmaps, from saved files and from the bitmaps
 * the views show.
 */
package com.di.navratriphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.di.navratriphotoframe.activities.FrameList;
import com.di.navratriphotoframe.activities.ImageEditingActivity;
import com.di.navratriphotoframe.activities.ImageSaveFinalActivity;
import com.di.navratriphotoframe.activities.MainActivity;
import com.di.navratriphotoframe.utility.HorizontalListView;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.nio.file.Files;

/**
 * Native graphics give decoded bitmaps real pixels, which every colour check here reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameFlowTest extends AppTestBase {

    @Test
    public void frameRowOpensTheGalleryOnceStorageIsPermitted() throws Exception {
        FrameList frames = openFrameList(AppTestBase.<MainActivity>launch().get());
        HorizontalListView row = (HorizontalListView) frames.findViewById(R.id.grid_Frame);
        // Eighteen frames; the last, at index 17, comes from thumb_20, so a thumbnail's number is
        // not its position plus one.
        assertEquals(18, row.getAdapter().getCount());
        ImageView last = (ImageView) row.getAdapter().getView(17, null, row);
        assertEquals(color(R.mipmap.thumb_20), ((BitmapDrawable) last.getDrawable()).getBitmap().getPixel(0, 0));

        // Without storage, the first click asks for READ_EXTERNAL_STORAGE instead of opening the
        // gallery.
        row.performItemClick(row, 0, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(frames).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Something is started, since getAction on null would fail, but it is not the gallery
        // pick.
        assertNotEquals(Intent.ACTION_PICK, shadowOf(frames).getNextStartedActivity().getAction());
        // A denial under request code 1 does not ask again, because the last request stays the
        // same object, and it does not open the gallery.
        frames.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(frames).getLastRequestedPermission());
        assertNull(shadowOf(frames).getNextStartedActivity());
        // Once storage is held and the result says granted, the pick opens on the external images
        // collection.
        grantStorage();
        frames.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(frames).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
    }

    @Test
    public void twoFramesOverOnePhotoGiveTwoSavedImages() throws Exception {
        File photo = makePhoto(Color.WHITE);
        MainActivity home = AppTestBase.<MainActivity>launch().get();

        // Row position 5 opens frame_07, and the photo's path reaches the editor as the
        // imageResource extra.
        ImageEditingActivity editor = pickPhoto(openFrameList(home), 5, photo);
        assertEquals(R.mipmap.frame_07, editor.getIntent().getIntExtra("frameResource", 0));
        assertEquals(photo.getPath(), editor.getIntent().getStringExtra("imageResource"));
        assertEquals(color(R.mipmap.frame_07), pixel((ImageView) editor.findViewById(R.id.ivFrame), 0, 0));
        assertEquals(Color.WHITE, pixel((ImageView) editor.findViewById(R.id.ivPhoto), 60, 45));
        File first = shownOnTheFinalScreen(save(editor));

        // Position 14 gives frame_17. The saved PNG keeps the frame's corner pixel and the white
        // photo at 60,45, so both layers are in the file.
        File second = shownOnTheFinalScreen(save(pickPhoto(openFrameList(home), 14, photo)));
        Bitmap saved = BitmapFactory.decodeFile(second.getPath());
        assertEquals(color(R.mipmap.frame_17), saved.getPixel(0, 0));
        assertEquals(Color.WHITE, saved.getPixel(60, 45));
        assertEquals(CREATIONS, second.getParentFile());
        // The second save is a new file in CREATIONS rather than an overwrite of the first, and
        // its bytes differ.
        assertNotEquals(first, second);
        assertFalse(Arrays.equals(Files.readAllBytes(first.toPath()), Files.readAllBytes(second.toPath())));
    }

    @Test
    public void finalScreenSharesAndHomeLeavesTheUserOnTheHomeScreen() throws Exception {
        MainActivity home = AppTestBase.<MainActivity>launch().get();
        FrameList frames = openFrameList(home);
        ImageEditingActivity editor = pickPhoto(frames, 0, makePhoto(Color.BLUE));
        ImageSaveFinalActivity done = save(editor);
        String path = done.getIntent().getStringExtra("finalImagePath");

        done.findViewById(R.id.iv_Share_More).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(done).getNextStartedActivity().getAction());
        // Registers a com.whatsapp activity for sending images, so the WhatsApp button has an app
        // to reach.
        install("com.whatsapp");
        done.findViewById(R.id.iv_whatsapp).performClick();
        Intent share = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The stream is a file URI of the saved path, and the text opens with a fixed credit line.
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Village Photo Frame Created By"));
        // No Instagram package is registered, so only this toast shows.
        done.findViewById(R.id.iv_instagram).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());

        // The hardware back press is ignored here; only the Back button closes the screen.
        done.onBackPressed();
        assertFalse(done.isFinishing());
        done.findViewById(R.id.iv_Back_Save).performClick();
        assertTrue(done.isFinishing());
        // The result from Back leaves the editor open for another save.
        returnResult(editor, done);
        assertFalse(editor.isFinishing());

        done = save(editor);
        // The result from Home closes the editor, whose result then closes the frame list, and the
        // chain stops at home.
        done.findViewById(R.id.iv_Home).performClick();
        returnResult(editor, done);
        assertTrue(editor.isFinishing());
        returnResult(frames, editor);
        assertTrue(frames.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void adsRunThroughTheStandInWhenOnlineAndShowNothing() throws Exception {
        FrameList frames = openFrameList(AppTestBase.<MainActivity>launch().get());
        assertTrue(((LinearLayout) frames.findViewById(R.id.llAdView)).getChildAt(0) instanceof NativeExpressAdView);
        ImageEditingActivity editor = pickPhoto(frames, 0, makePhoto(Color.RED));
        assertNull(shadowOf(frames).getNextStartedActivity());
        assertTrue(((LinearLayout) editor.findViewById(R.id.llAdView)).getChildAt(0) instanceof NativeExpressAdView);
        // The receiver calls the editor back on each connectivity change; the ad stays one.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the queued broadcast before counting, so the receiver's callback has already
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((LinearLayout) editor.findViewById(R.id.llAdView)).getChildCount());

        // Offline, a fresh frame list leaves its ad container empty.
        setOnline(false);
        frames = openFrameList(AppTestBase.<MainActivity>launch().get());
        assertEquals(0, ((LinearLayout) frames.findViewById(R.id.llAdView)).getChildCount());
    }

    @Test
    public void aCancelledOrUnreadableGalleryPickOpensNothing() throws Exception {
        FrameList frames = openFrameList(AppTestBase.<MainActivity>launch().get());
        grantStorage();
        // The Gallery provider answers for test.gallery, so one OK result names a provider that
        // exists and the other names an authority with none.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        HorizontalListView row = (HorizontalListView) frames.findViewById(R.id.grid_Frame);
        row.performItemClick(row, 3, 3);
        Intent gallery = shadowOf(frames).getNextStartedActivity();
        // Cancel and both OK results go to the same request. None of them may start the editor or
        // close the frame list.
        shadowOf(frames).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        shadowOf(frames).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/2")));
        shadowOf(frames).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://no.gallery/images/3")));
        assertNull(shadowOf(frames).getNextStartedActivity());
        assertFalse(frames.isFinishing());
    }

    /**
     * Returns the saved file after checking that it exists, that the screen prints its exact path
     * and that the shown image matches the file's top-left pixel.
     */
    private File shownOnTheFinalScreen(ImageSaveFinalActivity done) {
        File saved = new File(done.getIntent().getStringExtra("finalImagePath"));
        assertTrue(saved.isFile());
        assertEquals(saved.getPath(), ((TextView) done.findViewById(R.id.ic_path)).getText().toString());
        assertEquals(BitmapFactory.decodeFile(saved.getPath()).getPixel(0, 0),
                pixel((ImageView) done.findViewById(R.id.iv_Show_Image), 0, 0));
        return saved;
    }

    /**
     * Adds an activity in the package that takes ACTION_SEND for images. It then makes Robolectric
     * throw ActivityNotFoundException for intents that nothing resolves, so sends to apps not
     * added here fail as they would on a device.
     */
    private void install(String packageName) {
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private int color(int mipmap) {
        return BitmapFactory.decodeResource(context.getResources(), mipmap).getPixel(0, 0);
    }

    /**
     * Assumes a BitmapDrawable; any other drawable fails the cast.
     */
    private static int pixel(ImageView view, int x, int y) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }
}

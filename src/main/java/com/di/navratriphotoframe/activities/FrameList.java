/*
 * Lets the user pick a photo frame and then a gallery image, and hands both to
 * ImageEditingActivity. A tap on the horizontal thumbnail strip stores the position in frmpos,
 * checks read-storage permission on Android 6.0 and later, and opens the gallery picker.
 * onActivityResult turns the picked content Uri into a file path and starts the editor with
 * request code 111. When the editor returns RESULT_OK, this activity also finishes with RESULT_OK.
 * Native and interstitial ads are set up only if Utils.CheckNet reports a connection at creation.
 */
package com.di.navratriphotoframe.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.di.navratriphotoframe.R;
import com.di.navratriphotoframe.adapter.FrameAdapter;
import com.di.navratriphotoframe.model.FrameModel;
import com.di.navratriphotoframe.parser.NetworkChangeReceiver;
import com.di.navratriphotoframe.utility.HorizontalListView;
import com.di.navratriphotoframe.utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

public class FrameList extends AppCompatActivity {
    /**
     * Index into frameList, written on a tap and read when the gallery result arrives; being
     * static, every FrameList instance shares it.
     */
    public static int frmpos;
    /**
     * Filled by setArraylistForFrame before the adapter is built; a frame's position in this list
     * decides which frame the editor receives.
     */
    ArrayList<FrameModel> frameList;
    private FrameAdapter frameAdapter;
    private HorizontalListView grid_Frame;
    private LinearLayout llAdView;

    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    /**
     * Stays null when the device is offline at creation; showAdmobInterstitial checks for that.
     */
    private InterstitialAd mInterstitialAdMob;

    private static final int MY_REQUEST_CODE = 1;
    /**
     * Must differ from 111, the editor's request code, because onActivityResult switches on both.
     */
    private static final int REQUEST_GALLERY = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_list);
        llAdView = (LinearLayout) findViewById(R.id.llAdView);
        // Must run before the adapter is created, because the adapter is given frameList.
        setArraylistForFrame();
        grid_Frame = (HorizontalListView) findViewById(R.id.grid_Frame);
        frameAdapter = new FrameAdapter(this, frameList);
        grid_Frame.setAdapter(frameAdapter);
        grid_Frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                frmpos = position;
                // Runtime permission exists only from API 23; older versions grant it at install,
                // so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)

                            == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)

                            != PackageManager.PERMISSION_GRANTED) {
                        // The answer arrives in onRequestPermissionsResult, which opens the
                        // gallery if permission was granted.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},

                                MY_REQUEST_CODE);
                    }
                } else {
                    openGallery();
                }

            }
        });
        setNetworkdetail();
    }

    public void showADmobBigNativeAd(Context context, LinearLayout linearLayout) {
        NativeExpressAdView adViewadmob = new NativeExpressAdView(context);
        // Fixed 360 by 100 size; each call adds one more ad view to linearLayout, and the only
        // caller is setNetworkdetail.
        adViewadmob.setAdSize(new AdSize(360, 100));
        adViewadmob.setAdUnitId(context.getString(R.string.admob_native));
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewadmob.loadAd(adRequest);
        linearLayout.addView(adViewadmob);
    }

    private void openGallery() {

        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back to onActivityResult under REQUEST_GALLERY.
        startActivityForResult(galleryIntent, REQUEST_GALLERY);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_REQUEST_CODE:
                // An empty grantResults means the request was interrupted, and it is treated as a
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Asks again only while the system would still show its dialog. After "don't
                    // ask again", a new request is refused at once, so asking again would loop.
                    FrameList.this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the receiver listens only while the screen is
        // in the foreground.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        this.registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(mNetworkBroadcastReceiver);
    }

    public void setNetworkdetail() {
        if (Utils.CheckNet(this)){
            // The interstitial must exist before loadAdmobAd runs, because that method loads into
            // this field.
            mInterstitialAdMob = showAdmobFullAd();
            loadAdmobAd();
            showADmobBigNativeAd(this,llAdView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results, such as leaving the picker without a choice, are ignored for every
        // request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_GALLERY:
                    Uri selectedImageUri = data.getData();
                    String selectedImagePath = getImageRealPath(selectedImageUri);
                    // An image with no local file to read can't be framed.
                    if (selectedImagePath == null) {
                        break;
                    }
                    Intent editorIntent = new Intent(this, ImageEditingActivity.class);
                    // Example: tapping position 5 sends the frame_07 entry, because the list skips
                    // 06 and 16, so positions past 4 don't match file numbers.
                    editorIntent.putExtra("frameResource", frameList.get(FrameList.frmpos).getFrmId());
                    editorIntent.putExtra("imageResource", selectedImagePath);
                    startActivityForResult(editorIntent, 111);
                    // Shown after the editor is started, and skipped when no ad has finished
                    // loading.
                    showAdmobInterstitial();
                    break;
                case 111:
                    // The editor returned OK, so this screen closes and passes RESULT_OK up to its
                    // own caller.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row. Null when the query gives no row or the image has no local path.
     */
    private String getImageRealPath(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        // The resolver gives null when the query can't be run, and there is nothing to close then.
        if (cursor == null) {
            return null;
        }
        // An empty cursor leaves res null.
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(proj[0]);
            res = cursor.getString(column_index);
        }
        // Reached whether or not a row was found, so the cursor is closed on both paths.
        cursor.close();
        return res;
    }

    /**
     * Eighteen frames; their order here sets their positions in the strip.
     */
    private void setArraylistForFrame() {
        frameList = new ArrayList<>();
        frameList.add(new FrameModel(R.mipmap.thumb_01, R.mipmap.frame_01));
        frameList.add(new FrameModel(R.mipmap.thumb_02, R.mipmap.frame_02));
        frameList.add(new FrameModel(R.mipmap.thumb_03, R.mipmap.frame_03));
        frameList.add(new FrameModel(R.mipmap.thumb_04, R.mipmap.frame_04));
        frameList.add(new FrameModel(R.mipmap.thumb_05, R.mipmap.frame_05));
        frameList.add(new FrameModel(R.mipmap.thumb_07, R.mipmap.frame_07));
        frameList.add(new FrameModel(R.mipmap.thumb_08, R.mipmap.frame_08));
        frameList.add(new FrameModel(R.mipmap.thumb_09, R.mipmap.frame_09));
        frameList.add(new FrameModel(R.mipmap.thumb_10, R.mipmap.frame_10));
        frameList.add(new FrameModel(R.mipmap.thumb_11, R.mipmap.frame_11));
        frameList.add(new FrameModel(R.mipmap.thumb_12, R.mipmap.frame_12));
        frameList.add(new FrameModel(R.mipmap.thumb_13, R.mipmap.frame_13));
        frameList.add(new FrameModel(R.mipmap.thumb_14, R.mipmap.frame_14));
        frameList.add(new FrameModel(R.mipmap.thumb_15, R.mipmap.frame_15));
        frameList.add(new FrameModel(R.mipmap.thumb_17, R.mipmap.frame_17));
        frameList.add(new FrameModel(R.mipmap.thumb_18, R.mipmap.frame_18));
        frameList.add(new FrameModel(R.mipmap.thumb_19, R.mipmap.frame_19));
        frameList.add(new FrameModel(R.mipmap.thumb_20, R.mipmap.frame_20));
    }

    private InterstitialAd showAdmobFullAd() {
        InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next interstitial as soon as one is dismissed, so a later pick can
                // show it.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        return mInterstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequestInter = new AdRequest.Builder().build();
        // Relies on mInterstitialAdMob being set; it is called only from setNetworkdetail after
        // showAdmobFullAd, and from that ad's own listener.
        mInterstitialAdMob.loadAd(adRequestInter);
    }

    private void showAdmobInterstitial() {
        // isLoaded is false until a load completes, so a pick made before then simply skips the
        // ad.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}

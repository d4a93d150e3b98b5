/*
 * Reads the photo path and frame id from the starting intent in onCreate, and combines the two
 * only when Save is tapped. After a save it opens ImageSaveFinalActivity for a result, so a
 * RESULT_OK there closes this screen as well. A connectivity receiver is registered from onResume
 * to onPause and calls back into setNetworkdetail. That method adds a native ad to llAdView the
 * first time the device is online.
 */
package com.di.navratriphotoframe.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.di.navratriphotoframe.R;
import com.di.navratriphotoframe.parser.NetworkChangeReceiver;
import com.di.navratriphotoframe.utility.Utility;
import com.di.navratriphotoframe.utility.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picked photo ("imageResource", a path) with the chosen frame ("frameResource", a
 * mipmap id) over it. Save writes the framed photo into the creations folder and opens the final
 * screen; when that returns RESULT_OK (Home), this screen returns RESULT_OK too.
 */
public class ImageEditingActivity extends AppCompatActivity {

    /**
     * Request code that lets onActivityResult tell the final screen's answer apart from others.
     */
    private static final int REQUEST_SAVE = 112;
    private int frameResource;
    private Bitmap photo;
    private LinearLayout llAdView;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        // Kept for saveFramedImage, which decodes it again at full size; 0 when the extra is
        // missing.
        frameResource = getIntent().getIntExtra("frameResource", 0);
        // decodeFile gives null when the file can't be decoded; the view then shows no photo, and
        // saveFramedImage returns null, so Save does nothing.
        photo = BitmapFactory.decodeFile(getIntent().getStringExtra("imageResource"));
        llAdView = (LinearLayout) findViewById(R.id.llAdView);

        ((ImageView) findViewById(R.id.ivPhoto)).setImageBitmap(photo);
        ((ImageView) findViewById(R.id.ivFrame)).setImageResource(frameResource);
        findViewById(R.id.ivSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null path means nothing was written, and the tap is then ignored with no
                // message.
                String savedPath = saveFramedImage();
                if (savedPath != null) {
                    Intent finalIntent = new Intent(ImageEditingActivity.this, ImageSaveFinalActivity.class);
                    finalIntent.putExtra("finalImagePath", savedPath);
                    // Started for a result, so that onActivityResult can close this editor when
                    // the final screen answers RESULT_OK.
                    startActivityForResult(finalIntent, REQUEST_SAVE);
                }
            }
        });
        // Checks for the ad once at creation; later connectivity changes reach setNetworkdetail
        // through the receiver.
        setNetworkdetail();
    }

    /**
     * Draws the frame, stretched to the photo's size, over the photo and writes it as a PNG with a
     * time-stamped name. Returns the file's path, or null when it can't be written.
     */
    private String saveFramedImage() {
        // Decoded at the resource's own size on every save; the drawing below stretches it to the
        // photo.
        Bitmap frame = BitmapFactory.decodeResource(getResources(), frameResource);
        // If either decode fails there is nothing to combine, and the caller skips the final
        // screen.
        if (photo == null || frame == null) {
            return null;
        }
        // The output takes the photo's size, not the screen's, so a 120x90 photo gives a 120x90
        // PNG; ARGB_8888 keeps the alpha channel.
        Bitmap framed = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        // The photo goes first, at the origin, so the frame drawn next lies over it and the photo
        // shows through the frame's transparent areas.
        canvas.drawBitmap(photo, 0, 0, null);
        // A null source rect takes the whole frame, and the destination rect scales it to cover
        // the photo exactly; for example, a 600x800 frame over a 120x90 photo is squeezed to
        // 120x90.
        canvas.drawBitmap(frame, null, new Rect(0, 0, photo.getWidth(), photo.getHeight()), null);

        // The same folder that Utility.Edit_Folder_name names for MyCreation. mkdirs creates any
        // missing parents. Its result is not checked, so a folder that can't be made only shows up
        // when the stream fails to open.
        File folder = new File("/mnt/sdcard/" + Utility.Edit_Folder_name + "/");
        folder.mkdirs();
        // The millisecond stamp lets Utility.listAllImages order saves by time when it sorts the
        // names.
        File file = new File(folder, "Frame_" + System.currentTimeMillis() + ".png");
        try {
            // FileNotFoundException is an IOException, so a file that can't be opened lands in the
            // catch below.
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                framed.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally so the stream is released even when compress throws; an
                // IOException from close also reaches the catch.
                out.close();
            }
        } catch (IOException e) {
            Log.e("ImageEditingActivity", "Can't save " + file, e);
            // null tells the click handler not to open the final screen.
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Builds a new 360x100 dp native ad view with the unit id from the string resource, starts
     * loading it and appends it to linearLayout; every call adds another view.
     */
    public void showADmobBigNativeAd(Context context, LinearLayout linearLayout) {
        NativeExpressAdView adViewadmob = new NativeExpressAdView(context);
        adViewadmob.setAdSize(new AdSize(360, 100));
        adViewadmob.setAdUnitId(context.getString(R.string.admob_native));
        adViewadmob.loadAd(new AdRequest.Builder().build());
        linearLayout.addView(adViewadmob);
    }

    /**
     * Called from onCreate and by NetworkChangeReceiver on each connectivity change: the ad is
     * added once, when online.
     */
    public void setNetworkdetail() {
        // The child-count check stops repeats: a second online broadcast finds the ad already
        // there and does nothing, and going offline never removes it.
        if (Utils.CheckNet(this) && llAdView.getChildCount() == 0) {
            showADmobBigNativeAd(this, llAdView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result or request code leaves this editor open.
        if (requestCode == REQUEST_SAVE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver on each resume, matched by the unregister in onPause. CONNECTIVITY_ACTION
        // is sticky, so registering delivers the current state right away.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This only works because onResume registered the receiver; unregisterReceiver throws
        // IllegalArgumentException for a receiver that isn't registered.
        unregisterReceiver(mNetworkBroadcastReceiver);
    }
}

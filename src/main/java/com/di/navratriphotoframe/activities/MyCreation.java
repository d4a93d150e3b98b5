/*
 * Lists the saved images from the folder named by Utility.Edit_Folder_name under /mnt/sdcard/ in a
 * ListView, and shows a native ad under it. Images go into the shared static list
 * Utility.imageUris, which is emptied and refilled only when read permission is held. On Android M
 * and later, a missing permission is requested, and a grant runs bindView again to scan and
 * rebuild the list. The list is reversed in place before it reaches the adapter.
 */
package com.di.navratriphotoframe.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.di.navratriphotoframe.R;
import com.di.navratriphotoframe.adapter.CreationAdapter;
import com.di.navratriphotoframe.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.Collections;

public class MyCreation extends AppCompatActivity implements AdapterView.OnItemClickListener {
    ImageView noImage;
    ImageView bback;
    ListView lstList;
    CreationAdapter galleryAdapter;
    private LinearLayout llAdView;
    /**
     * The code passed to requestPermissions in getImages, which onRequestPermissionsResult checks
     * before rebinding.
     */
    private static final int MY_REQUEST_CODE = 0x05;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        bindView();
        showADmobBigNativeAd(this, llAdView);

    }

    public void showADmobBigNativeAd(Context context, LinearLayout ll_ad) {
        NativeExpressAdView adViewadmob = new NativeExpressAdView(context);
        // A fixed ad size of 360 by 100 in dp, loaded with the unit id from the admob_native
        // string resource.
        AdSize adSize = new AdSize(360, 100);
        adViewadmob.setAdSize(adSize);
        adViewadmob.setAdUnitId(context.getString(R.string.admob_native));

        AdRequest adRequest = new AdRequest.Builder().build();
        adViewadmob.loadAd(adRequest);
        ll_ad.addView(adViewadmob);

    }

    private void bindView() {
        llAdView = (LinearLayout) findViewById(R.id.llAdView);
        noImage = (ImageView) findViewById(R.id.novideoimg);
        lstList = (ListView) findViewById(R.id.lstList);
        getImages();

        // If permission was not yet granted, getImages left Utility.imageUris untouched. This
        // check then reflects whatever the static list already held.
        if (Utility.imageUris.size() <= 0) {
            noImage.setVisibility(View.VISIBLE);
            lstList.setVisibility(View.GONE);
        } else {
            noImage.setVisibility(View.GONE);
            lstList.setVisibility(View.VISIBLE);
        }

        bback = (ImageView) findViewById(R.id.back);
        bback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reverses the shared static list itself, so [a, b, c] becomes [c, b, a] for the adapter
        // and for any other reader of Utility.imageUris.
        Collections.reverse(Utility.imageUris);
        galleryAdapter = new CreationAdapter(this, Utility.imageUris);
        lstList.setAdapter(galleryAdapter);
    }

    /**
     * Before Android M, read permission is granted at install, so the folder is scanned at once.
     * From M on, the scan runs only if the permission is held; otherwise it is requested and the
     * result arrives in onRequestPermissionsResult.
     */
    private void getImages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                fetchImage();
            } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(PERMISSIONS, MY_REQUEST_CODE);
            }
        } else {
            fetchImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Once read access is granted, the list is built again, this time from the folder.
        if (requestCode == MY_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            bindView();
        }
    }

    private void fetchImage() {
        // Emptied first, so the folder scan fills the shared list from scratch instead of adding
        // to entries from an earlier pass.
        Utility.imageUris.clear();
        Utility.listAllImages(new File("/mnt/sdcard/" + Utility.Edit_Folder_name + "/"));
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

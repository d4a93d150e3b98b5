/*
 * Wires the two home buttons to FrameList and MyCreation, and acts as the AppListListener that
 * receives the list parsed by AppListJSONParser. setNetworkdetail runs at creation and again from
 * the connectivity receiver held between onResume and onPause. Each call made while online starts
 * a new request, and only a non-empty answer replaces Utils.splashAppLists. Back goes through
 * BackActivity for a result.
 */
package com.di.navratriphotoframe.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.di.navratriphotoframe.R;
import com.di.navratriphotoframe.models.AppList;
import com.di.navratriphotoframe.parser.AppListJSONParser;
import com.di.navratriphotoframe.parser.NetworkChangeReceiver;
import com.di.navratriphotoframe.utility.Utils;

import java.util.ArrayList;

/**
 * Home screen, the launcher: start opens the frame picker, My Creation the saved photos. Back asks
 * BackActivity and closes when it answers RESULT_OK. When online it fetches the splash app list,
 * which the final screen's app dialog shows.
 */
public class MainActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    private static final int REQUEST_EXIT = 7;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FrameList.class));
            }
        });
        findViewById(R.id.btnMyCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyCreation.class));
            }
        });
        setNetworkdetail();
    }

    public void setNetworkdetail() {
        if (Utils.CheckNet(this)) {
            // Asks for the list at this path; the answer comes back later through
            // OnAppListReceived, not as a return value.
            new AppListJSONParser().SelectAllApps(this, "/app_link/journey_splash");
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> arrList) {
        // A null or empty answer keeps the list already held, so a failed refresh here never
        // clears what the final screen's dialog shows.
        if (arrList != null && arrList.size() > 0) {
            Utils.splashAppLists = arrList;
        }
    }

    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> arrList) {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen stays open until BackActivity answers RESULT_OK.
        startActivityForResult(new Intent(this, BackActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other answer from BackActivity leaves the home screen open.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver on each resume, matched by the unregister in onPause; each broadcast it
        // receives runs setNetworkdetail again.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }
}

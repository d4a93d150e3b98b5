/*
 * Shows an exit confirmation screen with a grid of promoted apps. On create it binds the Yes and
 * No buttons. If online, it asks AppListJSONParser for the exit list, and the
 * OnAppListReceivedExit callback caches that list in Utils.exitAppLists and fills the grid.
 * Offline, it rebuilds the list from JSON saved in preferences. Yes finishes with RESULT_OK, No
 * finishes with the default canceled result, and Back does nothing; a NetworkChangeReceiver is
 * registered for each resumed period and removed on pause.
 */
package com.di.navratriphotoframe.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.di.navratriphotoframe.R;
import com.di.navratriphotoframe.adapter.AppListAdapter;
import com.di.navratriphotoframe.gcm_notification.PreferencesUtils;
import com.di.navratriphotoframe.models.AppList;
import com.di.navratriphotoframe.parser.AppListJSONParser;
import com.di.navratriphotoframe.parser.NetworkChangeReceiver;
import com.di.navratriphotoframe.utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends AppCompatActivity implements AppListJSONParser.AppListListener {

    /**
     * The same parser serves the online request and the offline rebuild from saved JSON.
     */
    AppListJSONParser objAppListJSONParser;
    /**
     * Three columns, scrolling vertically; setRecyclerView reuses it each time it installs a new
     * adapter.
     */
    GridLayoutManager gridLayoutManager;
    /**
     * Created anew in each onResume and unregistered in onPause, so each registration is paired
     * with one removal.
     */
    BroadcastReceiver mNetworkBroadcastReceiver;
    RecyclerView rvApplist;
    private TextView no, yes;
    private AppListAdapter objAppListAdapter;
    private PreferencesUtils pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        objAppListJSONParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(this);

        bindConfirmExit();
        setNetworkdetail();
    }


    private void bindConfirmExit() {

        no = (TextView) findViewById(R.id.btnNo);
        yes = (TextView) findViewById(R.id.btnYes);
        rvApplist = (RecyclerView) findViewById(R.id.rvApplist);
        rvApplist.setHasFixedSize(true);
        // The grid stays hidden until a non-empty list arrives, so an empty or failed load shows
        // only the buttons.
        rvApplist.setVisibility(View.GONE);
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the caller that the user confirmed leaving.
                setResult(RESULT_OK);
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * Builds a fresh adapter on each call, so a new list replaces any earlier one rather than
     * being added to it.
     */
    private void setRecyclerView(ArrayList<AppList> lstAppLists) {

        rvApplist.setVisibility(View.VISIBLE);
        objAppListAdapter = new AppListAdapter(this, lstAppLists);
        rvApplist.setAdapter(objAppListAdapter);
        rvApplist.setLayoutManager(gridLayoutManager);
    }

    private void requestAppList() {
        // The result comes back later through OnAppListReceivedExit, not as a return value.
        objAppListJSONParser.SelectAllAppsExit(this, "/app_link/photo_editor_exit");
    }

    @Override
    public void onBackPressed() {
        //Disable back press
    }

    public void setNetworkdetail() {
        if (isOnline()) {
            requestAppList();
            // A list cached from an earlier response is shown at once instead of waiting for the
            // new request.
            if (Utils.exitAppLists.size() > 0) {
                setRecyclerView(Utils.exitAppLists);
            } else {
                requestAppList();
            }
        } else {
            showMoreApps();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appMasters) {

    }

    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> appMasters) {
        // Null or empty responses are ignored, which keeps any grid already shown.
        if (appMasters != null && appMasters.size() > 0) {
            // Kept in the static cache so that later openings of this screen can show it at once.
            Utils.exitAppLists = appMasters;
            setRecyclerView(appMasters);
        }
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Counts only Wi-Fi or mobile as online, so another active network type, such as
            // Ethernet, returns false.
            return (mobile != null && mobile.isConnectedOrConnecting()) || (wifi != null && wifi.isConnectedOrConnecting());
        } else {
            return false;
        }
    }

    private void showMoreApps() {
        // Offline path: expects a JSON object whose "data" array holds the app entries; an empty
        // string, an empty array or a parse error leaves the grid hidden.
        String strResponse = pref.getPrefString("exit_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject jObj = new JSONObject(strResponse);
                JSONArray jArray = jObj.getJSONArray("data");
                if (jArray.length() != 0) {
                    ArrayList<AppList> appList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jArray);
                    setRecyclerView(appList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        // Paired with unregisterReceiver in onPause; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay in matching
        // lifecycle callbacks.
        this.registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(mNetworkBroadcastReceiver);
    }

}

/*
 * Holds app-wide static state: service URL parts, links filled in by the JSON parser, cached ad
 * and app lists, and a single lazily created Volley queue, alongside a connectivity check.
 */
package com.di.navratriphotoframe.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.di.navratriphotoframe.models.AppList;
import com.di.navratriphotoframe.models.CustomAdMaster;

import java.util.ArrayList;

public class Utils {

    public static String DEVICE_ID = "DEVICE_ID";


    /**
     * Appended as the last path segment of each app-list request URL built in AppListJSONParser.
     */
    public static String AppId = "383";


    public static String strURL = "https://appservice.example/api/service";


    /**
     * Both stay null until an app-list response containing privacy_link and ac_link arrives; each
     * later response overwrites them.
     */
    public static String privacy_policy;
    public static String acc_link;

    public static ArrayList<AppList> splashAppLists = new ArrayList<>();
    public static ArrayList<AppList> exitAppLists = new ArrayList<>();


    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public static Boolean CheckNet(Context context) {
        ConnectivityManager network_info = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo NInfo = network_info.getActiveNetworkInfo();

        if (NInfo != null && NInfo.isConnected())
            return true;
        else {
            return false;
        }
    }


    public static String status = "false";

    /**
     * One request queue for the whole app, started on first use, so each request doesn't start
     * threads of its own that are never stopped.
     */
    public static RequestQueue requestQueue;

    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Using the application context keeps this long-lived queue from holding on to
            // whichever Activity first asked for it.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }


    public static String app_name = "Village Photo Frame";

    public static String package_name = "https://play.google.com/store/apps/details?id=com.di.navratriphotoframe";
    public static ArrayList<CustomAdMaster> customAdMasters = new ArrayList<>();
    public static ArrayList<Bitmap> customAdMastersBitmap = new ArrayList<>();

    public static String showbannerads = "https://appservice.example/api/images/banner/";
}

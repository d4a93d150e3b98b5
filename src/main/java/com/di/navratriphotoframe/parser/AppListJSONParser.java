/*
 * Fetches an app list from the remote service with Volley and hands it back to the calling
 * Activity through AppListListener. SelectAllApps and SelectAllAppsExit build the same GET URL and
 * save the raw response in preferences under separate keys. They copy the privacy and account
 * links into Utils statics, then turn the "data" array into AppList objects via
 * SetAppListPropertiesFromJSONArray. A network error, a missing key or an exception while building
 * the request all end with the matching listener method called with null. The passed Context must
 * implement AppListListener.
 */
package com.di.navratriphotoframe.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.di.navratriphotoframe.gcm_notification.PreferencesUtils;
import com.di.navratriphotoframe.models.AppList;
import com.di.navratriphotoframe.utility.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListJSONParser {

    /**
     * Recast from the context on each callback and shared by both request methods.
     */
    AppListListener objAppListListener;
    /**
     * Set at the start of each request method so the response callbacks can save the raw JSON.
     */
    private PreferencesUtils pref;

    /**
     * Copies application_name, application_link and icon_link from each array entry into a new
     * AppList, keeping array order. The result is all or nothing: if any entry lacks one of those
     * keys, or the array is null, the exception is swallowed and null is returned instead of a
     * partial list. For example, three entries with the second missing icon_link give null, while
     * an empty array gives an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArrayAppLists) {

        ArrayList<AppList> lstAppMasters = new ArrayList<AppList>();

        try {
            for (int i = 0; i < jsonArrayAppLists.length(); i++) {
                AppList objAppList = new AppList();
                objAppList.setAppName(jsonArrayAppLists.getJSONObject(i).getString("application_name"));
                objAppList.setAppUrl(jsonArrayAppLists.getJSONObject(i).getString("application_link"));
                objAppList.setAppImage(jsonArrayAppLists.getJSONObject(i).getString("icon_link"));

                lstAppMasters.add(objAppList);
            }
        } catch (Exception e) {
            lstAppMasters = null;
        }

        return lstAppMasters;
    }

    /**
     * Requests the list whose raw JSON is stored under splash1_json; the result goes to
     * OnAppListReceived.
     */
    public void SelectAllApps(final Context context, String service_name) {

        pref = PreferencesUtils.getInstance(context);
        try {

            RequestQueue queue = Utils.getRequestQueue(context);
            // service_name is appended directly to Utils.strURL with no separator, followed by a
            // slash and Utils.AppId; with AppId 383 the URL ends in service_name + "/383".
            String strURLAppList = Utils.strURL + service_name + "/" + Utils.AppId;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.GET, strURLAppList, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                Log.e("reponse v splash",response.toString() );
                                if (response != null) {
                                    // The raw JSON is stored before any key is read, so it is kept
                                    // even when a later getString or getJSONArray throws.
                                    pref.setPrefString("splash1_json", response.toString());
                                    // getString throws when privacy_link or ac_link is absent,
                                    // which skips the list and lands in the catch below with a
                                    // null result.
                                    Utils.privacy_policy = response.getString("privacy_link");
                                    Utils.acc_link = response.getString("ac_link");
                                    JSONArray objJSON = response.getJSONArray("data");
                                    if (objJSON != null) {
                                        // This cast requires the Activity passed as context to
                                        // implement AppListListener.
                                        objAppListListener = (AppListListener) context;
                                        objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(objJSON));
                                    }
                                } else {
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(null);


                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A parsing failure is reported as null rather than as an empty
                                // list, so callers must treat null as failure.
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(null);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(null);
                }
            });
            // Volley runs both callbacks on the main thread. Every call uses the app's one request
            // queue.
            queue.add(jsObjRequest);

        } catch (Exception err) {
            // Reached only if building or queuing the request throws; the listener then gets null
            // before this method returns.
            err.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null);
        }
    }

    /**
     * Same flow as SelectAllApps, but stores the response under exit_json and reports through
     * OnAppListReceivedExit, so the two lists are fetched and delivered separately.
     */
    public void SelectAllAppsExit(final Context context, String service_name) {

        pref = PreferencesUtils.getInstance(context);
        try {

            RequestQueue queue = Utils.getRequestQueue(context);
            String strURLAppList = Utils.strURL + service_name + "/" + Utils.AppId;
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                    Request.Method.GET, strURLAppList, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v exit",response.toString() );
                                if (response != null) {
                                    pref.setPrefString("exit_json", response.toString());
                                    Utils.privacy_policy = response.getString("privacy_link");
                                    Utils.acc_link = response.getString("ac_link");
                                    JSONArray objJSON = response.getJSONArray("data");
                                    if (objJSON != null) {
                                        objAppListListener = (AppListListener) context;
                                        objAppListListener.OnAppListReceivedExit(SetAppListPropertiesFromJSONArray(objJSON));
                                    }
                                } else {
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceivedExit(null);


                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceivedExit(null);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceivedExit(null);
                }
            });
            queue.add(jsObjRequest);

        } catch (Exception err) {
            err.printStackTrace();
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceivedExit(null);
        }
    }

    /**
     * Implemented by the Activity that starts a request; arrList is null on failure and otherwise
     * holds one AppList per entry of "data".
     */
    public interface AppListListener {

        public void OnAppListReceived(ArrayList<AppList> arrList);

        public void OnAppListReceivedExit(ArrayList<AppList> arrList);


    }
}

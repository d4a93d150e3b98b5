/*
 * Shows the finished image whose file path arrives in the "finalImagePath" intent extra, and
 * offers buttons that share that file through ACTION_SEND, either aimed at one app's package or
 * through a chooser. A network receiver is registered only between onResume and onPause.
 * setNetworkdetail is the online/offline switch: online, it asks the server whether to show a
 * blinking ad icon, builds the app-list adapter, schedules the rate prompt and builds the app
 * dialog. Offline, it hides the icon and builds the adapter from the cached "exit_json" string.
 * setRecyclerView must run before setAppDialog, because the dialog attaches whatever adapter the
 * field holds when it is built. The rate prompt is a chain of dialogs whose answers go into the
 * stored boolean "SetRateUs".
 */
package com.di.navratriphotoframe.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.di.navratriphotoframe.R;
import com.di.navratriphotoframe.SharedPreference;
import com.di.navratriphotoframe.adapter.AppListAdapterShare;
import com.di.navratriphotoframe.gcm_notification.PreferencesUtils;
import com.di.navratriphotoframe.models.AppList;
import com.di.navratriphotoframe.parser.AppListJSONParser;
import com.di.navratriphotoframe.parser.NetworkChangeReceiver;
import com.di.navratriphotoframe.utility.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button bound in bindView, and as the AppListJSONParser
 * listener for the app-list request started in requestAppListShare.
 */
public class ImageSaveFinalActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {

    /**
     * Static, so the dialog outlives this instance. Each call to setAppDialog replaces it. The ad
     * icon's click shows it, so the icon should only be reachable after setAppDialog has run.
     */
    public static Dialog dialapp;
    TextView ic_path;
    ImageView iv_Final_Image;
    ImageView ivInstagram, ivBack;
    ImageView ivShareMore, ivWhatsapp, ivFacebook, ivTwitter, iv_home;
    Bitmap bitmap;
    private String imagePath;
    private RecyclerView app_list;
    private LinearLayout app_dialog_share, llcancel;
    private AppListJSONParser objAppListJSONParser;
    private ImageView ivAd1;
    private PreferencesUtils pref;
    private AppListAdapterShare appListShareAdapter;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    /**
     * SetRateUs caches the stored "SetRateUs" preference read in setRateUsDialog. rateDialogShown
     * is per instance, so a new activity starts able to prompt again.
     */
    private boolean SetRateUs, rateDialogShown = false;
    private Animation blink1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_save_final);

        // Read before bindView because bindView both prints this path and decodes the image from
        // it, and onClick builds the share file from it.
        imagePath = getIntent().getStringExtra("finalImagePath");

        // Both Exception and Error are swallowed here, including an OutOfMemoryError from decoding
        // a large image in SetImageView. After a failure the activity stays open with only the
        // views bound before it.
        try {
            objAppListJSONParser = new AppListJSONParser();
            pref = PreferencesUtils.getInstance(this);
            bindView();
        } catch (Exception | Error ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is created on each resume and unregistered in onPause, so at most one
        // registration exists while the screen is in front. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the pairing with onResume matters.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    /**
     * Public and not called within this class. The receiver built in onResume is handed this
     * activity. Each run repeats every step, so setRateUsDialog and setAppDialog run again on each
     * call.
     */
    public void setNetworkdetail() {
        requestAdStatus();
        if (Utils.CheckNet(ImageSaveFinalActivity.this)) {
            requestAppListShare();
            // Utils.splashAppLists is a shared static list filled elsewhere. Only when it already
            // holds entries does an adapter get built before setAppDialog; otherwise the app
            // dialog is built with whatever adapter the field holds at that moment.
            if (Utils.splashAppLists.size() > 0) {
                setRecyclerView(Utils.splashAppLists);
            } else {
                requestAppListShare();
            }

            // The rate prompt is only posted here, one second later, while the app dialog is built
            // at once.
            setRateUsDialog();
            setAppDialog();

        } else {
            // Offline path: the icon is hidden and its blink stopped. showMoreApps only builds the
            // adapter, so no app dialog is created on this path.
            ivAd1.setVisibility(View.GONE);
            ivAd1.clearAnimation();
            showMoreApps();
        }
    }


    /**
     * Sends a GET to Utils.strURL + "/ads/" + Utils.AppId through the shared Volley queue. Volley
     * delivers the listener callbacks on the main thread, so the icon can be changed directly
     * there. A network error is only logged and leaves the icon as it was.
     */
    private void requestAdStatus() {
        try {
            RequestQueue queue = Utils.getRequestQueue(this);
            String url = Utils.strURL + "/ads/" + Utils.AppId;
            Log.e("url", " " + url);

            // An empty JSONObject is passed as the request body of this GET.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        Log.e("reponse", jsonObject.toString());
                        Utils.status = jsonObject.getString("status");
                        // Only the exact string "true" shows the icon; "TRUE", "1" or any other
                        // value hides it. A response without a "status" key makes getString throw,
                        // which the catch below swallows, so the icon keeps its previous state and
                        // Utils.status keeps its previous value.
                        if (Utils.status != null && Utils.status.equals("true")) {
                            // blink1 is loaded in bindView, which must have run before this
                            // callback arrives.
                            ivAd1.startAnimation(blink1);
                            ivAd1.setVisibility(View.VISIBLE);
                        } else {
                            ivAd1.setVisibility(View.GONE);
                            ivAd1.clearAnimation();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("Error", "Error: " + volleyError.getMessage());
                }
            });
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the rate prompt one second after the call. A stored "SetRateUs" of true means never
     * ask again. rateDialogShown limits the prompt to one showing per activity instance, but it is
     * only set once the delayed dialog actually appears.
     */
    private void setRateUsDialog() {
        // Re-read from storage on every call, so a "no" stored by an earlier prompt stops later
        // prompts at once.
        SetRateUs = SharedPreference.getPreferenceBoolean(this, "SetRateUs", false);
        if (!SetRateUs) {

            // rateDialogShown is only set when the delayed dialog appears. Two calls less than a
            // second apart can therefore each post a prompt.
            if (!rateDialogShown) {
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {
                        // Back or Home may have closed the screen during the delay, and a dialog
                        // can't show on a finished activity.
                        if (isFinishing()) {
                            return;
                        }
                        final Dialog dial = new Dialog(ImageSaveFinalActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dial.setContentView(R.layout.rate_dialog1);
                        dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dial.setCanceledOnTouchOutside(true);


                        final RatingBar ratingBar = (RatingBar) dial.findViewById(R.id.ratingBar);
                        TextView askmelater = (TextView) dial.findViewById(R.id.askmelater);
                        TextView nosorry = (TextView) dial.findViewById(R.id.nosorry);
                        TextView confirm = (TextView) dial.findViewById(R.id.confirm);


                        askmelater.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SharedPreference.setPreferenceBoolean(getApplicationContext(), "SetRateUs", false);
                                dial.cancel();

                            }
                        });

                        nosorry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SharedPreference.setPreferenceBoolean(getApplicationContext(), "SetRateUs", true);
                                dial.cancel();

                            }
                        });

                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Ratings of 3 or less, for example 2.5 or 3.0, open the second
                                // layout. Ratings above 3, for example 3.5, go to the store.
                                if (ratingBar.getRating() <= 3) {
                                    dial.dismiss();
                                    // This local dial shadows the first prompt's dial inside this
                                    // branch. The listeners below close this second dialog, not
                                    // the first.
                                    final Dialog dial = new Dialog(ImageSaveFinalActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                    dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dial.setContentView(R.layout.rate_dialog2);
                                    dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dial.setCanceledOnTouchOutside(true);
                                    TextView emailNo = (TextView) dial.findViewById(R.id.emailNo);
                                    TextView emailYes = (TextView) dial.findViewById(R.id.emailYes);


                                    emailNo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Storing false keeps the prompt eligible to appear on
                                            // a later call of setRateUsDialog.
                                            SharedPreference.setPreferenceBoolean(getApplicationContext(), "SetRateUs", false);
                                            dial.dismiss();
                                        }
                                    });


                                    emailYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // True is stored before the review form opens.
                                            // Cancelling that form still stops all later prompts.
                                            SharedPreference.setPreferenceBoolean(getApplicationContext(), "SetRateUs", true);
                                            dial.dismiss();

                                            final Dialog dialog = new Dialog(ImageSaveFinalActivity.this, android.R.style.Theme_Translucent);
                                            DisplayMetrics displaymetrics = new DisplayMetrics();
                                            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                            // The review dialog is sized to the full display in
                                            // pixels through setLayout below.
                                            final int height = displaymetrics.heightPixels;
                                            final int width = displaymetrics.widthPixels;
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                            dialog.setContentView(R.layout.rate_dialog3);
                                            dialog.getWindow().setLayout(width, height);
                                            dialog.setCanceledOnTouchOutside(true);


                                            TextView done_review = (TextView) dialog.findViewById(R.id.done_review);
                                            TextView cancel_review = (TextView) dialog.findViewById(R.id.cancel_review);
                                            final EditText ed_review = (EditText) dialog.findViewById(R.id.ed_review);


                                            done_review.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // matches("") is true only for the empty string. A
                                                    // review of a single space therefore passes the
                                                    // check.
                                                    if (!ed_review.getText().toString().matches("")) {
                                                        dialog.dismiss();

                                                        final ProgressDialog progressDialog = new ProgressDialog(ImageSaveFinalActivity.this);
                                                        progressDialog.setIndeterminate(true);
                                                        progressDialog.setCancelable(false);
                                                        progressDialog.setMessage("Please wait ...");
                                                        progressDialog.show();

                                                        // The typed text is not read after the check above.
                                                        // The progress dialog stays for 4000 ms, then
                                                        // rate_dialog4 is shown full screen for 1000 ms and
                                                        // dismissed.
                                                        Handler mHandler = new Handler();
                                                        mHandler.postDelayed(new Runnable() {
                                                            public void run() {
                                                                progressDialog.dismiss();
                                                                final Dialog dialog = new Dialog(ImageSaveFinalActivity.this, android.R.style.Theme_Translucent);
                                                                DisplayMetrics displaymetrics = new DisplayMetrics();
                                                                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                                                final int height = displaymetrics.heightPixels;
                                                                final int width = displaymetrics.widthPixels;
                                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                                                dialog.setContentView(R.layout.rate_dialog4);
                                                                dialog.getWindow().setLayout(width, height);
                                                                dialog.setCanceledOnTouchOutside(true);
                                                                dialog.show();

                                                                Handler mHandler = new Handler();
                                                                mHandler.postDelayed(new Runnable() {
                                                                    public void run() {
                                                                        dialog.dismiss();
                                                                    }
                                                                }, 1000);

                                                            }
                                                        }, 4000);
                                                    } else {
                                                        Toast.makeText(ImageSaveFinalActivity.this, "Please,Give Your Suggestions ...", Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            });

                                            cancel_review.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });


                                            dialog.show();
                                        }
                                    });

                                    dial.show();
                                } else {
                                    // True is stored before leaving for the store, so later calls
                                    // of setRateUsDialog never prompt again.
                                    SharedPreference.setPreferenceBoolean(getApplicationContext(), "SetRateUs", true);
                                    dial.cancel();
                                    gotoStore();
                                }
                                // The second dialog's variable is scoped to the if block, so this
                                // dial is the first prompt, already closed on both branches above.
                                dial.cancel();
                            }
                        });

                        dial.show();

                        // Set after show(), so the flag marks a prompt that was actually
                        // displayed.
                        rateDialogShown = true;

                    }
                }, 1000);


            }
        }

    }

    public void gotoStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignored) {
        }
    }



    /**
     * Binds every share button, both navigation icons and the ad icon to this activity's onClick.
     * It must run before any network callback, because requestAdStatus uses ivAd1 and blink1.
     */
    private void bindView() {
        ivBack = (ImageView) findViewById(R.id.iv_Back_Save);
        ivBack.setOnClickListener(this);
        iv_home = (ImageView) findViewById(R.id.iv_Home);
        iv_home.setOnClickListener(this);
        ic_path = (TextView) findViewById(R.id.ic_path);
        ic_path.setText(imagePath);

        ivInstagram = (ImageView) findViewById(R.id.iv_instagram);
        ivInstagram.setOnClickListener(this);
        ivWhatsapp = (ImageView) findViewById(R.id.iv_whatsapp);
        ivWhatsapp.setOnClickListener(this);
        ivFacebook = (ImageView) findViewById(R.id.iv_facebook);
        ivFacebook.setOnClickListener(this);
        ivShareMore = (ImageView) findViewById(R.id.iv_Share_More);
        ivShareMore.setOnClickListener(this);
        ivTwitter = (ImageView) findViewById(R.id.iv_Twitter);
        ivTwitter.setOnClickListener(this);
        ivAd1 = (ImageView) findViewById(R.id.ivAd1);
        ivAd1.setOnClickListener(this);

        // Loaded once here and reused for every start of the blink in requestAdStatus.
        blink1 = AnimationUtils.loadAnimation(this, R.anim.blink);

        SetImageView();
    }


    /**
     * Decodes the file at full resolution. BitmapFactory.decodeFile returns null for a missing or
     * unreadable file, which leaves the view empty.
     */
    void SetImageView() {
        iv_Final_Image = (ImageView) findViewById(R.id.iv_Show_Image);
        bitmap = BitmapFactory.decodeFile(imagePath);
        iv_Final_Image.setImageBitmap(bitmap);
    }


    @Override
    public void onClick(View v) {
        // The share intent is built on every click, including Back, Home and the ad icon, before
        // the switch picks the action.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.app_name + " Created By : " + Utils.package_name);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        switch (v.getId()) {
            case R.id.ivAd1:
                // dialapp is static and is set only by setAppDialog, which runs only on the online
                // path of setNetworkdetail.
                dialapp.show();
                break;

            case R.id.iv_Back_Save:
                finish();
                break;

            case R.id.iv_Home:
                // RESULT_OK lets the caller tell Home apart from the Back icon, which finishes
                // with the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                break;


            case R.id.iv_whatsapp:
                try {
                    // setPackage limits the intent to that one app. If the app is not installed,
                    // startActivity throws ActivityNotFoundException, and the catch turns it into
                    // a toast. The same pattern repeats for the other share buttons.
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ImageSaveFinalActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.iv_instagram:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ImageSaveFinalActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.iv_facebook:
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ImageSaveFinalActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.iv_Share_More:
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;


            case R.id.iv_Twitter:
                try {
                    shareIntent.setPackage("com.twitter.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ImageSaveFinalActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Left empty, so the hardware Back key does nothing here. Only the Back and Home icons close
     * the screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds a new translucent dialog each call and puts it in the static dialapp field. Its list
     * is a three-column vertical grid. Only llcancel or a touch outside can close it, because the
     * key listener below swallows every key.
     */
    private void setAppDialog() {
        dialapp = new Dialog(this, android.R.style.Theme_Translucent);
        dialapp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialapp.setContentView(R.layout.app_dialog);
        dialapp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialapp.setCanceledOnTouchOutside(true);
        app_list = (RecyclerView) dialapp.findViewById(R.id.app_list);
        app_dialog_share = (LinearLayout) dialapp.findViewById(R.id.app_dialog_share);
        llcancel = (LinearLayout) dialapp.
                findViewById(R.id.llcancel);
        llcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialapp.dismiss();
            }
        });

        app_list.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        app_list.setLayoutManager(layoutManager);
        // The adapter is read at this moment. A later setRecyclerView replaces only the field, not
        // the adapter already attached to this list.
        app_list.setAdapter(appListShareAdapter);

        dialapp.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Consume every key, including back
                return true;
            }
        });
    }

    /**
     * Rebuilds the list from the cached "exit_json" preference, which must be an object holding a
     * "data" array. An empty or missing string, or an empty array, builds nothing. Malformed JSON
     * is printed and ignored.
     */
    private void showMoreApps() {
        ArrayList<AppList> lstAppLists = new ArrayList<>();
        String strResponse = pref.getPrefString("exit_json");
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject jObj = new JSONObject(strResponse);
                JSONArray jArray = jObj.getJSONArray("data");
                if (jArray.length() != 0) {
                    lstAppLists = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jArray);
                    setRecyclerView(lstAppLists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts the parser's request for the "/app_link/journey_splash" path with this activity as
     * listener. Both listener callbacks below have empty bodies, so this class does nothing with
     * the result.
     */
    private void requestAppListShare() {
        objAppListJSONParser.SelectAllApps(this, "/app_link/journey_splash");
    }


    @Override
    public void OnAppListReceived(ArrayList<AppList> lstAppLists) {
    }

    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> lstAppLists) {

    }

    /**
     * Only replaces the field. A dialog already built keeps its old adapter until setAppDialog
     * runs again.
     */
    private void setRecyclerView(ArrayList<AppList> lstAppLists) {
        appListShareAdapter = new AppListAdapterShare(this, lstAppLists);
    }

}

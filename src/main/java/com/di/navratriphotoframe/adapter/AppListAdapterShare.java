/*
 * Passes both arguments unchanged to AppListAdapter and overrides nothing, so binding and taps
 * work exactly as in the parent.
 */
package com.di.navratriphotoframe.adapter;

import android.content.Context;

import com.di.navratriphotoframe.models.AppList;

import java.util.ArrayList;

/**
 * The same app grid, in ImageSaveFinalActivity's app dialog.
 */
public class AppListAdapterShare extends AppListAdapter {

    public AppListAdapterShare(Context context, ArrayList<AppList> appLists) {
        super(context, appLists);
    }
}

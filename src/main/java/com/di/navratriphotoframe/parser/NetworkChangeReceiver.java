/*
 * Forwards each received broadcast to the setNetworkdetail method of the activity it was built
 * with. Only the Context given to the constructor is consulted, and only MainActivity,
 * BackActivity, ImageSaveFinalActivity and ImageEditingActivity are recognised. Any other context,
 * or a receiver made with the no-argument constructor, ignores the broadcast.
 */
package com.di.navratriphotoframe.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.di.navratriphotoframe.activities.BackActivity;
import com.di.navratriphotoframe.activities.ImageEditingActivity;
import com.di.navratriphotoframe.activities.ImageSaveFinalActivity;
import com.di.navratriphotoframe.activities.MainActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    Context context;
    public NetworkChangeReceiver() {

    }

    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check is on the stored field, not the onReceive parameter, and the first matching
        // type wins.
        if (this.context instanceof MainActivity) {
            ((MainActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof BackActivity) {
            ((BackActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ImageSaveFinalActivity) {
            ((ImageSaveFinalActivity) this.context).setNetworkdetail();
        } else if (this.context instanceof ImageEditingActivity) {
            ((ImageEditingActivity) this.context).setNetworkdetail();
        }

    }
}

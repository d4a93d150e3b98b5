/*
 * Binds AppList entries from the list given at construction to cells inflated from item_app_list.
 * The list is held by reference, not copied. Each bind clears the icon and queues a Volley
 * ImageRequest on the shared Utils queue, whose response sets the bitmap on that holder later. A
 * tap opens the entry's appUrl with ACTION_VIEW through the adapter's context.
 */
package com.di.navratriphotoframe.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.di.navratriphotoframe.R;
import com.di.navratriphotoframe.models.AppList;
import com.di.navratriphotoframe.utility.Utils;

import java.util.ArrayList;

/**
 * Grid of listed apps: each cell shows the app's name and its icon, fetched from icon_link. A tap
 * opens the app's link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AppList> appLists;

    public AppListAdapter(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AppList appList = appLists.get(position);
        holder.tvAppName.setText(appList.getAppName());
        // Cleared first so that a recycled cell doesn't show the previous app's icon while the new
        // one loads.
        holder.ivAppIcon.setImageDrawable(null);
        // A max width and height of 0 mean no downscaling, so CENTER_INSIDE has no effect. With a
        // null error listener, a failed fetch just leaves the cell blank.
        Utils.getRequestQueue(context).add(new ImageRequest(appList.getAppImage(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                holder.ivAppIcon.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        // The whole cell is the tap target, not just the icon.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.getAppUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size at call time of the held list.
        return appLists.size();
    }

    /**
     * Holds the two child views, looked up once per inflated cell, so that binds don't search the
     * layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAppIcon;
        TextView tvAppName;

        ViewHolder(View itemView) {
            super(itemView);
            ivAppIcon = (ImageView) itemView.findViewById(R.id.ivAppIcon);
            tvAppName = (TextView) itemView.findViewById(R.id.tvAppName);
        }
    }
}

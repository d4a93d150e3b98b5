/*
 * Backs a list widget with the given file paths, held by reference. Each row is the item_creation
 * ImageView, reused through convertView. Every getView decodes its file again at full size, so
 * nothing is cached while scrolling, and a file that can't be decoded gives an empty row.
 */
package com.di.navratriphotoframe.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.di.navratriphotoframe.R;

import java.util.ArrayList;

/**
 * MyCreation's list: a row per saved image, showing that file.
 */
public class CreationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> imagePaths;

    public CreationAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the path list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires item_creation's root view to be an ImageView; a recycled row arrives
        // here as convertView.
        ImageView ivCreation = (ImageView) convertView;
        if (ivCreation == null) {
            ivCreation = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false);
        }
        ivCreation.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));
        return ivCreation;
    }
}

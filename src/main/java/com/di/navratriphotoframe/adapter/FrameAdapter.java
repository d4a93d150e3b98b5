/*
 * Supplies the FrameModel list given at construction to the frame row, showing each model's
 * thumbnail resource. getItem returns the whole model, so a click handler can read its frame id.
 * Cells are the item_frame ImageView, reused through convertView.
 */
package com.di.navratriphotoframe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.di.navratriphotoframe.R;
import com.di.navratriphotoframe.model.FrameModel;

import java.util.ArrayList;

/**
 * FrameList's row: a cell per frame, showing its thumbnail.
 */
public class FrameAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FrameModel> frameList;

    public FrameAdapter(Context context, ArrayList<FrameModel> frameList) {
        this.context = context;
        this.frameList = frameList;
    }

    @Override
    public int getCount() {
        return frameList.size();
    }

    @Override
    public Object getItem(int position) {
        return frameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position as id, which is what AppTestBase.pickPhoto passes to performItemClick.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires item_frame's root view to be an ImageView.
        ImageView ivThumb = (ImageView) convertView;
        if (ivThumb == null) {
            ivThumb = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false);
        }
        ivThumb.setImageResource(frameList.get(position).getThumbId());
        return ivThumb;
    }
}

/*
 * Adds only the two-argument constructor that layout inflation calls, so it can be declared in
 * XML; all scrolling and selection come from Gallery.
 */
package com.di.navratriphotoframe.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The frame picker's row: an AdapterView whose items lie in one horizontally scrolling row.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

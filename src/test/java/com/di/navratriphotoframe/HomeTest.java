package com.di.navratriphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.di.navratriphotoframe.activities.MainActivity;
import com.di.navratriphotoframe.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    @Test
    public void launcherShowsStartAndMyCreation() throws Exception {
        MainActivity home = AppTestBase.<MainActivity>launch().get();
        TextView start = (TextView) home.findViewById(R.id.btnStart);
        TextView myCreation = (TextView) home.findViewById(R.id.btnMyCreation);
        assertEquals("Start", start.getText().toString());
        assertEquals("My Creation", myCreation.getText().toString());
        assertEquals(View.VISIBLE, start.getVisibility());
        waitUntil(() -> Utils.splashAppLists.size() == 3);
    }
}

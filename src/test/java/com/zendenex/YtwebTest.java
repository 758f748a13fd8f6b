package com.zendenex;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YtwebTest {

    @Test
    public void launcherOpensHomePageInOneTab() {
        Ytweb y = Screens.launch(null);
        assertEquals("http://google.com", ((TextView) y.findViewById(R.id.urlbard)).getText().toString());
        assertEquals("1", ((Button) y.findViewById(R.id.notif_count)).getText().toString());
        assertEquals("http://google.com", y.mViews.get(0).getUrl());
    }
}

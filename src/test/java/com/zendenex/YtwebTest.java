/*
 * Checks Ytweb's first screen when it is opened from the launcher and from a shared text: one tab
 * with the expected URL, a tab count of 1 and an Exit button. It also checks that recreating the
 * activity leaves no MiniController of the old window on the cast manager. Tests reset the static
 * mNotifCount before building Ytweb, as Screens.launch does, so that the count shown does not
 * carry over from an earlier test.
 */
package com.zendenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.sample.castcompanionlibrary.widgets.MiniController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YtwebTest {

    @Test
    public void launcherOpensHomePageInOneTab() {
        Ytweb y = Screens.launch(null);
        assertEquals("http://google.com", ((TextView) y.findViewById(R.id.urlbard)).getText().toString());
        assertEquals("1", ((Button) y.findViewById(R.id.notif_count)).getText().toString());
        assertEquals("http://google.com", y.mViews.get(0).getUrl());
        // With a single tab the fav button reads Exit.
        assertEquals("Exit", ((Button) y.findViewById(R.id.fav)).getText().toString());
    }

    @Test
    public void sharedTextOpensInTheSoleTabWhichOffersExit() {
        Ytweb.mNotifCount = 0;
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://example.org/s");
        // ACTION_SEND with text/plain must open EXTRA_TEXT in the first tab instead of the home
        // page.
        Ytweb y = Robolectric.buildActivity(Ytweb.class, share).setup().get();
        assertEquals("http://example.org/s", y.mViews.get(0).getUrl());
        assertEquals("1", ((Button) y.findViewById(R.id.notif_count)).getText().toString());
        assertEquals("Exit", ((Button) y.findViewById(R.id.fav)).getText().toString());
    }

    @Test
    public void rotationLeavesNoMiniControllerOfTheOldWindowOnTheCastManager() {
        Ytweb.mNotifCount = 0;
        ActivityController<Ytweb> c = Robolectric.buildActivity(Ytweb.class, new Intent(Intent.ACTION_MAIN)).setup();
        MiniController old = c.get().findViewById(R.id.miniController1);
        // recreate destroys the old window; its MiniController must no longer be in the cast
        // manager's list.
        c.recreate();
        assertFalse(CastApplication.getCastManager(c.get()).miniControllers.contains(old));
    }
}

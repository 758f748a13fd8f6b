package com.zendenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** Starts screens as the launcher does, with the UPnP service bound, and shows what they show. */
public class Screens {

    /** Binds BrowserUpnpService for the app, as the device would once the service starts. */
    public static void bindUpnp() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds nothing by itself; this maps the component to the service's binder so
        // bindService below connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BrowserUpnpService.class),
                Robolectric.setupService(BrowserUpnpService.class).onBind(null));
        // Tests reach the UPnP service through this static connection.
        app.bindService(new Intent(app, BrowserUpnpService.class), CastActivity.upnpConnection, Context.BIND_AUTO_CREATE);
        // Runs the connection callback posted to the main looper before returning.
        idle();
    }

    /** Launches Ytweb from the launcher, or with a VIEW intent for url when it is given. */
    public static Ytweb launch(String url) {
        // Reset so a count left by an earlier launch does not carry over.
        Ytweb.mNotifCount = 0;
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An empty url is treated like none.
        if (url != null && !url.isEmpty()) i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Ytweb y = Robolectric.buildActivity(Ytweb.class, i).setup().get();
        idle();
        return y;
    }

    public static void idle() {
        // Runs only what is posted to the main looper now; background threads are not waited for,
        // so tests poll around it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the visible texts of the screen and writes it to a PNG. */
    public static void show(Activity a, String png) throws Exception {
        View root = a.getWindow().getDecorView();
        print(root, "");
        int w = 480, h = 800;
        // Measured at a fixed 480x800 with EXACTLY, since no display sizes the window.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png);
    }

    private static void print(View v, String indent) {
        // Invisible views are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}

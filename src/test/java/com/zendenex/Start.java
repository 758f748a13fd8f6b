package com.zendenex;

import android.content.pm.ProviderInfo;
import android.provider.standin.StandInMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.standin.StandInRenderer;

import java.io.File;

/**
 * The README's start commands: runs the app or the media server under Robolectric as the launcher
 * starts it, with a stand-in DLNA renderer on the UPnP registry; prints the screen and writes a PNG.
 * mvn test -Dtest=Start#app [-Durl=http://example.org]   |   mvn test -Dtest=Start#server
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void app() throws Exception {
        standIns();
        // The url property is optional; without it Ytweb starts as from the launcher. Drawing real
        // pixels relies on the class's NATIVE graphics mode.
        Screens.show(Screens.launch(System.getProperty("url")), "target/ytweb.png");
    }

    @Test
    public void server() throws Exception {
        standIns();
        StandInMediaStore.sample(new File("target/media"));
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(StandInMediaStore.class).create(info);
        ServerActivity s = Robolectric.buildActivity(ServerActivity.class).setup().get();
        // The fixed wait gives background work time to post its results; idle then runs them
        // before the screen is shown.
        Thread.sleep(1000);
        Screens.idle();
        Screens.show(s, "target/server.png");
    }

    private static void standIns() throws Exception {
        // Added before binding, so the renderer is already in the registry when the service
        // connects.
        AndroidUpnpServiceImpl.REGISTRY.addDevice(new StandInRenderer("renderer-1", "Living room TV", "StandIn Renderer"));
        Screens.bindUpnp();
    }
}

package com.ralvenor.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.ralvenor.stub.server.TzServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (its host here) against the stand-in server:
 * mvn -q test -Dtest=AppLauncher [-Dapp.activity=com.ralvenor.common.activity.MainActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @SuppressWarnings("unchecked")
    @Test
    public void launch() throws Exception {
        TzServer.start();
        try {
            // Falls back to UserGuideActivity when app.activity is not given.
            String name = System.getProperty("app.activity", "com.ralvenor.common.activity.UserGuideActivity");
            // The cast is unchecked. A class that is not an Activity fails only when the activity
            // is built.
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup().get();
            Screens.settle(3000);
            System.out.println(Screens.dump(activity));
            Application app = RuntimeEnvironment.getApplication();
            // Only the first activity the launched one started is followed. It is built with that
            // intent so its extras arrive.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Activity game = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
                Screens.settle(3000);
                System.out.println(Screens.dump(game));
            }
        } finally {
            // Runs even when launch throws, so the server never outlives the run.
            TzServer.stop();
        }
    }
}

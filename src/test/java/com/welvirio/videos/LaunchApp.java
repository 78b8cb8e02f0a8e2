/*
 * Finds the activity the manifest declares as the launcher, drives it to the resumed state, and
 * writes its class name and the texts of its statusText and retryButton views to standard output.
 */
package com.welvirio.videos;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: {@code mvn -q test -Dtest=LaunchApp} opens the launcher's screen in Robolectric and prints it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The screen class comes from the package manager rather than being named, so this follows
        // the manifest; a package with no launcher activity yields null here and fails at
        // getComponent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the layout is inflated
        // before the views are looked up.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Screen: " + screen.getSimpleName());
        // Both ids must exist in the launched screen's layout; otherwise findViewById returns null
        // and getText throws.
        System.out.println("Status: " + ((TextView) activity.findViewById(R.id.statusText)).getText());
        System.out.println("Button: " + ((TextView) activity.findViewById(R.id.retryButton)).getText());
    }
}

/*
 * Robolectric tests of the screen the launcher opens when there is no internet: its first view,
 * the Retry button with and without a network, and the redirect to MainActivity two seconds after
 * a network callback or connectivity broadcast reports internet. Each test starts a fresh activity
 * in the @Before method. Tests then change ConnectivityManager's shadow state, notify the
 * activity, and step the main looper's clock. Navigation is checked through the shadow activity's
 * next started intent, which is null when nothing was started.
 */
package com.welvirio.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoInternetActivityTest {

    private Application app;
    private ConnectivityManager connectivityManager;
    private Intent launch;
    private ActivityController<NoInternetActivity> controller;
    private NoInternetActivity activity;
    private TextView statusText;
    private Button retryButton;

    @Before
    public void startFromLauncher() {
        app = RuntimeEnvironment.getApplication();
        connectivityManager = app.getSystemService(ConnectivityManager.class);
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity to resumed, so whatever it registers up to onResume is in
        // place before a test reports connectivity.
        controller = Robolectric.buildActivity(NoInternetActivity.class, launch).setup();
        activity = controller.get();
        statusText = activity.findViewById(R.id.statusText);
        retryButton = activity.findViewById(R.id.retryButton);
    }

    /**
     * Gives the current active network the INTERNET capability in the shadow; this only changes
     * state and fires no callback or broadcast, so tests follow it with a report.
     */
    private void connect() {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
    }

    private void reportAvailable() {
        // Calls onAvailable on every network callback registered with the shadow manager, as the
        // system would when a network appears.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onAvailable(connectivityManager.getActiveNetwork());
        }
    }

    private void broadcastConnectivityChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // sendBroadcast only queues delivery on the main looper, so idling it runs the receiver
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Moves the main looper's clock forward and runs only tasks whose delay has run out by then,
     * which lets the tests time the redirect.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launcherOpensNoInternetScreen() {
        assertEquals(NoInternetActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(((ImageView) activity.findViewById(R.id.noInternetImage)).getDrawable());
        assertEquals("No internet connection", statusText.getText().toString());
        assertEquals("Retry", retryButton.getText().toString());
        assertTrue(retryButton.isEnabled());
    }

    @Test
    public void retryWithoutNetworkShowsToastAndStays() {
        retryButton.performClick();

        assertEquals("Still no internet connection!", ShadowToast.getTextOfLatestToast());
        // No next intent and no finishing show that a failed retry neither navigates nor closes
        // the screen.
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void retryWithNetworkOpensMainScreen() {
        connect();
        retryButton.performClick();

        Intent started = nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The flags must equal exactly these two; any extra flag fails the comparison.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertTrue(activity.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // One child under the content frame shows MainActivity inflated its layout from the
        // started intent.
        assertEquals(1, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void networkAvailableRedirectsAfterTwoSeconds() {
        connect();
        reportAvailable();

        assertEquals("Internet connected! Redirecting...", statusText.getText().toString());
        assertFalse(retryButton.isEnabled());
        // At 1999 ms the redirect is still pending, and one more millisecond reaching 2000 fires
        // it, pinning the delay to exactly two seconds.
        idleFor(1999);
        assertNull(nextStarted());
        idleFor(1);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * After a reported connection, the default network goes inactive and a full 2000 ms must pass
     * with no redirect and the screen back to its idle text and enabled button. Then the network
     * returns, report notifies the activity again, and another 2000 ms must bring the redirect.
     */
    private void loseAndRegain(Runnable report) {
        shadowOf(connectivityManager).setDefaultNetworkActive(false);
        idleFor(2000);

        assertNull(nextStarted());
        assertEquals("No internet connection", statusText.getText().toString());
        assertTrue(retryButton.isEnabled());

        shadowOf(connectivityManager).setDefaultNetworkActive(true);
        connect();
        report.run();
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void networkLostWithinTwoSecondsWaitsForItsReturn() {
        connect();
        reportAvailable();
        // Runs the loss-and-return sequence with a network callback notifying the activity each
        // time.
        loseAndRegain(this::reportAvailable);
    }

    @Test
    public void broadcastNetworkLostWithinTwoSecondsWaitsForItsReturn() {
        connect();
        broadcastConnectivityChange();
        // Runs the same sequence with a connectivity broadcast notifying the activity each time.
        loseAndRegain(this::broadcastConnectivityChange);
    }

    @Test
    public void leavingBeforeTwoSecondsDoesNotRedirect() {
        connect();
        reportAvailable();
        // Destroying the activity before the delay ends must drop the pending redirect, so nothing
        // is started once 2000 ms pass.
        controller.pause().stop().destroy();
        idleFor(2000);

        assertNull(nextStarted());
    }

    @Test
    public void connectivityBroadcastWithNetworkRedirects() {
        connect();
        // Unlike reportAvailable, this reaches the activity only through its broadcast receiver.
        broadcastConnectivityChange();

        assertEquals("Internet connected! Redirecting...", statusText.getText().toString());
        assertFalse(retryButton.isEnabled());
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

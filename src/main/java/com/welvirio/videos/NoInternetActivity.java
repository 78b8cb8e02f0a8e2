/*
 * Shows a no-connection screen and opens MainActivity once a connection with internet capability
 * appears, either when the user taps retry or automatically. Two listeners feed the automatic
 * path: a NetworkCallback filtered on the internet capability, and a receiver for
 * connectivity-change broadcasts. Both share the isAutoRetrying flag, the handler and the same
 * 2000 ms delayed recheck. stopAutoRetry restores the waiting state when that recheck fails, and
 * onDestroy unregisters both listeners and drops pending checks.
 */
package com.welvirio.videos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class NoInternetActivity extends AppCompatActivity {

    private Button retryButton;
    private ImageView noInternetImage;
    private TextView statusText;
    /**
     * Built while the activity is constructed on the main thread, so its delayed runnables run
     * there and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Set when a delayed redirect is scheduled and cleared only by stopAutoRetry; both automatic
     * paths read it so that no second redirect is queued.
     */
    private boolean isAutoRetrying = false;

    private ConnectivityManager connectivityManager;
    private NetworkCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        retryButton = findViewById(R.id.retryButton);
        noInternetImage = findViewById(R.id.noInternetImage);
        statusText = findViewById(R.id.statusText);

        // If loading the app drawable throws, a platform error icon is shown instead.
        try {
            noInternetImage.setImageResource(R.drawable.no_internet);
        } catch (Exception e) {
            noInternetImage.setImageResource(android.R.drawable.stat_notify_error);
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap checks at once, without the automatic delay, and leaves isAutoRetrying
                // untouched.
                if (isNetworkAvailable()) {
                    goToMainActivity();
                } else {
                    Toast.makeText(NoInternetActivity.this,
                            "Still no internet connection!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        startNetworkMonitoring();
    }

    private void startNetworkMonitoring() {
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        networkCallback = new NetworkCallback();
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        registerReceiver(oldNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private class NetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            // ConnectivityManager delivers onAvailable off the main thread, so flag and view
            // changes are posted to the UI thread, where the receiver and handler runnables also
            // run.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag stays set until the delayed check ends, so at most one delayed
                    // redirect is pending, even when several networks report available.
                    if (!isAutoRetrying) {
                        isAutoRetrying = true;
                        statusText.setText("Internet connected! Redirecting...");
                        retryButton.setEnabled(false);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked after the 2000 ms delay because the network can drop
                                // in the meantime. If it has, the screen waits for it again.
                                if (isNetworkAvailable()) {
                                    goToMainActivity();
                                } else {
                                    stopAutoRetry();
                                }
                            }
                        }, 2000);
                    }
                }
            });
        }
    }

    private boolean isNetworkAvailable() {
        // Fetched here if still null so the check does not depend on startNetworkMonitoring having
        // run first.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) return false;

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        // Either capability is enough, so a network that claims internet access but is not yet
        // validated still yields true; null capabilities yield false.
        return capabilities != null &&
                (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
    }

    private void goToMainActivity() {
        Intent intent = new Intent(NoInternetActivity.this, MainActivity.class);
        // Then finish removes this screen so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null checks cover a destroy that happens before startNetworkMonitoring has assigned
        // these fields.
        if (networkCallback != null && connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }

        if (oldNetworkReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the exception is logged and teardown continues.
            try {
                unregisterReceiver(oldNetworkReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (handler != null) {
            // A null token removes every pending runnable, so a delayed recheck cannot open
            // MainActivity after this activity is gone.
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    private BroadcastReceiver oldNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the callback, this checks the active network first, so a broadcast about a
            // lost connection changes nothing. For example, a broadcast that arrives while a
            // network is usable sets the flag and disables the button, and 2000 ms later the code
            // either opens MainActivity or calls stopAutoRetry.
            if (isNetworkAvailable() && !isAutoRetrying) {
                isAutoRetrying = true;
                statusText.setText("Internet connected! Redirecting...");
                retryButton.setEnabled(false);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNetworkAvailable()) {
                            goToMainActivity();
                        } else {
                            stopAutoRetry();
                        }
                    }
                }, 2000);
            }
        }
    };

    /**
     * Returns the screen to waiting so the next available network or broadcast can schedule a new
     * redirect, and the button works again.
     */
    private void stopAutoRetry() {
        isAutoRetrying = false;
        statusText.setText("No internet connection");
        retryButton.setEnabled(true);
    }
}

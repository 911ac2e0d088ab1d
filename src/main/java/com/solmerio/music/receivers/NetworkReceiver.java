package com.solmerio.music.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solmerio.music.utils.Developer;

/**
 * Connectivity receiver registered at runtime by its owner; tells the listener whether the
 * network is available after each connectivity change.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private final NetworkListener listener;

    public NetworkReceiver(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Reads the current connection rather than the broadcast's extras, so repeated
            // broadcasts can report the same state again.
            if (Developer.isOnline(context)) {
                listener.onNetworkAvailable();
            } else {
                listener.onNetworkUnavailable();
            }
        }
    }

    public interface NetworkListener {
        void onNetworkAvailable();
        void onNetworkUnavailable();
    }
}

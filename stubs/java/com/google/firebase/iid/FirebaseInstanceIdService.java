/* Stand-in for Firebase's FirebaseInstanceIdService: a plain service told when the push token
 * changes. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A start of the service means the token was refreshed.
 */
public class FirebaseInstanceIdService extends Service {

    /** Subclasses read the new token with FirebaseInstanceId.getInstance().getToken(). */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

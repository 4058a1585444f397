// Stand-in for Google Play Services' GcmListenerService: a push message reaches it as a start
// intent whose extras are the message data (with the sender in "from"); onMessageReceived runs on
// a background thread, one message after another.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {
    private static final ExecutorService MESSAGES = Executors.newSingleThreadExecutor(work -> {
        Thread thread = new Thread(work, "GcmListenerService");
        thread.setDaemon(true);
        return thread;
    });

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Bundle data = intent != null ? intent.getExtras() : null;
        if (data == null) {
            stopSelf(startId);
        } else {
            final String from = data.getString("from");
            data.remove("from");
            MESSAGES.execute(() -> {
                onMessageReceived(from, data);
                stopSelf(startId);
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

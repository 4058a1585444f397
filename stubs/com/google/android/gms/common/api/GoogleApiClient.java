// Stand-in for Google Play Services' GoogleApiClient: connect() posts the outcome to the main
// looper (onConnected, or onConnectionFailed on a device without a location service); the
// stand-in's APIs hand it what they must release on disconnect().
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context mContext;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final List<OnConnectionFailedListener> mConnectionFailedListeners;
    private final List<Runnable> mReleaseOnDisconnect = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mConnecting;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mConnectionCallbacks = builder.mConnectionCallbacks;
        mConnectionFailedListeners = builder.mConnectionFailedListeners;
    }

    public void connect() {
        if (mConnecting || mConnected) {
            return;
        }
        mConnecting = true;
        mMainHandler.post(() -> {
            mConnecting = false;
            // In this stub, availability depends only on the device having a location service, not
            // on Google Play services being installed or up to date.
            int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
            if (result == ConnectionResult.SUCCESS) {
                mConnected = true;
                for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                    callbacks.onConnected(null);
                }
            } else {
                for (OnConnectionFailedListener listener : mConnectionFailedListeners) {
                    listener.onConnectionFailed(new ConnectionResult(result));
                }
            }
        });
    }

    public void disconnect() {
        mMainHandler.removeCallbacksAndMessages(null);
        mConnecting = false;
        mConnected = false;
        for (Runnable release : mReleaseOnDisconnect) {
            release.run();
        }
        mReleaseOnDisconnect.clear();
    }

    public boolean isConnected() {
        return mConnected;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * For the stand-in's APIs: what a request made through this client holds (e.g. location
     * updates) is released when the client disconnects.
     */
    public void releaseOnDisconnect(Runnable release) {
        mReleaseOnDisconnect.add(release);
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mConnectionFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * This stub ignores the api argument, so any API works on any client; the real client
         * rejects calls to an API that was not added to its builder.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mConnectionFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}

/*
 * Sends one card-authorisation request off the main thread and reports the outcome to an
 * ICardViewListener on the main thread. doInBackground posts the first JSON parameter through an
 * ICardAuthRequest and hands the response, or null on failure, to onPostExecute. That method turns
 * the response into exactly one listener call and then drops the listener. isFinished becomes true
 * after that or after cancellation.
 */
package com.si.wayforpaylib;

import android.os.AsyncTask;
import android.util.Log;

import com.si.wayforpaylib.net.CardAuthRequest;
import com.si.wayforpaylib.net.ICardAuthRequest;

import org.json.JSONObject;

class AuthRequestTask extends AsyncTask<JSONObject, Void, JSONObject> {
    public static final String TAG = AuthRequestTask.class.getSimpleName();

    /**
     * Performs the network post; the one-argument constructor supplies a CardAuthRequest, the
     * other lets a caller inject its own.
     */
    private ICardAuthRequest authRequest;
    /**
     * Cleared after a result has been delivered, so a non-null value means no result has been
     * delivered yet.
     */
    private ICardViewListener listener;

    AuthRequestTask(ICardViewListener listener) {
        this(listener, new CardAuthRequest());
    }

    AuthRequestTask(ICardViewListener listener, ICardAuthRequest authRequest) {
        this.listener = listener;
        this.authRequest = authRequest;
    }

    /**
     * CardAuthView.isBusy relies on this: a task counts as done once cancelled or once
     * onPostExecute has run.
     */
    boolean isFinished() {
        return isCancelled() || listener == null;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... params) {
        JSONObject response = null;
        try {
            // Executing with no parameters leaves the response null, which is reported as a
            // connection error.
            if (params.length != 0) {
                JSONObject request = params[0];
                response = authRequest.postAuthRequest(request);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so onPostExecute sees null rather than an
            // exception.
            Log.e(TAG, "Error!", e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        try {
            super.onPostExecute(jsonObject);
            if (jsonObject == null) {
                listener.onConnectionError(false);
            } else {
                try {
                    // Both keys are required; a missing or non-integer reasonCode throws and is
                    // reported as onConnectionError(false).
                    int reasonCode = jsonObject.getInt("reasonCode");
                    String reason = jsonObject.getString("reason");
                    listener.onCardAuthFinished(reasonCode, reason);
                } catch (Exception e) {
                    Log.e(TAG, "Error!", e);
                    listener.onConnectionError(false);
                }
            }
        } finally {
            // Runs on every path, so a second delivery cannot reach the listener.
            listener = null;
        }
    }
}

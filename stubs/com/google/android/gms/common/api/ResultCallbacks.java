// Stand-in for Google Play Services' ResultCallbacks: splits a result into onSuccess and onFailure
// by its status.
package com.google.android.gms.common.api;

public abstract class ResultCallbacks<R extends Result> implements ResultCallback<R> {

    @Override
    public final void onResult(R result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            onSuccess(result);
        } else {
            onFailure(status);
        }
    }

    public abstract void onSuccess(R result);

    public abstract void onFailure(Status status);
}

/*
 * Routes network requests through a RequestDelegate and a wait dialog, both created in onCreate.
 * Cancelling the dialog cancels the delegate's request, and onStop forwards to the delegate's
 * onPause.
 */
package im.urban.driver.activities.layers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import im.urban.driver.activities.nav.NavActivity;
import im.urban.driver.network.base.IRequest;
import im.urban.driver.utils.delegates.RequestDelegate;
import im.urban.driver.utils.delegates.WaitDialogDelegate;

public abstract class BaseNetworkActivity extends NavActivity {

    protected AlertDialog mCancelDialog;
    protected AlertDialog mCancelBySystemDialog;
    public static final String TAG = BaseNetworkActivity.class.getSimpleName();
    private RequestDelegate mDelegate;
    private WaitDialogDelegate mWaitDialogDelegate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate = new RequestDelegate(this);
        mWaitDialogDelegate = new WaitDialogDelegate(TAG, this)
                .setAutoRestore(false)
                .onCreate(savedInstanceState, mDelegate::cancelRequest);
    }


    @Override
    protected void onStop() {
        super.onStop();
        mDelegate.onPause();
    }

    /**
     * When showWaitDialog is false no dialog is passed; flags are always 0.
     */
    public void doRequest(IRequest serviceImpl, boolean showWaitDialog) {
        mDelegate.doRequest(serviceImpl, showWaitDialog ? mWaitDialogDelegate : null, 0);
    }

    public void doRequest(IRequest service, WaitDialogDelegate dialog, int flags) {
        mDelegate.doRequest(service, dialog, flags);
    }

    public void doRequest(IRequest service, WaitDialogDelegate dialog) {
        mDelegate.doRequest(service, dialog, 0);
    }

    protected BaseNetworkActivity addDefaultErrorListener(IRequest service) {
        return addDefaultErrorListener(service, null);
    }

    /**
     * Returns this so calls can be chained; the one-argument overload passes null for the ignored
     * codes.
     */
    protected BaseNetworkActivity addDefaultErrorListener(IRequest service, @Nullable int[] ignoredStatusCodes) {
        mDelegate.addDefaultErrorListener(service, ignoredStatusCodes);
        return this;
    }
}

/*
 * Adds network requests to BaseDialogFragment through a RequestDelegate created in onAttach and a
 * WaitDialogDelegate created in onCreate. The wait dialog is given mRequestDelegate::cancelRequest
 * as its callback, so it is bound to the current request delegate. onPause is forwarded to both
 * delegates, and subclasses register error handling per request with the chainable
 * addDefaultErrorListener.
 */
package im.urban.driver.fragments.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import im.urban.driver.activities.layers.BaseNetworkActivity;
import im.urban.driver.network.base.IRequest;
import im.urban.driver.utils.delegates.RequestDelegate;
import im.urban.driver.utils.delegates.WaitDialogDelegate;

public class BaseDialogNetworkFragment extends BaseDialogFragment {

    public static final String TAG = BaseNetworkFragment.class.getSimpleName();

    // fields

    private RequestDelegate mRequestDelegate;

    protected WaitDialogDelegate mWaitDialogDelegate;

    //region lifecycle

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseNetworkActivity. This runs before onCreate, which keeps
        // mRequestDelegate non-null when onCreate binds its method reference.
        mRequestDelegate = new RequestDelegate((BaseNetworkActivity) activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding mRequestDelegate::cancelRequest evaluates the receiver at once, so this step
        // depends on onAttach having already run. Auto-restore is turned off for the wait dialog.
        mWaitDialogDelegate = createWaitDialog()
                .setAutoRestore(false)
                .onCreate(savedInstanceState, mRequestDelegate::cancelRequest);
    }

    //endregion

    public void doRequest(IRequest service, boolean progressDialog) {
        // Passing false sends null as the wait dialog, so no progress UI is tied to the request;
        // the trailing argument is always 0 here.
        mRequestDelegate.doRequest(service, progressDialog ? mWaitDialogDelegate : null, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        mRequestDelegate.onPause();
        mWaitDialogDelegate.onPause();
    }

    protected BaseDialogNetworkFragment addDefaultErrorListener(IRequest service) {
        // With a null exclusion array, no error codes are skipped.
        return addDefaultErrorListener(service, null);
    }

    protected BaseDialogNetworkFragment addDefaultErrorListener(IRequest service, @Nullable int[] excludeCodes) {
        mRequestDelegate.addDefaultErrorListener(service, excludeCodes);
        return this;
    }

    protected void setDoNotCloseDialog() {
        mRequestDelegate.setDoNotCloseDialog(true);
    }

    /**
     * Subclasses may override this to supply a different wait dialog. It needs getContext(), which
     * is set only after attach.
     */
    protected WaitDialogDelegate createWaitDialog() {
        return new WaitDialogDelegate(TAG, getContext());
    }

}

/*
 * Runs one IRequest at a time for a BaseNetworkActivity and shows an optional wait dialog until
 * the request answers. doRequest registers the delegate as both error and response listener, so
 * the request calls back into onError or onResponse, which close the dialog. With
 * FLAG_RESTART_ON_ERROR an error schedules a retry instead. cancelRequest, also reached through
 * onPause, sets mCancelled, which a pending retry checks before it fires. addDefaultErrorListener
 * attaches a separate listener that turns error codes into toasts.
 */
package im.urban.driver.utils.delegates;

import android.support.annotation.Nullable;
import android.widget.Toast;

import im.urban.driver.R;
import im.urban.driver.activities.LoginActivity;
import im.urban.driver.activities.layers.BaseNetworkActivity;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.IErrorListener;
import im.urban.driver.network.base.IRequest;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.service.AppServiceCalls;
import im.urban.driver.utils.NetUtils;
import im.urban.driver.utils.ui.UiUtils;

public class RequestDelegate implements IErrorListener, IResponseListener {
    public static final int FLAG_RESTART_ON_ERROR = 1;

    private BaseNetworkActivity mActivity;
    private WaitDialogDelegate mWaitDialogDelegate;
    private boolean mDoNotCloseDialog;

    private int mFlags = 0;
    private boolean mCancelled = false;
    private IRequest mService;

    public RequestDelegate(BaseNetworkActivity activity) {
        mActivity = activity;
    }

    public void doRequest(IRequest<?> service, @Nullable WaitDialogDelegate waitDialogDelegate, int flags) {
        // Without a connection only a toast is shown; the earlier flags, dialog and service stay
        // as they were and no listener is added.
        if (!NetUtils.hasConnection(service.getContext())) {
            Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else {
            mCancelled = false;
            mFlags = flags;
            mWaitDialogDelegate = waitDialogDelegate;
            mService = service;
            service.addErrorListener(this).addResponseListener(this);
            service.doAsyncRequest();
            if (mWaitDialogDelegate != null) {
                mWaitDialogDelegate.show();
            }
        }
    }

    public void onPause() {
        cancelRequest();
    }

    @Override
    public void onError(BaseResponseModel errorModel) {
        // With the restart flag mService is kept and the request is retried 1000 ms after each
        // error until a response arrives or cancelRequest sets mCancelled.
        if ((mFlags & FLAG_RESTART_ON_ERROR) != 0) {
            if (mCancelled) {
                if (mWaitDialogDelegate != null) {
                    mWaitDialogDelegate.dismiss();
                }
            } else {
                // Retry the same request after a short pause unless it was cancelled meanwhile
                UiUtils.postDelayed(1000L, () -> {
                    if (!mCancelled) {
                        mService.doAsyncRequest();
                    }
                });
            }
        } else {
            mService = null;
            if (mWaitDialogDelegate != null) {
                mWaitDialogDelegate.dismiss();
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        mService = null;
        if (mWaitDialogDelegate != null) {
            // mDoNotCloseDialog is one-shot: it keeps the dialog open for this single response and
            // is then cleared, so the next response closes it.
            if (mDoNotCloseDialog) {
                mDoNotCloseDialog = false;
            } else {
                mWaitDialogDelegate.dismiss();
            }
        }
    }

    public void addDefaultErrorListener(IRequest service, @Nullable int[] ignoreCodes) {
        service.addErrorListener((errorModel) -> {
            // Only models whose getError() is null are read as server codes; a null model or one
            // carrying an error gets the generic network message. Example: 401 logs the user out,
            // 404 with ignoreCodes {404} shows nothing, 500 shows the code.
            if (errorModel != null && errorModel.getCode() == IRequest.ERR_CANCELLED) {
                UiUtils.singleToast(R.string.err_cancelled);
            } else if (errorModel != null && errorModel.getError() == null) {
                // This branch comes before the ignore list, so 401 cannot be ignored; the user is
                // sent to login and the app's service calls are shut down.
                if (errorModel.getCode() == 401) {
                    UiUtils.singleToast(mActivity.getString(R.string.network_invalid_token));
                    LoginActivity.startLogin(mActivity, false);
                    AppServiceCalls.shutdown(mActivity);
                } else {
                    boolean ignore = false;
                    if (ignoreCodes != null) {
                        for (int ignoreCode : ignoreCodes) {
                            if (errorModel.getCode() == ignoreCode) {
                                ignore = true;
                                break;
                            }
                        }
                    }
                    if (!ignore) {
                        UiUtils.singleToast(mActivity.getString(R.string.network_response_error, errorModel.getCode()));
                    }
                }
            } else {
                UiUtils.singleToast(R.string.network_error);
            }
        });
    }

    public void cancelRequest() {
        mCancelled = true;
        // Only a request still in flight is cancelled, and dismiss(true) also fires the wait
        // dialog's cancel listener; otherwise just the flag is set, which still stops a scheduled
        // retry.
        if (mService != null) {
            mService.cancel();
            mService = null;
            if (mWaitDialogDelegate != null) {
                mWaitDialogDelegate.dismiss(true);
            }
        }
    }

    public void setDoNotCloseDialog(boolean value) {
        mDoNotCloseDialog = value;
    }
}

/*
 * Manages one progress dialog for a screen. show opens it, dismiss closes it for good, and
 * onPause, onResume, onSaveState and onCreate carry it across pauses and configuration changes by
 * saving the title, message and a restore flag under keys prefixed with the tag. createDialog
 * picks by FLAG_TRANSPARENT between a transparent overlay whose spinner appears only after a delay
 * and a standard ProgressDialog, and wraps either as IWait. A cancel Runnable given to onCreate
 * runs at most once per show, whether the user cancels or dismiss(true) or onPause(true) is
 * called.
 */
package im.urban.driver.utils.delegates;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.utils.delegates.progress.IWait;
import im.urban.driver.utils.delegates.progress.WaitDialog;
import im.urban.driver.utils.ui.UiUtils;

public class WaitDialogDelegate {
    public static final int FLAG_TRANSPARENT = 1;

    public static final String TAG = WaitDialogDelegate.class.getSimpleName();

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_NEED_RESTORE = "restore";

    private boolean mRestoreAfterConfChanges;
    private IWait mDialog;
    private Runnable mCancelListener;
    private String mTitle = DriverApp.getContext().getString(R.string.request_title);
    private String mMessage = DriverApp.getContext().getString(R.string.request_message);
    private String mTag;
    private Context mContext;

    private boolean mNeedSaveData = false;
    private boolean mNeedRestore = false;
    private boolean mCancelled = false;
    private int mFlags;

    public WaitDialogDelegate(String tag, Context context, int flags) {
        mTag = tag;
        mContext = context;
        mFlags = flags;
    }

    public WaitDialogDelegate(String tag, Context context, boolean transparent) {
        this(tag, context, transparent ? FLAG_TRANSPARENT : 0);
    }

    public WaitDialogDelegate(String tag, Context context) {
        // The two-argument constructor defaults to the transparent form.
        this(tag, context, true);
    }

    public WaitDialogDelegate setTitle(String title) {
        mTitle = title;
        if (mDialog != null) {
            mDialog.setTitle(title);
        }
        return this;
    }

    public WaitDialogDelegate setMessage(String message) {
        mMessage = message;
        // Only the ProgressDialog form (no flags set) shows a message; for the transparent overlay
        // the text is just stored for saving and later dialogs.
        if (mDialog != null && mFlags == 0) {
            mDialog.setMessage(message);
        }
        return this;
    }

    public WaitDialogDelegate setAutoRestore(boolean value) {
        mRestoreAfterConfChanges = value;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public void show() {
        if (mDialog != null) {
            Log.d(TAG, "Already shown!");
        } else {
            mCancelled = false;
            mNeedRestore = true;
            mDialog = createDialog();
            // Without a cancel listener the user cannot dismiss the dialog, even the
            // ProgressDialog that createDialog makes cancelable.
            if (mCancelListener != null) {
                mDialog.setCancelListener(() -> {
                    mCancelled = true;
                    mCancelListener.run();
                    mNeedRestore = mNeedSaveData = false;
                    internalDismiss();
                });
            } else {
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }
    }

    public void dismiss(boolean cancel) {
        // Clearing both flags means a finished dialog is neither saved nor reopened by onResume.
        mNeedRestore = mNeedSaveData = false;
        internalDismiss();
        if (cancel) {
            internalCancel();
        }
    }

    public void dismiss() {
        dismiss(false);
    }

    public void onPause(boolean cancel) {
        // mNeedRestore is left as it was, so a dialog closed by a pause can come back on resume,
        // and mNeedSaveData lets onSaveState still write its data.
        mNeedSaveData = true;
        boolean shown = mDialog != null;
        internalDismiss();
        if (cancel && shown) {
            internalCancel();
        }
    }

    public void onPause() {
        onPause(false);
    }

    public void onResume() {
        // Reopens only a dialog that was shown and not dismissed, and only when auto restore is
        // on; show's own null check prevents a second dialog.
        if (mNeedRestore && mRestoreAfterConfChanges) {
            show();
        }
    }

    public WaitDialogDelegate onCreate(Bundle savedState, @Nullable Runnable cancelListener) {
        mCancelListener = cancelListener;
        // setAutoRestore(true) must be called before this for the Bundle to be read; a restored
        // mNeedRestore lets the next onResume reopen the dialog.
        if (savedState != null && mRestoreAfterConfChanges) {
            mTitle = savedState.getString(mTag + KEY_TITLE, mTitle);
            mMessage = savedState.getString(mTag + KEY_MESSAGE, mMessage);
            mNeedRestore = savedState.getBoolean(mTag + KEY_NEED_RESTORE, false);
        }
        return this;
    }

    public void onSaveState(Bundle outState) {
        // Writes only while a dialog is open or after onPause closed it; after dismiss nothing is
        // written, and onCreate then falls back to mNeedRestore false.
        if ((mDialog != null || mNeedSaveData) && mRestoreAfterConfChanges) {
            outState.putString(mTag + KEY_TITLE, mTitle);
            outState.putString(mTag + KEY_MESSAGE, mMessage);
            outState.putBoolean(mTag + KEY_NEED_RESTORE, mNeedRestore);
        }
    }

    private void internalDismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void internalCancel() {
        if (!mCancelled) {
            mCancelled = true;
            if (mCancelListener != null) {
                mCancelListener.run();
            }
        }
    }

    private IWait createDialog() {
        WaitDialog dialog;
        if ((mFlags & FLAG_TRANSPARENT) != 0) {
            Dialog d = new Dialog(mContext, R.style.CustomDialog);
            d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.transparent)));
            View view = View.inflate(mContext, R.layout.dialog_transparent_progress, null);
            View progress = view.findViewById(R.id.progress);
            // The spinner starts hidden on a transparent window, so a request that finishes within
            // 600 ms shows nothing visible.
            progress.setVisibility(View.GONE);
            d.setContentView(view);
            d.setCancelable(false);
            dialog = new WaitDialog(d);
            // Reveal the progress and backdrop only if the dialog is still shown after a short delay
            UiUtils.postDelayed(600, () -> {
                // The identity check keeps this delayed action from touching a dialog that was
                // dismissed or replaced by a later show.
                if (mDialog != null && mDialog == dialog) {
                    progress.setVisibility(View.VISIBLE);
                    d.getWindow().setBackgroundDrawable(
                            new ColorDrawable(ContextCompat.getColor(getContext(), R.color.substrate)));
                }
            });
        } else {
            ProgressDialog d = new ProgressDialog(mContext);
            d.setTitle(mTitle);
            d.setMessage(mMessage);
            d.setIndeterminate(true);
            d.setCancelable(true);
            dialog = new WaitDialog(d);
        }
        return dialog;
    }

}

/*
 * Shows an AlertDialog built by Dialogs.createProgressDialog and reports cancellation through a
 * DialogInterface.OnCancelListener, keeping its own copies of the state its parent class holds. It
 * overrides the parent's methods that show, close and save the dialog. show creates the dialog and
 * dismiss closes it for good. onPause and onResume close and reopen it, with mNeedRestore and
 * mNeedSaveData recording whether it should come back. onCreate must run before show to attach the
 * cancel listener, and setAutoRestore(true) must run before onCreate for the saved Bundle to be
 * read.
 */
package im.urban.driver.utils.delegates;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import im.urban.driver.Dialogs;
import im.urban.driver.DriverApp;
import im.urban.driver.R;

public class WaitDialogCardsDelegate extends WaitDialogDelegate {
    public static final String TAG = WaitDialogCardsDelegate.class.getSimpleName();

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_NEED_RESTORE = "restore";

    private boolean mRestoreAfterConfChanges;
    private AlertDialog mDialog;
    private DialogInterface.OnCancelListener mCancelListener;
    private String mTitle = DriverApp.getContext().getString(R.string.request_title);
    private String mMessage = DriverApp.getContext().getString(R.string.request_message);
    private String mTag;
    private Context mContext;

    private boolean mNeedSaveData = false;
    private boolean mNeedRestore = false;
    private boolean mCancelled = false;

    public WaitDialogCardsDelegate(String tag, Context context) {
        super(tag, context);

        mTag = tag;
        mContext = context;
    }

    @Override
    public WaitDialogCardsDelegate setTitle(String title) {
        mTitle = title;
        if (mDialog != null) {
            mDialog.setTitle(title);
        }
        return this;
    }

    @Override
    public WaitDialogCardsDelegate setMessage(String message) {
        mMessage = message;
        if (mDialog != null) {
            mDialog.setMessage(message);
        }
        return this;
    }

    @Override
    public WaitDialogCardsDelegate setAutoRestore(boolean value) {
        mRestoreAfterConfChanges = value;
        return this;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void show() {
        if (mDialog != null) {
            Log.d(TAG, "Already shown!");
        } else {
            // A fresh show clears the cancelled mark so a later dismiss(true) fires the listener
            // again, and sets mNeedRestore so a pause before any dismiss brings the dialog back on
            // resume.
            mCancelled = false;
            mNeedRestore = true;
            // Only the message is passed in; mTitle reaches the dialog only through setTitle while
            // it is open.
            mDialog = Dialogs.createProgressDialog(getContext(), mMessage);
            if (mCancelListener != null) {
                mDialog.setCancelable(true);
                mDialog.setOnCancelListener((d) -> {
                    // Marking cancelled before calling the listener keeps internalCancel from
                    // calling it a second time; clearing both flags stops a user-cancelled dialog
                    // from being saved or restored.
                    mCancelled = true;
                    mCancelListener.onCancel(d);
                    mNeedRestore = mNeedSaveData = false;
                    internalDismiss();
                });
            } else {
                mDialog.setCancelable(false);
            }
            mDialog.show();
        }
    }

    @Override
    public void dismiss(boolean cancel) {
        mNeedRestore = mNeedSaveData = false;
        internalDismiss();
        if (cancel) {
            internalCancel();
        }
    }

    @Override
    public void dismiss() {
        dismiss(false);
    }

    @Override
    public void onPause(boolean cancel) {
        mNeedSaveData = true;
        // Unlike dismiss, mNeedRestore is kept so onResume can reopen the dialog, and
        // mNeedSaveData lets onSaveState write it although the dialog is now closed; the cancel
        // listener fires only if a dialog was open.
        boolean shown = mDialog != null;
        internalDismiss();
        if (cancel && shown) {
            internalCancel();
        }
    }

    @Override
    public void onPause() {
        onPause(false);
    }

    @Override
    public void onResume() {
        if (mNeedRestore && mRestoreAfterConfChanges) {
            show();
        }
    }

    public WaitDialogCardsDelegate onCreate(Bundle savedState, @Nullable DialogInterface.OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
        if (savedState != null && mRestoreAfterConfChanges) {
            // Keys are prefixed with mTag so several delegates can share one Bundle, e.g. tag
            // "pay" stores its title under "paytitle".
            mTitle = savedState.getString(mTag + KEY_TITLE, mTitle);
            mMessage = savedState.getString(mTag + KEY_MESSAGE, mMessage);
            mNeedRestore = savedState.getBoolean(mTag + KEY_NEED_RESTORE, false);
        }
        return this;
    }

    @Override
    public void onSaveState(Bundle outState) {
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
                // Both callers dismiss first, so mDialog is null here and the listener receives a
                // null dialog.
                mCancelListener.onCancel(mDialog);
            }
        }
    }

}

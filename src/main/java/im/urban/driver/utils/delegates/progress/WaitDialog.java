/*
 * Adapts an Android Dialog to IWait by forwarding each call to the wrapped dialog.
 */
package im.urban.driver.utils.delegates.progress;

import android.app.Dialog;
import android.app.ProgressDialog;

public class WaitDialog implements IWait {

    private Dialog mDialog;

    public WaitDialog(Dialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void setTitle(String s) {
        mDialog.setTitle(s);
    }

    @Override
    public void setMessage(String message) {
        // Only a ProgressDialog has a message, so for any other dialog the text is dropped without
        // notice.
        if(mDialog instanceof ProgressDialog) ((ProgressDialog) mDialog).setMessage(message);
    }

    @Override
    public void setCancelable(boolean b) {
        mDialog.setCancelable(b);
    }

    @Override
    public void show() {
        mDialog.show();
    }

    @Override
    public void setCancelListener(Runnable runnable) {
        // The dialog argument of the cancel callback is discarded, and setting a new runnable
        // replaces the previous cancel listener on the dialog.
        mDialog.setOnCancelListener(di -> runnable.run());
    }
}

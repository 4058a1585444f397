/*
 * Shows a fixed dialog about an unavailable area that closes on any tap. onCreateDialog inflates
 * the layout, makes the whole content view dismiss the dialog, and wraps it in a Dialog with the
 * custom style, a substrate-coloured background and a flag allowing the screen to lock while it is
 * on.
 */
package im.urban.driver.fragments.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import im.urban.driver.R;
import im.urban.driver.fragments.base.BaseDialogFragment;

public class UnavailableAreaDialog extends BaseDialogFragment {

    public static final String TAG = UnavailableAreaDialog.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.dialog_unavailable_area, null);

        rootView.setOnClickListener(v -> dismiss());

        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(
                getContext(), R.color.substrate)));
        dialog.setContentView(rootView);
        return dialog;
    }
}

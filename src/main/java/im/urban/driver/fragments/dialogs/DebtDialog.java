/*
 * Shows a dialog that tells the driver about an outstanding debt and closes on any tap.
 * tryParseDebt pulls the amount out of an error message, newInstance stores it in the fragment
 * arguments, and onCreateDialog reads it back through getDebt to fill the message together with
 * the stored profile name. The message view is bound in onCreateDialog and released in
 * onDestroyView.
 */
package im.urban.driver.fragments.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import im.urban.driver.R;
import im.urban.driver.fragments.base.BaseDialogFragment;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.preferences.DriverPrefs;

public class DebtDialog extends BaseDialogFragment {

    public static final String TAG = DebtDialog.class.getSimpleName();

    private static final String ARG_DEBT = "debt";

    /**
     * Fallback that getDebt returns when the arguments carry no debt value.
     */
    private static final float INVALID_VAL = -1f;

    private Unbinder mUnbinder;

    @BindView(R.id.tvMessage)
    TextView mTvMessage;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.dialog_debt, null);
        mUnbinder = ButterKnife.bind(this, rootView);

        // A tap anywhere on the content view closes the dialog.
        rootView.setOnClickListener(v -> dismiss());

        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
        // A missing profile gives an empty name, so the format call below still gets a value.
        String name = profile == null ? "" : profile.getName();
        // The string resource is formatted with the name and debt first, then parsed as HTML for
        // styling.
        mTvMessage.setText(Html.fromHtml(getString(R.string.dialog_debt_message, name, getDebt())));

        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(
                getContext(), R.color.substrate)));
        dialog.setContentView(rootView);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Relies on onCreateDialog having run, since that is where mUnbinder is set.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Takes the first line containing the indicator and parses everything after it as a float,
     * e.g. "Error\nDriver has debts: 600.0" gives 600.0. Returns null when no line matches, when
     * the rest is not a number, or when errorMessage is null, because the exception is caught
     * below.
     */
    public static Float tryParseDebt(String errorMessage) {
        try {
            String[] lines = errorMessage.split("\n");
            String targetLine = null;
            String textIndicator = "Driver has debts: ";

            for (String line : lines) {
                if (line.contains(textIndicator)) {
                    targetLine = line;
                    break;
                }
            }

            // targetLine stays null when no line matched, and isEmpty covers that case too.
            if (!TextUtils.isEmpty(targetLine)) {
                int indexOf = targetLine.indexOf(textIndicator);
                String sDebt = targetLine.substring(indexOf + textIndicator.length()); // "Driver has debts: 600.0"
                return  Float.valueOf(sDebt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private float getDebt() {
        return getArguments().getFloat(ARG_DEBT, INVALID_VAL);
    }

    /**
     * debt is unboxed by putFloat, so a null from tryParseDebt must not be passed here.
     */
    public static DebtDialog newInstance(Float debt) {
        Bundle arg = new Bundle();
        arg.putFloat(ARG_DEBT, debt);

        DebtDialog fragment = new DebtDialog();
        fragment.setArguments(arg);
        return fragment;
    }
}

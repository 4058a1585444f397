/*
 * Edits one profile value, chosen by the field_name argument, and saves it to the server. The
 * starting value comes from the profile stored in DriverPrefs. release_year is shown as text that
 * opens a year picker; every other field is an edit box with its own input type, an optional icon
 * and, for phone, a phone mask. When the host reports RESPONSE_DONE, onFragmentResponse checks the
 * input and sends it with ProfileUpdateFieldService. On success, refreshProfile fetches the full
 * profile, stores it in DriverPrefs and navigates back.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.profile.ProfileService;
import im.urban.driver.network.simple.profile_update_field.ProfileUpdateFieldService;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.PhoneMask;
import im.urban.driver.utils.ui.UiUtils;
import im.urban.driver.view.SelListenerEditText;

import java.util.Calendar;

public class UpdateFieldFragment extends BaseNetworkFragment {

    public static final String TAG = UpdateFieldFragment.class.getSimpleName();
    private static final String ARG_FIELD_NAME = "field_name";
    /**
     * Returned by getIcon for field names that have no icon.
     */
    private static final int INVALID_VAL = -1;

    @BindView(R.id.llEditText) LinearLayout mLlEditText;
    @BindView(R.id.etText) SelListenerEditText mEtText;
    @BindView(R.id.ivIcon) ImageView mIvIcon;
    @BindView(R.id.llTextView) LinearLayout mLlTextView;
    @BindView(R.id.tvText) TextView mTvText;

    private Unbinder mUnbinder;
    /**
     * Kept in a field so the picker's callback can dismiss its own dialog.
     */
    private AlertDialog mNumPickerDialog;

    public static UpdateFieldFragment newInstance(String fieldName) {
        UpdateFieldFragment instance = new UpdateFieldFragment();

        Bundle args = new Bundle();
        args.putString(ARG_FIELD_NAME, fieldName);
        instance.setArguments(args);

        return instance;
    }

    private String getFieldName() {
        return getArguments().getString(ARG_FIELD_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_update_field, container, false);
        mUnbinder = ButterKnife.bind(this, root);

        final String fieldName = getFieldName();
        // An unknown field name yields null, which shows as the choose-year prompt or as an empty
        // edit box.
        final String fieldVal = getFieldValue(fieldName);

        // Only release_year uses the text row; the two rows are toggled so exactly one of them is
        // visible.
        if (getFieldName().equals("release_year")) {
            mLlEditText.setVisibility(View.GONE);
            mLlTextView.setVisibility(View.VISIBLE);
            mTvText.setText(TextUtils.isEmpty(fieldVal) ? getString(R.string.choose_year) : fieldVal);
        } else {
            mLlEditText.setVisibility(View.VISIBLE);
            mLlTextView.setVisibility(View.GONE);

            mEtText.setText(TextUtils.isEmpty(fieldVal) ? "" : fieldVal);
            mEtText.setInputType(getInputType(fieldName));

            // The keyboard is forced open only for edit-box fields, because the year is chosen
            // from a dialog instead.
            UiUtils.forceShowKeyboard(getActivity(), mEtText);
            final int res = getIcon(fieldName);
            if (res != INVALID_VAL) {
                mIvIcon.setImageResource(res);
                mIvIcon.setVisibility(View.VISIBLE);
            } else {
                mIvIcon.setVisibility(View.GONE);
            }
            if ("phone".equals(fieldName)) {
                PhoneMask.setup(mEtText);
            }
        }

        return root;
    }

    /**
     * For example, "email" combines the text class with the email-address variation flag, "phone"
     * gets a numeric keyboard, and all other names get plain text.
     */
    private int getInputType(String fieldName) {
        switch (fieldName) {
            case "phone":
                return InputType.TYPE_CLASS_NUMBER;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    private int getIcon(String fieldName) {
        switch (fieldName) {
            case "phone":
                return R.drawable.ic_phone;
            case "email":
                return R.drawable.ic_edit_email_profile;
            default:
                return INVALID_VAL;
        }
    }

    @Nullable
    private String getFieldValue(String fieldName) {
        // Reads the cached profile without a network call, so the screen starts from whatever was
        // last stored.
        ProfileResponseModel model = DriverPrefs.instance().getProfileData().get();

        switch (fieldName) {
            case "phone":
                return model.getPhone();
            case "car_number":
                return model.getCarNumber();
            case "car_color":
                return model.getCarColor();
            case "brand":
                return model.getBrand();
            case "license_number":
                return model.getLicenseNumber();
            case "model":
                return model.getModel();
            case "release_year":
                return model.getReleaseYear();
            case "email":
                return model.getEmail();
            default:
                return null;
        }
    }

    @Override
    public boolean onFragmentResponse(INavFragment fragment, int result) {
        // For result RESPONSE_DONE the field is validated and then saved. The method returns true for
        // this code even when validation stops the save.
        if (result == RESPONSE_DONE) {
            // The year text still equals the prompt only when no year has been picked and none was
            // stored.
            if ("release_year".equals(getFieldName()) && mTvText.getText().equals(getString(R.string.choose_year))) {
                final AlertDialog dialog = Dialogs.createDialogSimple(getContext(), R.string.fragment_update_field_please_select_year);
                dialog.show();
            } else if ("phone".equals(getFieldName()) && !PhoneMask.isValidPhone(mEtText.getText().toString())) {
                Toast.makeText(getContext(), R.string.invalid_mobile, Toast.LENGTH_SHORT).show();
            } else {
                // The success callback ignores the update response and reloads the whole profile,
                // so the stored copy reflects the server after the change.
                ProfileUpdateFieldService service = new ProfileUpdateFieldService(getContext(), response -> {
                    refreshProfile();
                }).updateField(getFieldName(), getTextValue());
                addDefaultErrorListener(service, new int[]{400});
                doRequest(service, true);
            }
            return true;
        }

        return false;
    }

    /**
     * For release_year this returns the visible text, which is the prompt string when nothing was
     * picked; onFragmentResponse stops that case before anything is sent.
     */
    public String getTextValue() {
        return getFieldName().equals("release_year") ? mTvText.getText().toString() : mEtText.getText().toString();
    }

    private void refreshProfile() {
        ProfileService service = new ProfileService(getContext(), response -> {
            // The new profile is stored before the back step, so anything reading DriverPrefs
            // after leaving sees the updated value.
            UiUtils.forceHideKeyboard(getContext(), mEtText);
            DriverPrefs.instance().getProfileData().set(response);
            getNavManager().forceBack();
        }).getProfileData();
        addDefaultErrorListener(service);
        doRequest(service, true);
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden first, while the focused view still exists; the unbind that
        // follows nulls the view fields.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        mUnbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.ivClear)
    void onIvClearClick() {
        mEtText.setText("");
    }

    @OnClick(R.id.tvText)
    void onTvTextClick() {
        // The picker range runs from a minimum year taken from resources up to the current
        // calendar year.
        final int MIN_YEAR = getContext().getResources().getInteger(R.integer.min_car_release_year);
        Calendar calendar = Calendar.getInstance();
        int MAX_YEAR = calendar.get(Calendar.YEAR);

        // Start value: the prompt text selects the current year, a shown year is parsed, and text
        // that fails to parse leaves the minimum year.
        int number = MIN_YEAR;
        try {
            if (!mTvText.getText().toString().equals(getString(R.string.choose_year))) {
                number = Integer.valueOf(mTvText.getText().toString());

            } else {
                number = MAX_YEAR;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clamping keeps the start value inside the picker range; for example, a stored year later
        // than the current year opens the picker at the current year.
        if (number < MIN_YEAR) {
            number = MIN_YEAR;
        } else if (number > MAX_YEAR) {
            number = MAX_YEAR;
        }

        mNumPickerDialog = Dialogs.createNumPickerDialog(getContext(), MIN_YEAR, MAX_YEAR, number, v -> {
            NumberPicker np = (NumberPicker) v;
            // The chosen year replaces the prompt, so the year check in onFragmentResponse then
            // passes.
            mTvText.setText(String.valueOf(np.getValue()));
            mNumPickerDialog.dismiss();
        });

        mNumPickerDialog.show();
    }
}

/*
 * Collects a confirmation code typed across a row of character fields and reports RESPONSE_OK to
 * the navigation manager once the code is complete. onCreateView inflates and binds the view, but
 * the CodeTextDelegate and the watcher on the last field are built later inside a posted runnable.
 * Any method that touches mCodeTextDelegate, such as clear, therefore needs that runnable to have
 * run first. The entered code is saved across recreation, and the resend row asks the server for a
 * new SMS using the driver id that LoginActivity holds.
 */
package im.urban.driver.fragments.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.activities.LoginActivity;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.network.simple.request_sms.SmsResponseModel;
import im.urban.driver.network.simple.resend_sms.SmsResendRequestModel;
import im.urban.driver.network.simple.resend_sms.SmsResendService;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.ui.UiUtils;
import im.urban.driver.view.CodeTextDelegate;
import im.urban.driver.view.TextWatcherAdapter;

public class ConfirmationFragment extends BaseNetworkFragment {
    public static final String TAG = ConfirmationFragment.class.getSimpleName();

    @BindView(R.id.code_container)
    ViewGroup mCodeContainer;
    @BindView(R.id.edt_first_char)
    EditText mEdtFirstChar;
    @BindView(R.id.edt_last_char)
    EditText mEdtLastChar;

    /**
     * Created only in init, so it stays null until the posted runnable runs.
     */
    private CodeTextDelegate mCodeTextDelegate;
    private Unbinder mUnbinder;
    private String mConfirmCode;
    private static final String ARG_DEBUG_CODE = "DEBUG_CODE";
    private static final String KEY_CODE = "code";

    /**
     * Stops the same code from being reported twice. It is set when a complete code is accepted
     * and reset when the view is recreated or clear is called.
     */
    private boolean mConfirmed = false;

    public static ConfirmationFragment newInstance(String debugCode) {
        Bundle args = new Bundle();
        args.putString(ARG_DEBUG_CODE, debugCode);

        ConfirmationFragment fragment = new ConfirmationFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_confirmation, container, false);
        mUnbinder = ButterKnife.bind(this, root);
        mConfirmed = false;
        
        // Setup runs in the runnable given to UiUtils.post rather than here; savedInstanceState is
        // final so the runnable can read it.
        UiUtils.post(new Runnable() {
            @Override
            public void run() {
                init(savedInstanceState);
            }
        });

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when init has not run yet, because the delegate is still null.
        if (mCodeTextDelegate != null) {
            outState.putString(KEY_CODE, mCodeTextDelegate.getCode());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    public String getConfirmCode() {
        return mConfirmCode;
    }

    @Override
    public void onStop() {
        super.onStop();
        UiUtils.forceHideKeyboard(getContext(), mEdtLastChar);
    }

    public void clear() {
        mConfirmed = false;
        // Needs init to have run; before that mCodeTextDelegate is null.
        mCodeTextDelegate.clearCode();
        mEdtFirstChar.requestFocus();
    }

    private void init(Bundle savedInstanceState) {
        // Restores a saved code after recreation; a fresh start passes null.
        mCodeTextDelegate = new CodeTextDelegate(mCodeContainer
                , (savedInstanceState == null) ? null : savedInstanceState.getString(KEY_CODE)
                , false);
        mEdtLastChar.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only edits to the last field start the check, and emptying that field is
                // ignored. Example: typing the fourth character makes getCode return four
                // characters, so the code is stored, the keyboard is hidden and onConfirmCode runs
                // once. Later edits are ignored until mConfirmed is reset.
                if (!mConfirmed && s.length() != 0) {
                    final String code = mCodeTextDelegate.getCode();
                    if (code.length() == 4) {
                        mConfirmed = true;
                        mConfirmCode = code;
                        UiUtils.forceHideKeyboard(getContext(), mEdtLastChar);
                        onConfirmCode(code);
                    }
                }
            }
        });
        UiUtils.forceShowKeyboard(getContext(), mEdtFirstChar);
    }

    private void onConfirmCode(String code) {
        Debug.log(TAG, "Confirm code: '%s'", code);
        // result code reported to the navigation manager on success
        getNavManager().onFragmentResponse(this, RESPONSE_OK);
    }

    private String getDebugCode() {
        return getArguments().getString(ARG_DEBUG_CODE);
    }

    @OnClick(R.id.llResendSms)
    void onLlResendSmsClick() {
        // The driver id comes from LoginActivity, so in any other activity the click does nothing.
        if (getActivity() instanceof LoginActivity) {
            String driverId = ((LoginActivity)getActivity()).getDriverId();
            SmsResendService service = new SmsResendService(getContext(), new IResponseListener() {
                @Override
                public void onResponse(Object model) {
                    SmsResponseModel response = (SmsResponseModel) model;
                    Dialogs.createDialogSimple(getContext(), R.string.fragment_confirmation_sms_resended).show();
                    // The debug code from the resend response replaces mConfirmCode, which
                    // getConfirmCode then returns.
                    mConfirmCode = response.getDebugCode();
                }
            });

            doRequest(service.requestSms(new SmsResendRequestModel().setNumber(driverId)), true);
        }
    }
}

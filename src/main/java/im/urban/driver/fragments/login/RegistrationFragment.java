/*
 * Registration form inside the login flow: it collects full name, email, mobile and promo code,
 * and reports the terms checkbox state to the host through ILoginActivity.setDoneSelected. When
 * the navigation manager delivers RESPONSE_DONE, the fields are validated in order and the terms
 * box is checked before the response is passed on through getNavManager(). getRegistrationData
 * packs the entered text into a RegistrationRequestModel. Views are bound in onCreateView and
 * released in onDestroyView through mUnbinder, so view fields are usable only between those two
 * calls.
 */
package im.urban.driver.fragments.login;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.activities.ILoginActivity;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.network.simple.registration.RegistrationRequestModel;
import im.urban.driver.utils.Intents;
import im.urban.driver.utils.PhoneMask;
import im.urban.driver.view.EditTextSuperHint;

public class RegistrationFragment extends BaseFragment{
    private static final String TAG = RegistrationFragment.class.getSimpleName();

    @BindView(R.id.etFullName)
    EditTextSuperHint mEtFullName;
    @BindView(R.id.etEmail)
    EditTextSuperHint mEtEmail;
    @BindView(R.id.etMobile)
    EditTextSuperHint mEtMobile;
    @BindView(R.id.etPromoCode)
    EditTextSuperHint mEtPromoCode;
    @BindView(R.id.cbTerms)
    CheckBox mCbTerms;
    @BindView(R.id.tvTerms)
    TextView mTvTerms;

    private ILoginActivity mListener;
    private Unbinder mUnbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement ILoginActivity, mListener stays null and every
        // setDoneSelected call below is skipped.
        if (context instanceof ILoginActivity){
            mListener = (ILoginActivity) context;
        }
        else{
            Log.e(TAG, "onAttach: context not implement ILoginActivity. mListener is always null.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Tells the host the box's state at inflation, so its done state matches the checkbox
        // before the user touches it.
        if (mListener != null){
            mListener.setDoneSelected(mCbTerms.isChecked());
        }
        // OR-ing keeps the label's existing paint flags while adding underline.
        mTvTerms.setPaintFlags(mTvTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        PhoneMask.setup(mEtMobile.getEditText());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Runs once per created view; a second unbind would throw, so this relies on onCreateView
        // having bound first.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.tvTerms)
    void onTvTermsClick() {
        Intents.openUrl(getContext(), getString(R.string.terms));
    }

    @OnCheckedChanged(R.id.cbTerms)
    void onCbTermsCheckedChanged(boolean isChecked){
        if (mListener != null){
            mListener.setDoneSelected(isChecked);
        }
    }

    @Override
    public boolean onFragmentResponse(INavFragment fragment, int responseCode) {
        boolean response;
        // Because && short-circuits, checkFields runs only for RESPONSE_DONE. If a field fails,
        // control falls to the else branch and super decides the return value after the field
        // error is shown.
        if (responseCode == RESPONSE_DONE && checkFields()) {
            if (mCbTerms.isChecked()){
                getNavManager().onFragmentResponse(this, responseCode);
            }
            else{
                // With valid fields but terms unchecked, the response is consumed (true is
                // returned) and not forwarded.
                Dialogs.createDialogSimple(getContext(), R.string.registration_fragment_please_accept_terms).show();
            }
            response = true;
        } else {
            response = super.onFragmentResponse(fragment, responseCode);
        }
        return response;
    }

    /**
     * Stops at the first failing field, so only one error is shown at a time: with name and email
     * both empty, only the name field gets an error.
     */
    private boolean checkFields() {
        if (mEtFullName.getText().isEmpty()) {
            mEtFullName.setError(getContext().getString(R.string.enter_full_name));
            return false;
        } else if (mEtEmail.getText().isEmpty()) {
            mEtEmail.setError(getContext().getString(R.string.enter_email));
            return false;
        } else if (mEtMobile.getText().isEmpty()) {
            mEtMobile.setError(getContext().getString(R.string.enter_mobile));
            return false;
        } else if (!PhoneMask.isValidPhone(mEtMobile.getText())){
            mEtMobile.setError(getString(R.string.invalid_mobile));
            return false;
        }
        return true;
    }

    public RegistrationRequestModel getRegistrationData() {
        // Argument order is email, mobile, full name, promo code; the promo code may be empty.
        return new RegistrationRequestModel(mEtEmail.getText(), mEtMobile.getText(), mEtFullName.getText(), mEtPromoCode.getText());
    }


}

/*
 * Screen where the driver types an id and confirms it, or follows a link to registration. Pressing
 * OK reports RESPONSE_OK to the navigation manager, and the entered id can be read through
 * getDriverId while the view is bound. The no-id link sets the activity intent's action to
 * registration and opens RegistrationFragment with a sign-up title and a done button.
 */
package im.urban.driver.fragments.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import im.urban.driver.R;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.utils.Debug;

public class DriverIdFragment extends BaseFragment {
    public static final String TAG = DriverIdFragment.class.getSimpleName();

    @BindView(R.id.edt_id)
    EditText mEdtId;
    @BindView(R.id.txt_no_id)
    TextView mTxtNoId;

    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_enter_id, container, false);

        mUnbinder = ButterKnife.bind(this, root);

        // ORs in the underline flag, which keeps the existing paint flags while making the text
        // render underlined.
        mTxtNoId.setPaintFlags(mTxtNoId.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTxtNoId.setText(R.string.no_id);

        mEdtId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the hint once the field is tapped, so the hint text no longer shows.
                mEdtId.setHint("");
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    public String getDriverId() {
        // Reads the live field, so it works only between onCreateView and onDestroyView, while
        // mEdtId is bound.
        return mEdtId.getText().toString();
    }

    @OnClick(R.id.btn_ok)
    void onConfirm() {
        Debug.log(TAG, "Driver id = '%s'", getDriverId());
        // result code reported to the navigation manager on success
        getNavManager().onFragmentResponse(this, RESPONSE_OK);
    }

    @OnClick(R.id.txt_no_id)
    void onNoIdClicked() {
        // Changes the action on the activity's intent before the registration screen is launched.
        getActivity().getIntent().setAction("registration");
        getNavManager().launchFragment(new RegistrationFragment()
                , NavOptions.DEFAULT.copy().addFlag(NavOptions.TITLE, getString(R.string.sign_up))
                        .addFlag(NavOptions.DONE_BUTTON));
    }

    @Override
    public String toString() {
        return TAG;
    }
}

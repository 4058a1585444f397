/*
 * Login screen that sends the typed number and code to LoginService. On success it stores the
 * returned token and refresh token in DriverPrefs, starts MainActivity and finishes the current
 * activity. Any failure is shown as a short toast. When a token is already stored, onCreateView
 * shows its value in mTxtToken.
 */
package im.urban.driver.fragments.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import im.urban.driver.R;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.IErrorListener;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.network.simple.login.LoginRequestModel;
import im.urban.driver.network.simple.login.LoginResponseModel;
import im.urban.driver.network.simple.login.LoginService;
import im.urban.driver.preferences.DriverPrefs;

public class LoginFragment extends BaseNetworkFragment {
    @BindView(R.id.edt_username)
    EditText mEdtUsername;
    @BindView(R.id.edt_password)
    EditText mEdtPassword;
    @BindView(R.id.txt_token)
    TextView mTxtToken;

    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_test, container, false);
        mUnbinder = ButterKnife.bind(this, root);

        // The token line is filled only when DriverPrefs reports a token; otherwise the text view
        // keeps its layout text.
        if (DriverPrefs.instance().hasToken()) {
            mTxtToken.setText("Last token: " + DriverPrefs.instance().getToken());
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @OnClick(R.id.btn_login)
    void doLogin() {
        // The username text is sent as the number and the password text as the code.
        LoginRequestModel model = new LoginRequestModel().setNumber(mEdtUsername.getText().toString())
                .setCode(mEdtPassword.getText().toString());
        LoginService service = new LoginService(getContext(), new IResponseListener() {
            @Override
            public void onResponse(Object o) {
                LoginResponseModel response = (LoginResponseModel) o;
                // Both tokens are saved before MainActivity starts, and finish then closes the
                // activity that hosts this screen.
                DriverPrefs.instance().saveToken(response.getToken());
                DriverPrefs.instance().saveRefreshToken(response.getRefreshToken());
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        service.addErrorListener(new IErrorListener() {
            @Override
            public void onError(BaseResponseModel errorModel) {
                // Shows the error object's message when there is one; without an error object, the
                // response's numeric code is shown instead.
                if (errorModel.getError() != null) {
                    Toast.makeText(getContext(), "Got error: " + errorModel.getError().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Got error, code: " + errorModel.getCode(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        doRequest(service.login(model), true);
    }

}

/*
 * Runs the driver sign-in screen. The intent action picks a flow: login, registration, or, for
 * other actions, a pin check or a direct jump to the main screen. Each hosted fragment reports
 * back through onFragmentResponse, which moves the flow to its next screen. Login goes from driver
 * id to SMS request, confirmation code, token login, pin and then MainActivity. Registration posts
 * the form, then switches the action to login and restarts. mDriverId and mConfirmCode survive
 * recreation and feed doLogin. Network calls go through doRequest, with listeners that launch the
 * next fragment or show toasts.
 */
package im.urban.driver.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;

import im.urban.driver.Const;
import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.activities.layers.BaseNetworkActivity;
import im.urban.driver.activities.nav.INavManager;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.fragments.login.ConfirmationFragment;
import im.urban.driver.fragments.login.DriverIdFragment;
import im.urban.driver.fragments.login.PinFragment;
import im.urban.driver.fragments.login.RegistrationFragment;
import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.simple.login.LoginRequestModel;
import im.urban.driver.network.simple.login.LoginService;
import im.urban.driver.network.simple.registration.RegistrationRequestModel;
import im.urban.driver.network.simple.registration.RegistrationService;
import im.urban.driver.network.simple.request_sms.SmsRequestModel;
import im.urban.driver.network.simple.request_sms.SmsService;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.NetUtils;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.UiUtils;

import java.net.URL;

public class LoginActivity extends BaseNetworkActivity implements INavManager, ILoginActivity
{
    /**
     * These are compared against getIntent().getAction() in handleResponseOk; any other action
     * takes the pin-expiry branch.
     */
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_VERIFY_PIN = "pin";
    public static final String ACTION_REGISTRATION = "registration";

    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_CONFIRM_CODE = "confirm_code";
    private static final String KEY_DRIVER_ID = "driver_id";
    private static final String KEY_REGISTERED = "registered";

    /**
     * mDriverId comes from DriverIdFragment and mConfirmCode from ConfirmationFragment; doLogin
     * sends both.
     */
    private String mDriverId, mConfirmCode;

    @BindView(R.id.txt_title)
    TextView mTxtTitle;

    @BindView(R.id.txt_done)
    protected TextView mTxtDone;

    @BindView(R.id.back_view)
    protected TextView mBackView;

    @BindView(R.id.txt_server)
    TextView mTxtServer;

    @BindView(R.id.txt_version)
    TextView mTxtVersion;

    public static final String TAG = LoginActivity.class.getSimpleName();
    private AppEventsLogger mFBLogger;
    private Dialog mDbgDialog;
    private AlertDialog mSmsDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ServiceGenerator.clearCache();
        mFBLogger = AppEventsLogger.newLogger(this);

        // Fills the @BindView fields through the generated binder; they stay null until this call,
        // and mTxtVersion and mTxtServer are used just below.
        ButterKnife.bind(this);

        // On first creation, a null fragment with RESPONSE_OK reaches handleResponseOk and launches
        // the first screen for the action. On recreation, no screen is launched; only the driver
        // id and code are read back.
        if (savedInstanceState == null) onFragmentResponse(null, BaseFragment.RESPONSE_OK);
        else
        {
            mDriverId = savedInstanceState.getString(KEY_DRIVER_ID);
            mConfirmCode = savedInstanceState.getString(KEY_CONFIRM_CODE);
        }

        mTxtVersion.setText(getString(R.string.nav_version, "1.204"));
        // The server label, whose click opens onDebugServerClick, is only shown when
        // Debug.SHOW_DEBUG_CONTROLS is set.
        mTxtServer.setVisibility(Debug.SHOW_DEBUG_CONTROLS ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Without these, a recreated activity would call doLogin with null id and code.
        outState.putString(KEY_CONFIRM_CODE, mConfirmCode);
        outState.putString(KEY_DRIVER_ID, mDriverId);
    }

    /**
     * The on-screen back label is routed to the same back handling as the system back key.
     */
    @OnClick(R.id.back_view)
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The title changes only when the TITLE flag is present, so otherwise the previous title
     * stays. The Done and back views are shown or hidden on every call.
     */
    @Override
    public void applyNavFlags(NavOptions navOptions)
    {
        // Flag TITLE carries its data as a String title; any other type there fails the cast.
        if (navOptions.contains(NavOptions.TITLE))
        {
            String title_ = navOptions.getData(NavOptions.TITLE);
            mTxtTitle.setText(title_);
        }
        mTxtDone.setVisibility(navOptions.contains(NavOptions.DONE_BUTTON) ? View.VISIBLE : View.GONE);
        mBackView.setVisibility(navOptions.showBackButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFragmentChanged(INavFragment fragment)
    {

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Both dialogs may be null; they are dismissed so they do not outlive the paused window.
        if (mDbgDialog != null) mDbgDialog.dismiss();
        if (mSmsDialog != null) mSmsDialog.dismiss();
    }

    /**
     * Returns false for any code other than RESPONSE_OK or RESPONSE_DONE, so the caller knows it
     * went unhandled. A null fragment means the flow is starting.
     */
    @Override
    public boolean onFragmentResponse(INavFragment fragment, int responseCode)
    {
        String action = getIntent().getAction();
        boolean handled = true;

        switch (responseCode)
        {
            case BaseFragment.RESPONSE_OK:
                handleResponseOk(fragment, action);
                break;
            case BaseFragment.RESPONSE_DONE:
                handleResponseDone(fragment, action);
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Example: action "pin" with an expired pin goes to verifyPinFlow, which shows the pin screen;
     * with a pin that has not expired it goes straight to doLaunchMainScreen.
     */
    private void handleResponseOk(INavFragment fragment, String action)
    {
        switch (action)
        {
            case ACTION_LOGIN: baseLoginFlow(fragment); break;
            case ACTION_REGISTRATION: baseRegistrationFlow(fragment); break;
            default:
                if (DriverPrefs.instance().isPinExpired()) verifyPinFlow(fragment);
                else doLaunchMainScreen();
                break;
        }
    }

    /**
     * DONE only acts in the registration flow when the registration form is the reporting
     * fragment; otherwise it is ignored.
     */
    private void handleResponseDone(INavFragment fragment, String action)
    {
        if (ACTION_REGISTRATION.equals(action) && fragment instanceof RegistrationFragment)
        {
            doRegister(((RegistrationFragment) fragment).getRegistrationData());
        }
    }

    private void doRegister(RegistrationRequestModel request)
    {
        RegistrationService service = new RegistrationService(this, response_ -> {
            // The action becomes login so that the restart below, and any later SMS error, follow
            // the login path. The null fragment then opens DriverIdFragment.
            getIntent().setAction(ACTION_LOGIN);
            onFragmentResponse(null, BaseFragment.RESPONSE_OK);

            mSmsDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.dialog_we_sending_driver_id))
                    .setPositiveButton(getString(R.string.dialog_ok), (dialog, which) -> {})
                    .setCancelable(false)
                    .create();
            // The no-title feature is requested before show, because a window's features must be
            // set before its content is created.
            mSmsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            mSmsDialog.show();

            logRegistrationEvent();
        });
        // A null error means the server replied: code 404 is shown as "email exists", and other
        // codes show the server's description. A non-null error means the request itself failed.
        service.addErrorListener(errorModel_ -> {
            if (errorModel_.getError() == null)
            {
                if (404 == errorModel_.getCode())
                    Toast.makeText(this, R.string.err_email_exists, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(this, errorModel_.getDescription(), Toast.LENGTH_LONG).show();
            }
            else Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        });
        doRequest(service.register(request), true);
    }

    /**
     * Forwards DONE to the visible fragment. Nothing happens when no fragment is showing.
     */
    @OnClick(R.id.txt_done)
    void onDone()
    {
        if (currentFragment() != null)
        {
            currentFragment().onFragmentResponse(null, BaseFragment.RESPONSE_DONE);
        }
    }

    /**
     * Null opens the form, a ConfirmationFragment triggers the token login, and a PinFragment
     * finishes into the main screen.
     */
    private void baseRegistrationFlow(final INavFragment fragment)
    {
        if (fragment == null) launchRegistrationFragment();
        else if (fragment instanceof ConfirmationFragment)
        {
            mConfirmCode = ((ConfirmationFragment) fragment).getConfirmCode();
            doLogin(result_ -> {
                if (result_)
                {
                    boolean hasPin_ = DriverPrefs.instance().hasPin();
                    // Checks the stored pin when there is one, otherwise creates a new one.
                    PinFragment pinFragment_ = PinFragment.newInstance(hasPin_ ? PinFragment.MODE_CHECK_PIN : PinFragment.MODE_CREATE_PIN);
                    launchFragment(pinFragment_, NavOptions.DEFAULT.copy().addFlag(NavOptions.TITLE, getString(R.string.app_title)));
                    Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
                }
                else ((ConfirmationFragment) fragment).clear();
            });
        }
        else if (fragment instanceof PinFragment) doLaunchMainScreen();
    }

    /**
     * The Done flag shows mTxtDone, whose click sends RESPONSE_DONE that handleResponseDone turns
     * into doRegister.
     */
    private void launchRegistrationFragment()
    {
        launchFragment(new RegistrationFragment(),
                NavOptions.DEFAULT.copy()
                        .addFlag(NavOptions.TITLE, getString(R.string.sign_up))
                        .addFlag(NavOptions.DONE_BUTTON));
    }

    /**
     * Starts a fresh login screen, finishes the caller, and then clears the stored token and pin.
     * Any exception is logged to Debug and Crashlytics instead of being thrown.
     */
    public static void startLogin(final BaseNetworkActivity activity, boolean needLogout)
    {
        try
        {
            final Intent intent_ = new Intent(activity, LoginActivity.class);
            intent_.setAction(ACTION_LOGIN);
            activity.startActivity(intent_);
            activity.finish();

            LoginActivity.logout();
        }
        catch (Exception ex_)
        {
            Debug.err(TAG, ex_);
            Crashlytics.logException(ex_);
        }
    }

    /**
     * Clears the saved token and pin, so the next pass through the flows creates a new pin, and
     * empties the ServiceGenerator cache.
     */
    public static void logout()
    {
        DriverPrefs.instance().clearToken();
        DriverPrefs.instance().clearPin();

        ServiceGenerator.clearCache();
    }

    /**
     * Whether a pin is stored picks check mode or create mode. When the pin fragment reports back,
     * the main screen opens.
     */
    private void verifyPinFlow(final INavFragment fragment)
    {
        if (fragment == null)
        {
            boolean hasPin_ = DriverPrefs.instance().hasPin();
            PinFragment pinFragment_ = PinFragment.newInstance(hasPin_ ? PinFragment.MODE_CHECK_PIN : PinFragment.MODE_CREATE_PIN);
            launchFragment(pinFragment_, NavOptions.DEFAULT.copy().addFlag(NavOptions.TITLE, getString(R.string.app_title)));
        }
        else if (fragment instanceof PinFragment) doLaunchMainScreen();
    }

    /**
     * Steps of the login flow: a null fragment opens the id entry screen, a driver id triggers the
     * SMS request, a confirmation code triggers doLogin, and the pin screen leads to the main
     * screen.
     */
    private void baseLoginFlow(final INavFragment fragment)
    {
        if (fragment == null) launchFragment(new DriverIdFragment(), NavOptions.DEFAULT);
        else if (fragment instanceof DriverIdFragment)
        {
            mDriverId = ((DriverIdFragment) fragment).getDriverId();
            sendSmsRequest(mDriverId);
        }
        else if (fragment instanceof ConfirmationFragment)
        {
            mConfirmCode = ((ConfirmationFragment) fragment).getConfirmCode();
            doLogin(result_ -> {
                if (result_)
                {
                    boolean hasPin_ = DriverPrefs.instance().hasPin();
                    PinFragment pinFragment_ = PinFragment.newInstance(hasPin_ ? PinFragment.MODE_CHECK_PIN : PinFragment.MODE_CREATE_PIN);
                    launchFragment(pinFragment_, NavOptions.DEFAULT.copy().addFlag(NavOptions.TITLE, getString(R.string.app_title)));
                    Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
                }
                else ((ConfirmationFragment) fragment).clear();
            });
        }
        else if (fragment instanceof PinFragment) doLaunchMainScreen();
    }

    /**
     * mDriverId and mConfirmCode must already be set. On success both tokens are saved before the
     * callback gets true; on error the callback gets false before the toast.
     */
    private void doLogin(IConsumer<Boolean> loginResult)
    {
        LoginRequestModel model = new LoginRequestModel()
                .setNumber(mDriverId)
                .setCode(mConfirmCode);

        LoginService service = new LoginService(this, response_ -> {
            DriverPrefs.instance().saveToken(response_.getToken());
            DriverPrefs.instance().saveRefreshToken(response_.getRefreshToken());
            loginResult.onConsume(true);
        });
        service.addErrorListener(errorModel_ -> {
            loginResult.onConsume(false);
            // With a server reply the toast shows its status code; otherwise it shows a generic
            // network error.
            if (errorModel_.getError() == null)
                Toast.makeText(this, getString(R.string.network_response_error, errorModel_.getCode()), Toast.LENGTH_SHORT).show();
            else Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        });
        doRequest(service.login(model), true);
    }

    /**
     * On success a dialog appears only when the reply carries a non-empty debug code. The
     * ConfirmationFragment is always launched with that code, or null, and a back stack so the
     * driver can return to the id screen. On error the id screen or the registration form is
     * relaunched according to the action. addDefaultErrorListener attaches the base class's own
     * handling as well.
     */
    private void sendSmsRequest(final String driverId)
    {
        SmsRequestModel model = new SmsRequestModel()
                .setNumber(driverId);
        SmsService smsService = new SmsService(this, response -> {
            if (response != null && !TextUtils.isEmpty(response.getDebugCode()))
            {
                mSmsDialog = Dialogs.createDialogSimple(this, R.string.sms_sent);
                mSmsDialog.show();
            }

            launchFragment(ConfirmationFragment.newInstance(response != null ? response.getDebugCode() : null),
                    NavOptions.DEFAULT_WITH_BACKSTACK.copy().addFlag(NavOptions.TITLE, getString(R.string.screen_confirmation)));
        });
        smsService.addErrorListener(errorModel_ -> {
            String action_ = getIntent().getAction();

            if (action_.equals(ACTION_LOGIN))
                launchFragment(new DriverIdFragment(), NavOptions.DEFAULT.copy().addFlag(NavOptions.DISABLE_ANIMATION));
            else if (action_.equals(ACTION_REGISTRATION)) launchRegistrationFragment();
        });
        addDefaultErrorListener(smsService).doRequest(smsService.requestSms(model), true);
    }

    /**
     * Renews the pin lifetime first, so handleResponseOk skips the pin check until now plus
     * Const.PIN_LIFETIME has passed. Without a network connection the error stays visible for 1000
     * ms before the activity finishes.
     */
    private void doLaunchMainScreen()
    {
        DriverPrefs.instance().setPinExpireTime(System.currentTimeMillis() + Const.PIN_LIFETIME);

        if(!NetUtils.hasConnection(this))
        {
            showError(R.string.err_no_network_message);
            UiUtils.postDelayed(1000L, () -> finish());
        }
        else
        {
            final Intent intent_ = new Intent(this, MainActivity.class);
            startActivity(intent_);
            finish();
        }
    }

    private void logRegistrationEvent()
    {
        // When the logger is null, the missed event is reported to Crashlytics instead.
        if (mFBLogger != null) mFBLogger.logEvent("fb_mobile_complete_registration");
        else Crashlytics.logException(new Exception("Can't log FB event. Logger = null!"));
    }

    /**
     * Debug dialog for choosing the API host and toggling the offline-test and location flags; the
     * flags are written straight into Debug's static fields.
     */
    @OnClick(R.id.txt_server)
    void onDebugServerClick()
    {
        mDbgDialog = new Dialog(this);
        mDbgDialog.setTitle("Info");

        View root_ = View.inflate(this, R.layout.dialog_server, null);
        mDbgDialog.setContentView(root_);
        AutoCompleteTextView edtOther_ = (AutoCompleteTextView) root_.findViewById(R.id.edt_other);
        Button btnOther_ = (Button) root_.findViewById(R.id.btn_other);
        CheckBox chkDebug_ = (CheckBox) root_.findViewById(R.id.chk_debug);
        CheckBox chkGps_ = (CheckBox) root_.findViewById(R.id.chk_debug_gps);
        TextView txtServer_ = (TextView) root_.findViewById(R.id.txt_current_server);

        edtOther_.setAdapter(new ArrayAdapter<>(this, R.layout.simple_item, new String[]
                {
                   "http://api-one.example:8083/api/v1/",
                   "http://api-one.example:8082/api/v1/",
                   "http://api-two.example:8080/api/v1/",
                   "http://api-three.example:8080/api/v1/",
                   "http://192.168.15.35:8080/api/v1/"
                }));

        chkDebug_.setChecked(Debug.OFFLINE_TEST);
        chkGps_.setChecked(Debug.DISABLE_LOCATIONS);
        // A custom host can't be entered while offline test is on.
        btnOther_.setEnabled(!Debug.OFFLINE_TEST);
        // The first click reveals the host field, narrows the button to ">", and opens the
        // suggestions. The next click validates and saves the host.
        btnOther_.setOnClickListener(v -> {
            if (edtOther_.getVisibility() == View.GONE)
            {
                edtOther_.setVisibility(View.VISIBLE);
                v.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.button_other_width);
                v.requestLayout();
                btnOther_.setText(">");
                edtOther_.requestFocus();
                edtOther_.showDropDown();
            }
            else // Save
            {
                try
                {
                    // Serves only as a check: new URL throws on malformed text, which skips the
                    // assignment and shows "Invalid URL!". After a change the cache is cleared so
                    // later requests are built for the new host.
                    new URL(edtOther_.getText().toString());
                    Debug.API_HOSTNAME = edtOther_.getText().toString();
                    ServiceGenerator.clearCache();
                    Toast.makeText(this, Debug.API_HOSTNAME, Toast.LENGTH_SHORT).show();
                    mDbgDialog.dismiss();
                }
                catch (Exception ex_)
                {
                    ex_.printStackTrace();
                    Toast.makeText(this, "Invalid URL!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Clearing the field on dismiss keeps onPause from dismissing a dialog that is already
        // gone.
        mDbgDialog.setOnDismissListener(dialog -> mDbgDialog = null);

        txtServer_.setText(Debug.OFFLINE_TEST ? "[Offline test enabled]" : Debug.API_HOSTNAME);
        // Keeps the host button and the current-server label in step with the offline flag.
        chkDebug_.setOnClickListener(v -> {
            Debug.OFFLINE_TEST = chkDebug_.isChecked();
            btnOther_.setEnabled(!Debug.OFFLINE_TEST);
            txtServer_.setText(Debug.OFFLINE_TEST ? "[Offline test enabled]" : Debug.API_HOSTNAME);
        });
        chkGps_.setOnClickListener(v -> Debug.DISABLE_LOCATIONS = chkGps_.isChecked());
        mDbgDialog.show();
    }

    /**
     * Null until the id screen has reported or the saved state has been restored.
     */
    @Override
    public String getDriverId()
    {
        return mDriverId;
    }

    /**
     * Sets the selected state of the Done label, so a fragment can show when Done is ready.
     */
    @Override
    public void setDoneSelected(boolean isSelected)
    {
        mTxtDone.setSelected(isSelected);
    }
}

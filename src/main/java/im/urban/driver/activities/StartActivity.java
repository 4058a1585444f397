/*
 * Entry screen that either forwards straight to LoginActivity or shows sign-in and sign-up
 * buttons. On create it reads the stored driver prefs, and when a token is saved it launches
 * LoginActivity with the "pin" action and finishes. Otherwise the buttons launch LoginActivity
 * with the "login" or "registration" action, finishing this screen each time. Every creation also
 * logs an app-activation event through Facebook's AppEventsLogger.
 */
package im.urban.driver.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.appevents.AppEventsLogger;

import im.urban.driver.R;
import im.urban.driver.activities.nav.NavActivity;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.preferences.DriverPrefs;

public class StartActivity extends NavActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);

        DriverPrefs prefs = DriverPrefs.instance();
        Intent intent = new Intent(this, LoginActivity.class);
        // Only a stored token leads to the "pin" action. A PIN saved without a token leaves the
        // action empty, so the start screen stays.
        if (prefs.hasPin() || prefs.hasToken()) {
            if (prefs.hasToken() && !prefs.hasPin()) {
                intent.setAction("pin");
            } else if (prefs.hasToken() && prefs.hasPin()) {
                //set show pin fragment intent filter
                intent.setAction("pin");
            }
        }

        // An empty action means no redirect. finish() does not end onCreate, so the event logging
        // below runs in both cases.
        if (!TextUtils.isEmpty(intent.getAction())) {
            startActivity(intent);
            finish();
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("fb_mobile_activate_app");
    }

    /**
     * No-op: this screen ignores navigation options and fragment changes.
     */
    @Override
    public void applyNavFlags(NavOptions navOptions) {
    }

    @Override
    public void onFragmentChanged(INavFragment fragment) {
    }

    @OnClick(R.id.btn_signin)
    void onSignIn() {
        startLoginActivity("login");
    }

    @OnClick(R.id.btn_signup)
    void onSignUp() {
        startLoginActivity("registration");
    }

    /**
     * Finishing removes this screen from the back stack, so Back from LoginActivity does not
     * return here.
     */
    private void startLoginActivity(String action) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction(action);
        startActivity(intent);
        finish();
    }
}

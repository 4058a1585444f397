/*
 * Shows the driver's stored name, email, phone and join month, and offers actions to edit the
 * profile, log out, or edit the email or phone. Each action hands navigation to a Launcher built
 * in onCreateView. Profile data arrives through mProfileListener, which is subscribed to
 * DriverPrefs between onResume and onPause and is also called once with the current value. Missing
 * values are replaced with placeholder strings. The join date uses a month-name formatter that is
 * built once and then reused.
 */
package im.urban.driver.fragments.main.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import im.urban.driver.R;
import im.urban.driver.fragments.Launcher;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.UiUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsFragment extends BaseNetworkFragment {

    public static final String TAG = SettingsFragment.class.getSimpleName();
    @BindView(R.id.txt_phone) TextView mTxtPhone;
    @BindView(R.id.txt_email) TextView mTxtEmail;
    @BindView(R.id.txt_name) TextView mTxtName;
    @BindView(R.id.txt_joined) TextView mTxtJoined;
    private Unbinder mUnbinder;
    private Launcher mLauncher;
    /**
     * Held in one field so that onResume adds and onPause removes the same listener object.
     */
    private IConsumer<ProfileResponseModel> mProfileListener = this::updateProfile;

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        mUnbinder = ButterKnife.bind(this, root);
        mLauncher = new Launcher(getNavManager());
        return root;
    }

    /**
     * Cached formatter, created on the first call to getDateFormat and reused afterwards.
     */
    private SimpleDateFormat mDateFormat;

    private DateFormat getDateFormat() {
        if (mDateFormat == null) {
            // Month names come from string resources in calendar order, because setMonths maps
            // index 0 to the first month.
            String[] russianMonth = {
                    getContext().getString(R.string.fragment_setting_january),
                    getContext().getString(R.string.fragment_setting_february),
                    getContext().getString(R.string.fragment_setting_march),
                    getContext().getString(R.string.fragment_setting_april),
                    getContext().getString(R.string.fragment_setting_may),
                    getContext().getString(R.string.fragment_setting_june),
                    getContext().getString(R.string.fragment_setting_july),
                    getContext().getString(R.string.fragment_setting_august),
                    getContext().getString(R.string.fragment_setting_september),
                    getContext().getString(R.string.fragment_setting_otcober),
                    getContext().getString(R.string.fragment_setting_november),
                    getContext().getString(R.string.fragment_setting_december),
            };
            // Starts from the default locale's symbols and replaces only the full month names.
            DateFormatSymbols customMonth = new DateFormatSymbols();
            customMonth.setMonths(russianMonth);
            // The "MMMM yyyy" pattern gives the full custom month name, a space, then a four-digit
            // year. For example, a date in the third month becomes the fragment_setting_march text
            // followed by its year.
            mDateFormat = new SimpleDateFormat("MMMM yyyy", customMonth);
        }
        return mDateFormat;
    }

    @Override
    public void onResume() {
        super.onResume();
        DriverPrefs.instance().getProfileData().addListener(mProfileListener);
        // Fills the views from the current stored value as soon as the screen resumes.
        mProfileListener.onConsume(DriverPrefs.instance().getProfileData().get());
    }

    @Override
    public void onPause() {
        super.onPause();
        DriverPrefs.instance().getProfileData().removeListener(mProfileListener);
    }

    public void updateProfile(ProfileResponseModel profile) {
        // The null check runs inside the posted task, so a null profile posts a task that changes
        // nothing.
        UiUtils.post(() -> {
            if (profile != null) {
                // TextUtils.isEmpty treats both null and "" as empty, so either case shows the
                // no_name placeholder. Email and phone follow the same rule.
                mTxtName.setText(!TextUtils.isEmpty(profile.getName())
                        ? profile.getName()
                        : getString(R.string.no_name));
                mTxtEmail.setText(!TextUtils.isEmpty(profile.getEmail())
                        ? profile.getEmail()
                        : getString(R.string.no_email));
                mTxtPhone.setText(!TextUtils.isEmpty(profile.getPhone())
                        ? profile.getPhone()
                        : getString(R.string.no_phone));

                Date joinedDate = profile.getJoinedDate();
                // A null join date shows no_joined_date. Otherwise the formatted month and year
                // become the argument to the joined format string.
                mTxtJoined.setText(joinedDate != null ? getString(R.string.joined,
                        getDateFormat().format(joinedDate)) : getString(R.string.no_joined_date));
            }
        });
    }

    @Override
    public boolean isFloatingFragment() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and all four click listeners. A second unbind throws.
        mUnbinder.unbind();
    }

    @OnClick(R.id.action_edit_profile)
    void onEditProfileClicked() {
        mLauncher.launchEditProfileFragment();
    }

    @OnClick(R.id.action_logout)
    void onLogoutClicked() {
        mLauncher.launchLogoutFragment();
    }

    @OnClick(R.id.action_edit_email)
    void onActionEditEmailClick() {
        // Both field-edit actions pass the nav_settings title plus a field key, "email" here and
        // "phone" below.
        mLauncher.launchUpdateFieldFragment(getString(R.string.nav_settings), "email");
    }

    @OnClick(R.id.action_edit_phone)
    void onActionEditPhoneClick() {
        mLauncher.launchUpdateFieldFragment(getString(R.string.nav_settings), "phone");
    }
}

/*
 * Maps each driver-app screen to a fragment factory call plus a NavOptions flag set, and hands
 * both to the INavManager given at construction. Every launch method goes through
 * mManager.launchFragment, so this class holds no navigation state of its own. Screens with a
 * translated title read it from mManager.getNavContext() at call time, so the manager must already
 * have a usable context. The overloads that take an optional title fall back to a string resource
 * when the title is null.
 */
package im.urban.driver.fragments;

import im.urban.driver.R;
import im.urban.driver.activities.nav.INavManager;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.entities.Legal;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.fragments.main.AddDestinationAddressFragment;
import im.urban.driver.fragments.main.GetOnLineFragment;
import im.urban.driver.fragments.main.LogoutFragment;
import im.urban.driver.fragments.main.OnTripFragment;
import im.urban.driver.fragments.main.OrderIntakeFragment;
import im.urban.driver.fragments.main.ReceiptFragment;
import im.urban.driver.fragments.main.driver_profile.ProfileInfoFragment;
import im.urban.driver.fragments.main.driver_profile.ProfileInfoListFragment;
import im.urban.driver.fragments.main.driver_profile.ProfilePhotoFragment;
import im.urban.driver.fragments.main.driver_profile.UpdateFieldFragment;
import im.urban.driver.fragments.main.driver_profile.UpdateFieldSpinnerFragment;
import im.urban.driver.fragments.main.driver_profile.UpdatePhotoFragment;
import im.urban.driver.fragments.main.history.HistoryFragment;
import im.urban.driver.fragments.main.legal.LegalFragment;
import im.urban.driver.fragments.main.online.OnlineFragment;
import im.urban.driver.fragments.main.payment.PaymentFragment;
import im.urban.driver.fragments.main.settings.EditProfileFragment;
import im.urban.driver.fragments.main.settings.SettingsFragment;

import java.util.List;

public class Launcher {

    /**
     * The single sink for every launch, and the source of the Context used to resolve titles from
     * string resources.
     */
    private INavManager mManager;

    public Launcher(INavManager manager) {
        mManager = manager;
    }

    public void launchGetOnlineFragment() {
        // Starts from the DEFAULT preset, where launchOnlineFragment starts from
        // DEFAULT_WITH_BACKSTACK; the flags added on top are the same in both.
        mManager.launchFragment(GetOnLineFragment.newInstance(),
                NavOptions.DEFAULT.copy().addFlag(NavOptions.TITLE, NavOptions.LOGO_TITLE).addFlag(NavOptions.DISABLE_ANIMATION));
    }

    public void launchOnlineFragment() {
        mManager.launchFragment(new OnlineFragment(),
                NavOptions.DEFAULT_WITH_BACKSTACK.copy().addFlag(NavOptions.TITLE, NavOptions.LOGO_TITLE).addFlag(NavOptions.DISABLE_ANIMATION));
    }

    public void launchOnTripFragment(boolean onlyEnterAnimation) {
        // LOGO_TITLE is passed as the title argument verbatim; it is not a resource lookup.
        NavOptions options = new NavOptions().addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED_NO_BUTTON)
                .addFlag(NavOptions.DRAWER_ICON)
                .addFlag(NavOptions.TITLE, NavOptions.LOGO_TITLE);
        // When true, only the first of the four animation slots is set, to R.anim.from_right, and
        // the other three are 0. When false, the options keep whatever animations a new NavOptions
        // starts with.
        if(onlyEnterAnimation) options.setAnimations(R.anim.from_right, 0, 0, 0);
        mManager.launchFragment(new OnTripFragment(), options);
    }

    public void launchOrderIntakeFragment(TrackInfo intakeOrder, int secondsLeft) {
        // The order and the remaining seconds go straight to the fragment factory; the options are
        // only the backstack preset with the logo title and no animation.
        mManager.launchFragment(OrderIntakeFragment.newInstance(intakeOrder, secondsLeft),
                NavOptions.DEFAULT_WITH_BACKSTACK.copy().addFlag(NavOptions.DISABLE_ANIMATION).addFlag(NavOptions.TITLE, NavOptions.LOGO_TITLE));
    }

    public void launchReceiptFragment() {
        // Starts from the backstack preset but removes DRAWER_ICON and TITLE, which it may carry.
        mManager.launchFragment(ReceiptFragment.newInstance(),
                NavOptions.DEFAULT_WITH_BACKSTACK.copy().clearFlag(NavOptions.DRAWER_ICON).addFlag(NavOptions.DISABLE_NAV_MENU).clearFlag(NavOptions.TITLE));
    }

    public void launchAddDestinationAddressFragment(boolean disableAnimation) {
        NavOptions options = new NavOptions();
        // Back works without a visible button and the navigation menu is off; the title is the
        // logo marker, as on the trip screen.
        options.addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED_NO_BUTTON).addFlag(NavOptions.DISABLE_NAV_MENU).addFlag(NavOptions.TITLE, NavOptions.LOGO_TITLE);
        // Animation is turned off only on request; otherwise the defaults of a fresh NavOptions
        // apply.
        if (disableAnimation) {
            options.addFlag(NavOptions.DISABLE_ANIMATION);
        }
        mManager.launchFragment(AddDestinationAddressFragment.newInstance(), options);
    }

    public void launchLogoutFragment() {
        // Sets no TITLE and no custom back icon, unlike the secondary screens below.
        mManager.launchFragment(new LogoutFragment(), new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                .addFlag(NavOptions.DISABLE_ANIMATION)
                .addFlag(NavOptions.DISABLE_NAV_MENU)
        );
    }

    public void launchHistoryFragment() {
        HistoryFragment fragment = new HistoryFragment();
        // History, legal, settings, payment and profile-info screens share this pattern: back
        // enabled, the ic_back_toolbar icon, and a title resolved from a string resource.
        mManager.launchFragment(fragment, new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_back_toolbar)
                .addFlag(NavOptions.TITLE, mManager.getNavContext().getString(R.string.screen_ride_history)));
    }

    public void launchLegalListFragment(List<Legal> legals) {
        mManager.launchFragment(LegalFragment.newInstance(legals), new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_back_toolbar)
                .addFlag(NavOptions.TITLE, mManager.getNavContext().getString(R.string.nav_legal)));
    }

    public void launchSettingsFragment(){
        mManager.launchFragment(SettingsFragment.newInstance(), new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_back_toolbar)
                .addFlag(NavOptions.TITLE, mManager.getNavContext().getString(R.string.nav_settings)));
    }

    public void launchEditProfileFragment(){
        // Uses DONE_BUTTON in place of the custom back icon that the sibling settings screens add.
        mManager.launchFragment(EditProfileFragment.newInstance(), new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                .addFlag(NavOptions.DONE_BUTTON)
                .addFlag(NavOptions.TITLE, mManager.getNavContext().getString(R.string.nav_edit_profile)));
    }

    public void launchPaymentFragment(){
        mManager.launchFragment(PaymentFragment.newInstance(), new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_back_toolbar)
                .addFlag(NavOptions.TITLE, mManager.getNavContext().getString(R.string.nav_payment)));
    }

    public void launchProfileInfoFragment(){
        mManager.launchFragment(new ProfileInfoFragment(), new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_back_toolbar)
                .addFlag(NavOptions.TITLE, mManager.getNavContext().getString(R.string.profile_info)));
    }

    public void launchProfileEditFragment(ProfileInfoListFragment.Mode mode){
        // Takes the same profile_info title as launchProfileInfoFragment; only the mode passed to
        // the factory sets the two screens apart.
        mManager.launchFragment(ProfileInfoListFragment.newInstance(mode), new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_back_toolbar)
                .addFlag(NavOptions.TITLE, mManager.getNavContext().getString(R.string.profile_info)));
    }

    public void launchProfilePhotoFragment(String title, String field) {
        mManager.launchFragment(ProfilePhotoFragment.newInstance(field), new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                .addFlag(NavOptions.TITLE, title == null? mManager.getNavContext().getString(R.string.nav_profile_photo) : title)
                .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_back_toolbar));
    }

    public void launchProfilePhotoFragment(String field) {
        // Delegates with a null title, so the resource title is used.
        launchProfilePhotoFragment(null, field);
    }

    public void launchUpdateFieldFragment(String field) {
        // Delegates with a null title, so the title becomes R.string.profile_info.
        launchUpdateFieldFragment(null, field);
    }

    public void launchUpdateFieldFragment(String title, String field) {
        mManager.launchFragment(UpdateFieldFragment.newInstance(field), new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                .addFlag(NavOptions.TITLE, title == null? mManager.getNavContext().getString(R.string.profile_info) : title)
                .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_profile_nav)
                .addFlag(NavOptions.DONE_BUTTON));
    }

    public void launchUpdateCarInfoFragment(String field) {
        // The spinner-based editor has the same options as launchUpdateFieldFragment but always
        // uses the profile_info title.
        mManager.launchFragment(UpdateFieldSpinnerFragment.newInstance(field), new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED)
                .addFlag(NavOptions.TITLE, mManager.getNavContext().getString(R.string.profile_info))
                .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_profile_nav)
                .addFlag(NavOptions.DONE_BUTTON));
    }

    public void launchUpdateProfilePhotoFragment(String field, INavFragment sender) {
        UpdatePhotoFragment fragment = UpdatePhotoFragment.newInstance(field);
        // The only launch here that passes a sender to the three-argument launchFragment. It sets
        // no TITLE and hides both the back button and the navigation menu.
        mManager.launchFragment(fragment, sender, new NavOptions()
                .addFlag(NavOptions.BACK_POLICY, NavOptions.BACK_ENABLED_NO_BUTTON)
                .addFlag(NavOptions.USE_CUSTOM_BACK_ICON, R.drawable.ic_back_toolbar)
                .addFlag(NavOptions.DISABLE_NAV_MENU));
    }

}

/*
 * Drives the driver's main screen, which holds the map, toolbar, navigation drawer and menu, and
 * keeps it in step with app status, profile data, zone membership and network state. onCreate
 * binds views, hooks map touches, builds the no-connection dialog and the menu. onResume starts
 * two periodic timers, registers a connectivity receiver and subscribes three listeners, each
 * called at once with the current value; onPause undoes these. Fragment changes and nav flags set
 * the toolbar, the drawer lock and the map markers, while menu actions go through prepare, which
 * leaves an order-intake screen first. Leaving the zone sends a stop request and shows a dialog
 * that a 10-second timer keeps from reappearing too soon.
 */
package im.urban.driver.activities.layers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;

import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.activities.LoginActivity;
import im.urban.driver.activities.StartActivity;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.adapters.MenuAdapter;
import im.urban.driver.adapters.MenuAdapter.MenuItem;
import im.urban.driver.adapters.MenuAdapter.TextMenuItem;
import im.urban.driver.entities.Legal;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.fragments.Launcher;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.fragments.dialogs.UnavailableAreaDialog;
import im.urban.driver.fragments.dialogs.address.AddressAutocompleteDialog;
import im.urban.driver.fragments.dialogs.statistics.StatisticsDialog;
import im.urban.driver.fragments.main.LogoutFragment;
import im.urban.driver.fragments.main.OrderIntakeFragment;
import im.urban.driver.fragments.main.history.HistoryFragment;
import im.urban.driver.fragments.main.legal.LegalFragment;
import im.urban.driver.fragments.main.online.OnlineFragment;
import im.urban.driver.fragments.main.payment.PaymentFragment;
import im.urban.driver.fragments.main.settings.SettingsFragment;
import im.urban.driver.network.simple.pickup_zones.PickupZoneService;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.profile_update_field.ProfileUpdateFieldService;
import im.urban.driver.network.simple.stop.StopRequestModel;
import im.urban.driver.network.simple.stop.StopService;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.AppServiceCalls;
import im.urban.driver.utils.CountDownTimer;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.HellUtils;
import im.urban.driver.utils.InfiniteTimer;
import im.urban.driver.utils.NetUtils;
import im.urban.driver.utils.delegates.WaitDialogDelegate;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.ImageLoader;
import im.urban.driver.utils.ui.UiUtils;
import im.urban.driver.view.DetectTouchesMapFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMainActivity extends BaseLocationActivity {
    public static final String TAG = BaseMainActivity.class.getSimpleName();

    /**
     * Total run of the timer that blocks the unavailable-area dialog: 1000 * 10 = 10 000 ms,
     * ticking every 1000 ms.
     */
    private static final int MILLIS_IN_FUTURE = 1000 * 10;
    private static final int COUNT_DOWN_INTERVAL = 1000;

    @BindView(R.id.drawer_layout)
    protected DrawerLayout mDrawer;
    @BindView(R.id.txt_title)
    protected TextView mTxtTitle;
    @BindView(R.id.img_logo)
    protected ImageView mImgLogo;
    @BindView(R.id.txt_back)
    protected TextView mTxtBack;
    @BindView(R.id.txt_done)
    protected TextView mTxtDone;
    @BindView(R.id.img_back)
    protected ImageView mImgBack;
    @BindView(R.id.drawer_container)
    protected View mDrawerContainer;
    @BindView(R.id.img_btn_drawer)
    protected ImageView mImgDrawer;

    @BindView(R.id.toolbar_container)
    protected View mToolbarContainer;

    @BindView(R.id.map_container)
    protected View mMapContainer;

    @BindView(R.id.lst_menu)
    protected ListView mLstMenu;
    @BindView(R.id.img_avatar)
    protected ImageView mImgAvatar;
    @BindView(R.id.txt_name)
    protected TextView mTxtName;
    @BindView(R.id.txt_server)
    protected TextView mTxtServer;

    private MenuAdapter mMenuAdapter;
    protected Launcher mLauncher = new Launcher(this);
    /**
     * Set to true when the out-of-zone dialog is dismissed after a real stop; this class never
     * sets it back to false.
     */
    protected boolean mRestrictStopService = false;
    protected WaitDialogDelegate mNoConnectionDialog;
    /**
     * Replaced each time the out-of-zone dialog is launched; cancelled in onStop and when that
     * dialog is dismissed.
     */
    private CountDownTimer mTimerEnableUnavailableAreaDialog;

    private MenuItem mItemLogout = new MenuItem(R.string.nav_logout, R.drawable.ic_nav_logout);
    /**
     * True while an out-of-zone stop request is in flight, so that a second call does not send
     * another one.
     */
    private boolean mOutOfZoneInProgress = false;

    /**
     * False from the moment the out-of-zone dialog is launched until its timer finishes or is
     * cancelled, or 1 s after the dialog is dismissed.
     */
    private boolean mAreaUnavailableDialogCanShow = true;

    /**
     * Request code handed to AddressAutocompleteDialog so that onFragmentResponse can tell the
     * go-home picker apart from other address dialogs.
     */
    public static final int ADDRESS_HOME = 1;

    private MenuItem mGoHomeMenuItem = new MenuItem(R.string.nav_go_home, R.drawable.ic_nav_go_home);
    /**
     * Enabled only while the profile is not approved; setupProfileData updates it.
     */
    private MenuItem mDriverProfile = new MenuItem(R.string.profile_info, R.drawable.ic_user_profile);
    private UnavailableAreaDialog mUnavailableAreaDialog;

    /**
     * Every 3000 ms: for status 7 or 4 it leaves the map alone; otherwise it moves the CAR marker,
     * and only when the stored coordinates differ from the last ones placed. It returns false only
     * when an exception is thrown.
     */
    private InfiniteTimer mUpdateCarTimer = new InfiniteTimer(3000) {

        // Both start at 0.0, so the first stored location always triggers a marker update unless
        // it is exactly 0,0.
        private double mLastLat;
        private double mLastLon;

        @Override
        public boolean onPeriod() {
            boolean result = false;
            try {
                int state = DriverPrefs.instance().getStatus();
                if (state == 7 || state == 4) {
                    result = true;
                } else {
                    double lat = DriverPrefs.instance().getLatitude();
                    double lon = DriverPrefs.instance().getLongitude();
                    if (DriverPrefs.instance().hasLocation()) {
                        if (mLastLat != lat || mLastLon != lon) {
                            LatLng location = new LatLng(lat, lon);
                            setMarker(CAR, location);
                            mLastLat = lat;
                            mLastLon = lon;
                        }
                    }
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    /**
     * Every 5000 ms it refits the map when following the car is on, refreshes the go-home menu
     * state and checks whether the go-home timeout has run out.
     */
    private InfiniteTimer mCenterMapTimer = new InfiniteTimer(5000) {
        @Override
        public boolean onPeriod() {
            if (mCenterOnCar.get()) {
                updateBounds();

            }
            updateMenu(DriverPrefs.instance().getAppStatus().get());
            handleHomeStateTimeout();
            return true;
        }
    };

    private BroadcastReceiver mNetworkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast shows or hides the no-connection dialog, and adds a
            // short toast when the connection is gone.
            checkConnection(context);
            if (!NetUtils.hasConnection(context)){
                Toast.makeText(context, R.string.network_lost, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private IConsumer<Boolean> mInZoneListener = inZone -> updateLogo();

    /**
     * Runs on the UI thread and redraws markers only for status 5 or 6 (at least 5 and below 7);
     * while the activity is not active the redraw is queued in mPostActions instead.
     */
    private IConsumer<HellUtils.Address> mDestAddressChangedListener = (val) -> {
        UiUtils.post(() -> {
            int status = DriverPrefs.instance().getAppStatus().get();
            if (status >= 5 && status < 7) {
                if (isActive()) {
                    updateMap();
                } else {
                    mPostActions.add(() -> updateMap());
                }
            }
        });
    };

    /**
     * Logout is enabled only for statuses of 1 or below; the logo and menu are refreshed on the UI
     * thread for every change.
     */
    private IConsumer<Integer> mOnStatusChanged = (status) -> {
        UiUtils.post(() -> {
            enableLogout(status <= 1);
            updateLogo();
            updateMenu(status);
        });
    };

    private IConsumer<ProfileResponseModel> mProfileListener = profile -> {
        UiUtils.post(() -> setupProfileData(profile));
    };

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run before any bound field is used; the map lookup and the lines below all depend
        // on the views it sets.
        ButterKnife.bind(this);
        DetectTouchesMapFragment fragment = (DetectTouchesMapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Any touch that starts on the map turns off following the car, so the 5 s timer stops
        // refitting the bounds until something sets mCenterOnCar again (prepare does).
        fragment.setTouchListener((event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mCenterOnCar.set(false);
            }
        });
        initMap(mMapContainer, fragment);

        // The callback given to onCreate shuts down the app service and finishes this activity;
        // auto-restore is off, so the dialog's state is driven only by checkConnection.
        mNoConnectionDialog = new WaitDialogDelegate(TAG, this, false)
                .setTitle(getString(R.string.err_no_network_title))
                .setMessage(getString(R.string.err_no_network_message))
                .setAutoRestore(false)
                .onCreate(savedInstanceState, () -> {
                    AppServiceCalls.shutdown(this);
                    finish();
                });

        // Shows a debug label with the API host or a notice that requests are disabled; it is
        // visible only when debug controls are on.
        mTxtServer.setText(Debug.OFFLINE_TEST ? "[network requests are disabled]" : Debug.API_HOSTNAME);
        mTxtServer.setVisibility(Debug.SHOW_DEBUG_CONTROLS ? View.VISIBLE : View.GONE);

        createMenu();
        // The app service is shut down at the end of onCreate.
        AppServiceCalls.shutdown(this);
    }

    @OnClick({R.id.txt_back, R.id.img_back}) void onBackButtonClicked() {
        onBackPressed();
    }

    @OnClick(R.id.txt_done) void onDone() {
        // currentFragment() is called twice; both calls must return the same fragment for the null
        // check to protect the second one.
        if (currentFragment() != null) {
            // The current fragment receives a null fragment together with code RESPONSE_DONE.
            currentFragment().onFragmentResponse(null, BaseFragment.RESPONSE_DONE);
        }
    }

    @OnClick(R.id.drawer_container) void onImgDrawerClicked() {
        // Toggles the drawer from the toolbar icon: it closes the drawer when open and opens it
        // otherwise.
        if (mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawer(Gravity.START);
        } else {
            mDrawer.openDrawer(Gravity.START);
        }
    }

    @OnClick(R.id.img_logo) void onLogoClicked() {
        // The logo opens the statistics dialog with the default navigation options.
        launchFragment(StatisticsDialog.newInstance(), NavOptions.DEFAULT);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; only with the drawer closed does it reach the
        // normal back handling.
        if (mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The state is checked before the receiver is registered, so the dialog is right even if
        // no broadcast arrives.
        checkConnection(this);

        // Both timers are cancelled in onPause, so they run only while the activity is in the
        // foreground.
        mUpdateCarTimer.start();
        mCenterMapTimer.start();

        mNoConnectionDialog.onResume();

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStatusReceiver, intentFilter);

        // The listener is added and then called with the current value, so the UI matches the
        // state now without waiting for the next change.
        DriverPrefs.instance().getAppStatus().addListener(mOnStatusChanged);
        mOnStatusChanged.onConsume(DriverPrefs.instance().getAppStatus().get());

        DriverPrefs.instance().getProfileData().addListener(mProfileListener);
        mProfileListener.onConsume(DriverPrefs.instance().getProfileData().get());

        mInZone.addListener(mInZoneListener);
        mInZoneListener.onConsume(mInZone.get());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNoConnectionDialog.onPause();
        mCenterMapTimer.cancel();
        mUpdateCarTimer.cancel();
        // Pairs with the registerReceiver in onResume; each pause must follow a resume for this
        // call to find the receiver registered.
        unregisterReceiver(mNetworkStatusReceiver);
        DriverPrefs.instance().getAppStatus().removeListener(mOnStatusChanged);
        DriverPrefs.instance().getProfileData().removeListener(mProfileListener);
        mInZone.removeListener(mInZoneListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Below 40 MiB (1024 * 1024 * 40 = 41 943 040 bytes) of free memory the activity finishes
        // itself, and a garbage collection is requested 1.5 s later.
        if (mi.availMem < 1024 * 1024 * 40) {
            finish();
            UiUtils.postDelayed(1500, () -> {
                System.gc();
            });
        }
        // Cancelling the timer also re-enables the unavailable-area dialog, through the cancel
        // override set in showOutOfZoneDialog.
        if (mTimerEnableUnavailableAreaDialog != null) {
            mTimerEnableUnavailableAreaDialog.cancel();
        }
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destination listener is removed from the track info stored now; onFragmentChanged
        // adds it each time a fragment changes.
        TrackInfo info = DriverPrefs.instance().getTrackInfo();
        if (info != null) {
            info.getDestinationAddress().removeListener(mDestAddressChangedListener);
        }
        Debug.flush();
    }

    @Override
    public void onFragmentChanged(INavFragment fragment) {
        // Markers are redrawn first because updateMap depends on whether the new fragment is the
        // order-intake screen.
        updateMap();
        // Flag DISABLE_NAV_MENU locks the drawer closed and closes it first if it is open. Without
        // the flag the drawer is unlocked.
        if (fragment.getNavOptions().contains(NavOptions.DISABLE_NAV_MENU)) {
            if (mDrawer.isDrawerOpen(Gravity.START)) {
                mDrawer.closeDrawer(Gravity.START);
            }
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // Subscribes to destination changes for the current track so that
        // mDestAddressChangedListener can redraw the markers.
        TrackInfo info = DriverPrefs.instance().getTrackInfo();
        if (info != null) {
            info.getDestinationAddress().addListener(mDestAddressChangedListener);
        }
    }

    @Override
    public boolean onFragmentResponse(INavFragment fragment, int responseCode) {
        // For LogoutFragment, RESPONSE_OK stops the driver. On success it ends the session and
        // opens StartActivity. A failed stop does nothing. RESPONSE_CANCELLED forces a back step.
        if (fragment instanceof LogoutFragment) {
            if (responseCode == BaseFragment.RESPONSE_OK) {
                goToOffline(
                        () -> {
                                // On a successful stop the service is shut down, the session is
                                // cleared and StartActivity replaces this activity.
                                AppServiceCalls.shutdown(this);
                                LoginActivity.logout();
                                startActivity(new Intent(this, StartActivity.class));
                                finish();
                        },
                        () -> {}
                );
            } else if (responseCode == BaseFragment.RESPONSE_CANCELLED) {
                forceBack();
            }
        } else if (fragment instanceof AddressAutocompleteDialog) {
            // Only an OK result whose code is ADDRESS_HOME counts as a go-home choice; other
            // address dialogs fall straight through to super.
            if (responseCode == BaseFragment.RESPONSE_OK) {
                if (((AddressAutocompleteDialog) fragment).getCode() == ADDRESS_HOME) {
                    handleGoHomeResponse(((AddressAutocompleteDialog) fragment));
                }
            }
        }
        // super is called in every case, including after the logout and go-home handling above.
        return super.onFragmentResponse(fragment, responseCode);
    }

    @Override
    public void applyNavFlags(NavOptions navOptions) {
        // Flag TITLE carries the title string. A title starting with "$logo_title" shows the logo
        // instead of the toolbar. The toolbar therefore needs flag TITLE and a title that is not a
        // logo title.
        boolean showTitle = navOptions.contains(NavOptions.TITLE);
        String title = navOptions.getData(NavOptions.TITLE);
        boolean showLogo = title != null && title.startsWith("$logo_title");
        boolean showToolbar = showTitle && !showLogo;

        boolean showDrawerIcon = navOptions.contains(NavOptions.DRAWER_ICON);
        // Back visibility comes from NavOptions.showBackButton() rather than a single flag check.
        boolean showBackButton = navOptions.showBackButton();
        boolean showDoneButton = navOptions.contains(NavOptions.DONE_BUTTON);
        boolean useCustomBackIcon = navOptions.contains(NavOptions.USE_CUSTOM_BACK_ICON);

        mToolbarContainer.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
        mDrawerContainer.setVisibility(showDrawerIcon ? View.VISIBLE : View.GONE);
        // Back shows as text, or with flag USE_CUSTOM_BACK_ICON as an image. In that case that
        // flag's data is the drawable resource id.
        mTxtBack.setVisibility(showBackButton && !useCustomBackIcon ? View.VISIBLE : View.GONE);
        mImgBack.setVisibility(showBackButton && useCustomBackIcon ? View.VISIBLE : View.GONE);

        mTxtDone.setVisibility(showDoneButton ? View.VISIBLE : View.GONE);
        // Flag DONE_CAPTION replaces the done text. Flag DONE_BUTTON alone shows the button with
        // whatever text it already has.
        if (navOptions.contains(NavOptions.DONE_CAPTION)) {
            String doneCaption = navOptions.getData(NavOptions.DONE_CAPTION);
            mTxtDone.setText(doneCaption);
        }
        // The logo and the toolbar never show together, since showToolbar requires that the title
        // is not a logo title.
        mImgLogo.setVisibility(showLogo ? View.VISIBLE : View.GONE);

        if (useCustomBackIcon) {
            // Left unchanged when the flag has no data, so the image keeps whatever icon it had.
            Integer res = navOptions.getData(NavOptions.USE_CUSTOM_BACK_ICON);
            if (res != null) {
                mImgBack.setImageResource(res);
            }
        }

        if (showToolbar) {
            mTxtTitle.setText((CharSequence) navOptions.getData(NavOptions.TITLE));
        }

        if (showLogo) {
            // If the logo cannot be resolved, the error is logged and the green logo is shown
            // instead.
            try {
                updateLogo();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                mImgLogo.setImageResource(R.drawable.pop_logo_green_for_screens);
            }
        }

        // Each branch sets only one margin and leaves the others as earlier calls left them. With
        // back and drawer icon both shown, the bottom margin is the negative of
        // drawer_icon_offset; with the toolbar it is drawer_icon_def; otherwise the top margin is
        // toolbar_drawer_margin_top.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDrawerContainer.getLayoutParams();
        if (showBackButton && showDrawerIcon) {
            params.bottomMargin = -getResources().getDimensionPixelSize(R.dimen.drawer_icon_offset);
        } else if (showToolbar) {
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.drawer_icon_def);
        } else {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_drawer_margin_top);
        }
        mDrawerContainer.setLayoutParams(params);
    }

    /**
     * Status 0 draws nothing. Status 1 or below shows only the car unless order intake is open.
     * Otherwise FROM is shown for statuses up to 4 and TO only at status 5; for example, at status
     * 5 with both addresses, FROM is removed and TO is set. Then the map fits the bounds, or on
     * order intake it shows FROM.
     */
    protected void updateMap() {
        int state = DriverPrefs.instance().getStatus();
        if (state != 0) {
            if (state <= 1  && !(currentFragment() instanceof OrderIntakeFragment)) {
                displayMarker(CAR);
                deleteMarker(FROM);
                deleteMarker(TO);
            } else {
                TrackInfo info = DriverPrefs.instance().getTrackInfo();
                if (info != null) {
                    // Both markers are updated only when track info exists; with none, the earlier
                    // markers stay as they were.
                    if (info.hasFromLocation() && state <= 4) {
                        setMarker(FROM, new LatLng(info.getFromAddress().getLat(), info.getFromAddress().getLon()));
                    } else {
                        deleteMarker(FROM);
                    }
                    if (info.hasDestination() && state == 5) {
                        setMarker(TO, new LatLng(info.getDestinationAddress().get().getLat(), info.getDestinationAddress().get().getLon()));
                    } else {
                        deleteMarker(TO);
                    }
                }
                if (currentFragment() instanceof OrderIntakeFragment) {
                    displayMarker(FROM);
                } else {
                    updateBounds();
                }
            }
        }
    }

    protected void setupProfileData(ProfileResponseModel profileResponseModel) {
        // A null profile changes nothing.
        if (profileResponseModel != null) {
            mTxtName.setText(profileResponseModel.getName());

            // The avatar's tag marks whether a profile was shown before: on the first call both
            // loads pass placeholder drawables, and after that they pass 0. The drawer icon load
            // also checks the avatar's tag.
            ImageLoader.load(mImgAvatar, profileResponseModel.getPersonalMediumPhoto(), mImgAvatar.getTag() == null ? R.drawable.ic_user_default_request : 0);
            ImageLoader.load(mImgDrawer, profileResponseModel.getPersonalSmallPhoto(), mImgAvatar.getTag() == null ? R.drawable.ic_user_navigation : 0, () -> {});

            // The profile menu item is enabled only while the profile is not approved; the adapter
            // is notified so the list redraws.
            mDriverProfile.enabled = !profileResponseModel.isApproved();
            mMenuAdapter.notifyDataSetChanged();
            mImgAvatar.setTag(new Object());
        }
    }

    /**
     * A successful response and a 404 error both count as success; any other error runs onError.
     * 404 is also passed to addDefaultErrorListener.
     */
    protected void goToOffline(Runnable onSuccess, Runnable onError) {
        StopService service = new StopService(this, response -> onSuccess.run());
        addDefaultErrorListener(service, new int[]{404});
        service.addErrorListener(errorResponseModel -> {
            if (errorResponseModel.getCode() == 404) {
                onSuccess.run();
            } else {
                onError.run();
            }
        });

        // The stop request carries an empty StopRequestModel.
        doRequest(service.stop(new StopRequestModel()), true);
    }

    /**
     * Passing false starts the long poll without registering the subclass receiver, for a caller
     * that has one registered already.
     */
    public void startLongPool(boolean registerReceiver) {
        AppServiceCalls.startLongPool(this);
        if (registerReceiver) {
            registerLongPoolReceiver();
        }
    }

    /**
     * Always unregisters the receiver along with stopping the poll, so it must follow a start that
     * registered one.
     */
    protected void stopLongPool() {
        AppServiceCalls.stopLongPool(this);
        unregisterLongPoolReceiver();
    }

    protected abstract void switchToOfflineState(Runnable onSuccess);

    protected abstract void registerLongPoolReceiver();

    protected abstract void unregisterLongPoolReceiver();

    private void enableLogout(boolean enabled) {
        mItemLogout.enabled = enabled;
        mMenuAdapter.notifyDataSetChanged();
    }

    /**
     * The version entry has id -1, which matches no case, so tapping it only closes the drawer, as
     * tapping Home does.
     */
    private void createMenu() {
        mMenuAdapter = new MenuAdapter(this, new MenuItem[]{
                new MenuItem(R.string.nav_home, R.drawable.ic_nav_home),
                new MenuItem(R.string.nav_history, R.drawable.ic_nav_history),
                new MenuItem(R.string.nav_payment, R.drawable.ic_add_payment),
                new MenuItem(R.string.nav_help, R.drawable.ic_nav_help),
                new MenuItem(R.string.nav_legal, R.drawable.ic_nav_legal),
                new MenuItem(R.string.nav_settings, R.drawable.ic_nav_settings),
                mDriverProfile,
                new TextMenuItem(-1, android.R.drawable.ic_menu_info_details
                        , getString(R.string.nav_version, "1.204"))
        });
        mLstMenu.setAdapter(mMenuAdapter);
        mLstMenu.setOnItemClickListener((parent, view, pos, id) -> {
            MenuItem menuItem = mMenuAdapter.getItem(pos);
            switch (menuItem.getId()) {
                case R.string.nav_home:
                    break;
                case R.string.nav_history:
                    showHistoryFragment();
                    break;
                case R.string.nav_payment:
                    showPaymentFragment();
                    break;
                case R.string.nav_help:
                    // Help opens the help URL in an external viewer through ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(getString(R.string.url_help))));
                    break;
                case R.string.nav_legal:
                    showLegalFragment();
                    break;
                case R.string.nav_settings:
                    showSettingsFragment();
                    break;
                case R.string.profile_info:
                    openProfileAndData();
                    break;
                case R.string.nav_logout:
                    // prepare runs first so that an open order-intake screen is left before the
                    // logout screen appears.
                    prepare();
                    mLauncher.launchLogoutFragment();
                    break;
                case R.string.nav_go_home:
                    // A disabled go-home item returns early, so the drawer stays open.
                    if (menuItem.enabled) {
                        goHome();
                    } else {
                        return;
                    }
                    break;
            }
            // Every handled case except a disabled go-home item ends here, closing the drawer.
            mDrawer.closeDrawer(Gravity.START);
        });
    }

    /**
     * If a history fragment is already in the manager, the stack pops back to it instead of
     * launching a second one; the legal, settings and payment entries follow the same pattern.
     */
    private void showHistoryFragment() {
        prepare();
        if (getSupportFragmentManager().findFragmentByTag(HistoryFragment.TAG) != null) {
            forceBackTo(HistoryFragment.TAG);
        } else {
            mLauncher.launchHistoryFragment();
        }
    }

    private void showLegalFragment() {
        prepare();
        if (getSupportFragmentManager().findFragmentByTag(LegalFragment.TAG) != null) {
            forceBackTo(LegalFragment.TAG);
        } else {
            // The legal list is built fresh from two string-resource documents each time it is
            // launched.
            List<Legal> legals = new ArrayList<>();
            legals.add(new Legal(getString(R.string.legal_doc0), Uri.parse(getString(R.string.url_for_doc0))));
            legals.add(new Legal(getString(R.string.legal_doc1), Uri.parse(getString(R.string.url_for_doc1))));
            mLauncher.launchLegalListFragment(legals);
        }
    }

    private void showSettingsFragment() {
        prepare();
        if (getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG) != null) {
            forceBackTo(SettingsFragment.TAG);
        } else {
            mLauncher.launchSettingsFragment();
        }
    }

    /**
     * Go home is enabled only at status 1 and once the current time has passed the stored
     * disabled-until time; any exception is logged and the item's state is left unchanged.
     */
    protected void updateMenu(int appState) {
        try {
            mGoHomeMenuItem.enabled = appState == 1 &&
                    (System.currentTimeMillis() > DriverPrefs.instance().getHomeDisabledTime());
            mMenuAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    private void showPaymentFragment() {
        prepare();
        if (getSupportFragmentManager().findFragmentByTag(PaymentFragment.TAG) != null) {
            forceBackTo(PaymentFragment.TAG);
        } else {
            mLauncher.launchPaymentFragment();
        }
    }

    /**
     * The stored home address is offered as a bookmark only when all its parts are valid; the
     * dialog is tagged with ADDRESS_HOME so its result comes back here.
     */
    private void goHome() {
        prepare();
        AddressAutocompleteDialog.Settings settings = new AddressAutocompleteDialog.Settings()
                .setTitle(getString(R.string.nav_go_home))
                .setIcon(R.drawable.ic_nav_go_home);
        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
        HellUtils.Address address = new HellUtils.Address(profile.homeAddress, profile.homeAddressLat, profile.homeAddressLong);
        if (address.isAllValid()) {
            settings.addBookmark(getString(R.string.book_home), address, R.drawable.ic_marker);
        }
        AddressAutocompleteDialog dialog = AddressAutocompleteDialog.newInstance(settings, ADDRESS_HOME);
        launchFragment(dialog, NavOptions.DEFAULT);
    }

    /**
     * Sends the chosen address, coordinates and the going-home flag. On success with
     * isGoingHomeTime set, go home is disabled until now plus that many seconds: for example, 3600
     * gives now + 3 600 000 ms. The cached profile is then updated in place.
     */
    private void handleGoHomeResponse(AddressAutocompleteDialog dialog) {
        final String address = dialog.getResultAddress();
        final Double lat = dialog.getResultLocation().latitude;
        final Double lon = dialog.getResultLocation().longitude;
        Map<String, Object> updFields = new HashMap<>();
        updFields.put("home_address", address);
        updFields.put("home_address_lat", lat);
        updFields.put("home_address_long", lon);
        updFields.put("is_going_home", true);

        ProfileUpdateFieldService service = new ProfileUpdateFieldService(this, response -> {
            if (response.isGoingHomeTime != null) {
                long disabledTill = System.currentTimeMillis() + 1000L * response.isGoingHomeTime.longValue();
                DriverPrefs.instance().setHomeDisabledTime(disabledTill);
                updateMenu(DriverPrefs.instance().getAppStatus().get());
                ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
                profile.homeAddress = address;
                profile.homeAddressLat = lat;
                profile.homeAddressLong = lon;
            }
        });

        // A 403 error carries a number of hours in its description, shown through the hours
        // plural; any other error shows nothing here.
        service.addErrorListener(err -> {
            if (err.getCode() == 403) {
                double hours = parseIntFromErrMessage(err.getDescription());
                String msg = getString(R.string.err_home_already_used, getResources().getQuantityString(R.plurals.hours, (int) hours, (int) hours));
                Dialogs.createDialogSimple(this, msg).show();
            }
        });
        doRequest(service.updateField(updFields), true);
    }

    /**
     * Empty or null text gives 20, unparsable text gives 20 and logs the error, and fractions are
     * cut off, so "2.7" gives 2.
     */
    private int parseIntFromErrMessage(String errMessage) {
        double val = 20;
        if (!TextUtils.isEmpty(errMessage)) {
            try {
                val = Double.parseDouble(errMessage);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        return (int) val;
    }

    private void prepare() {
        // If order intake is on screen, it is abandoned: the stack pops back to the online
        // fragment, following the car is turned back on, and an order-cancelled error is shown.
        if (currentFragment() != null && OrderIntakeFragment.TAG.equals(currentFragment().getTag())) {
            forceBackTo(OnlineFragment.TAG);
            mCenterOnCar.set(true);
            showError(R.string.order_cancelled);
        }
    }

    private void checkConnection(Context context) {
        if (NetUtils.hasConnection(context)) {
            mNoConnectionDialog.dismiss();
        } else {
            mNoConnectionDialog.show();
        }
    }

    private void updateLogo() {
        // The logo is changed only when the current fragment's title is a logo title.
        BaseFragment fragment = currentFragment();
        if (fragment != null) {
            NavOptions options = fragment.getNavOptions();
            if (options != null) {
                String title = options.getData(NavOptions.TITLE);
                if (title != null && title.startsWith("$logo_title")) {
                    mImgLogo.setImageResource(getLogoRes());
                }
            }
        }
    }

    private int getLogoRes() {
         // Green when status is above 0 and the car is in the zone, white otherwise.
         return DriverPrefs.instance().getAppStatus().get() > 0 && isInZone() ?
                R.drawable.pop_logo_green_for_screens :
                R.drawable.pop_logo_white_for_screens;
    }

    private void handleHomeStateTimeout() {
        // A stored time of 0 means no go-home timeout is pending. Once the time has passed it is
        // reset to 0, so the 5 s timer acts on it once, and a no-orders dialog appears only at
        // status 1.
        long goHomeTime = DriverPrefs.instance().getHomeDisabledTime();
        if ((System.currentTimeMillis() > goHomeTime) && goHomeTime != 0) {
            DriverPrefs.instance().setHomeDisabledTime(0);

            if (DriverPrefs.instance().getAppStatus().get() == 1) {
                Dialogs.createDialogSimple(this, R.string.err_no_orders).show();
            }
        }
    }

    private boolean canShowUnavailableDialog(boolean onlyInfo) {
        // The dialog needs no cancel dialogs open, a current fragment and no unavailable-area
        // dialog already showing. For a real stop it also needs the online fragment on screen and
        // the block timer to be clear; info-only calls skip those two checks.
        return mCancelBySystemDialog == null
                && mCancelDialog == null
                && currentFragment() != null
                && (onlyInfo || OnlineFragment.TAG.equals(currentFragment().getTag()))
                && (mUnavailableAreaDialog == null || mUnavailableAreaDialog.getDialog() == null)
                && (onlyInfo || mAreaUnavailableDialogCanShow);
    }

    @Override
    protected void stopDriverAndShowDialog(boolean onlyInfo) {
        // An info-only call shows the dialog straight away. Otherwise the long poll is stopped,
        // and a stop request goes out only if the status is not 0 and no stop is in flight; with
        // status 0 the poll simply stays stopped.
        if (canShowUnavailableDialog(onlyInfo)) {

            if (!onlyInfo) {
                stopLongPool();
            }

            if (onlyInfo) {
                showOutOfZoneDialog(onlyInfo);
            } else if (DriverPrefs.instance().getAppStatus().get() != 0 && !mOutOfZoneInProgress) {
                mOutOfZoneInProgress = true;
                // On success the dialog is shown; on failure the long poll is restarted with its
                // receiver, so the driver stays online.
                goToOffline(() -> {
                    mOutOfZoneInProgress = false;
                    showOutOfZoneDialog(onlyInfo);
                }, () -> {
                    mOutOfZoneInProgress = false;
                    if (!onlyInfo) {
                        startLongPool(true);
                    }
                });
            }
        }
    }

    private void showOutOfZoneDialog(boolean onlyInfo) {
        // Status is set to 0 before the dialog is shown, and one dialog instance is reused across
        // calls.
        DriverPrefs.instance().getAppStatus().set(0);

        if (mUnavailableAreaDialog == null) {
            mUnavailableAreaDialog = new UnavailableAreaDialog();
        }

        if (!onlyInfo) {
            // After a real stop, dismissing the dialog marks the stop service as restricted and
            // cancels the block timer, whose cancel re-enables the dialog. It enables it again
            // after 1 s and then takes a back step.
            mUnavailableAreaDialog.setOnDismissListener(dialog -> {
                        mRestrictStopService = true;
                        if (mTimerEnableUnavailableAreaDialog != null) {
                            mTimerEnableUnavailableAreaDialog.cancel();
                            mTimerEnableUnavailableAreaDialog = null;
                        }
                        UiUtils.postDelayed(1000, () -> {
                            mAreaUnavailableDialogCanShow = true;
                        });
                        onBackPressed();
                    }
            );
        } else {
            mUnavailableAreaDialog.setOnDismissListener(dialog -> {});
        }

        // Checked again because the status and screen may have changed while the stop request was
        // in flight.
        if (canShowUnavailableDialog(onlyInfo)) {
            launchFragment(mUnavailableAreaDialog, NavOptions.DEFAULT);
            mAreaUnavailableDialogCanShow = false;
            // Blocks the dialog from reappearing for 10 s; cancelling the timer lifts the block as
            // finishing it does, through the cancel override below.
            mTimerEnableUnavailableAreaDialog = new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    mAreaUnavailableDialogCanShow = true;
                }

                @Override
                public synchronized void cancel() {
                    mAreaUnavailableDialogCanShow = true;
                    super.cancel();
                }
            };
            mTimerEnableUnavailableAreaDialog.start();
        }
    }

    @Override
    protected void getPickupZone() {
        // Without a connection only a toast is shown; the pickup-zone request is still sent.
        if (!NetUtils.hasConnection(this)) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        PickupZoneService service = new PickupZoneService(this, (response) -> showPickupZone(response))
                .getPickupZones();
        service.doAsyncRequest();
    }

    protected void openProfileAndData() {
        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
        // An approved profile gets an info dialog at 90 width. Otherwise a status other than 0
        // asks the driver to go offline first. Only at status 0 does the profile screen open,
        // after prepare.
        if (profile.isApproved()) {
            AlertDialog dialog = Dialogs.createDialogSimple(this, R.string.dialog_profile_is_approved);
            Dialogs.setDialogWidth(90, dialog);
            dialog.show();
        } else if (DriverPrefs.instance().getAppStatus().get() != 0){
            AlertDialog dialog = Dialogs.createDialogSimple(this, R.string.err_need_offline_state);
            dialog.show();
        } else {
            prepare();
            mLauncher.launchProfileInfoFragment();
        }
    }

}

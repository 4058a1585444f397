/*
 * Hosts the driver's main screen, where a numeric driver status kept in DriverPrefs decides which
 * fragment is shown and which network service runs next. Fragment responses enter through
 * onFragmentResponse and move the status forward: accept sets 2, pickup 3, the destination step 4,
 * trip start 5, trip end 6 and receipt 7, while going offline resets it to 0. Local broadcast
 * receivers deliver long-poll requests, cancellations and trip-finish events, and they are
 * registered or removed as the status and the lifecycle change. Actions that arrive before
 * doInitOnlineState sets mReady, or while GPS is off, wait in mAppStatePostponedActions.
 */
package im.urban.driver.activities;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;

import im.urban.driver.Activities;
import im.urban.driver.Const;
import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.activities.layers.BaseMainActivity;
import im.urban.driver.activities.nav.INavManager;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.async.TaskService;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.fragments.base.BaseDialogFragment;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.fragments.dialogs.DebtDialog;
import im.urban.driver.fragments.dialogs.address.AddressAutocompleteDialog;
import im.urban.driver.fragments.main.AddDestinationAddressFragment;
import im.urban.driver.fragments.main.GetOnLineFragment;
import im.urban.driver.fragments.main.OrderIntakeFragment;
import im.urban.driver.fragments.main.ReceiptFragment;
import im.urban.driver.fragments.main.driver_profile.UpdatePhotoFragment;
import im.urban.driver.fragments.main.online.OnlineFragment;
import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.complex.CheckStatus;
import im.urban.driver.network.complex.CommonServices;
import im.urban.driver.network.complex.GetReceiptService;
import im.urban.driver.network.complex.StartTrip;
import im.urban.driver.network.simple.accept_request.AcceptRequestService;
import im.urban.driver.network.simple.accept_request.AcceptResponseModel;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.profile_update_field.ProfileUpdateFieldService;
import im.urban.driver.network.simple.start.StartRequestModel;
import im.urban.driver.network.simple.start.StartService;
import im.urban.driver.notifications.Notifications;
import im.urban.driver.notifications.NotificationsManager;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.AppService;
import im.urban.driver.service.AppServiceCalls;
import im.urban.driver.service.gcm.BaseRegistrationService;
import im.urban.driver.service.subtasks.longpool.LongPoolService;
import im.urban.driver.service.subtasks.tracking.TrackingService;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.HellUtils;
import im.urban.driver.utils.delegates.WaitDialogDelegate;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.functional.SingleCall;
import im.urban.driver.utils.functional.Stream;
import im.urban.driver.utils.functional.Stubs;
import im.urban.driver.utils.ui.RingtonePlayer;
import im.urban.driver.utils.ui.UiUtils;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Besides its own lifecycle, the activity acts as the INavManager that fragments report to; each
 * fragment type gets its own branch in onFragmentResponse.
 */
public class MainActivity extends BaseMainActivity implements INavManager {

    public static final String TAG = MainActivity.class.getSimpleName();


    /**
     * needRestart treats this action and the restart action alike; once mReady is true, either one
     * shuts the app service down and reruns initActivity.
     */
    public static final String ACTION_RESTORE_LOCATION_PROVIDER = "restore_provider";
    /**
     * Passed as the request code to GoogleApiAvailability.getErrorDialog, so the result of the
     * user's resolution attempt comes back under this code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private RingtonePlayer mRingtonePlayer;
    private BroadcastReceiver mLongPoolReceiver;

    BroadcastReceiver mFinishedReceiver;
    private BroadcastReceiver mCancelledReceiver;

    /**
     * Set by initActivity's default branch. If initOnlineState then fails with an error code below
     * 1, the activity finishes. The flag is cleared after any StartService error, so it applies
     * only to the first start attempt.
     */
    private boolean mFinishIfCantSwitchToStartState = false;

    /**
     * A LinkedHashSet keeps insertion order, so postponed actions run in the order callOnReady
     * queued them. Each lambda is its own instance, so repeated calls each add an entry.
     */
    private HashSet<Runnable> mAppStatePostponedActions = new LinkedHashSet<>();

    /**
     * False until doInitOnlineState finishes launching the online screen. onNewIntent only honours
     * restart intents once this is true, and callOnReady postpones work while it is false.
     */
    private boolean mReady = false;
    private WaitDialogDelegate mHighPriorityRequestDialog;
    private AlertDialog mDestAddressChangedDialog;
    private AlertDialog mForbiddenDialog;
    /**
     * Rebuilt in every onStart and called from onResume, so notifications are checked on each
     * return to the foreground.
     */
    private SingleCall mProcessNotificationCall;
    /**
     * Set by the show-request and cancel intents so the next doInitOnlineState skips starting the
     * long poll once, then clears itself. goToOnline and switchToOfflineState reset it to false.
     */
    private boolean mRestrictLongpool = false;
    /**
     * Set at the end of every onNewIntent and cleared in onPause. While it is true,
     * processNotifications does nothing, so one intent and a matching notification are not both
     * handled.
     */
    private boolean mIntentProcessed = false;
    /**
     * Passed to CheckStatus in initActivity. onCreate runs onNewIntent before initActivity, so a
     * show-request launch intent sets this to false before CheckStatus is built.
     */
    private boolean mUpdateTrackInfo = true;
    /**
     * True from onCreate until the end of the first onStart, so the server status recheck in
     * onStart only happens on later starts.
     */
    private boolean mCreating = false;
    /**
     * Re-entry guard for switchToReceiptState. It is cleared when the receipt service reports a
     * response or an error, or right away when the status is already 7.
     */
    private boolean inProgress = false;

    /**
     * onResume switches this on only when the app status is 1, and onPause switches it off. The
     * callback registers or removes the long-poll receiver to match.
     */
    private Stubs.PostListener<Boolean> mLongPoolReceiverSwitch = new Stubs.PostListener<>(500L, on -> {
        Debug.log(TAG, "LongPool request switch: " + on);
        if (on) {
            registerLongPoolReceiver();
        } else {
            unregisterLongPoolReceiver();
        }
    });

    /**
     * Registered in onResume and removed in onPause. The changed flag is ignored; every check
     * reads the current prefs on the UI thread. A dialog appears only when the app status is 5, no
     * such dialog is open, and the track info has a destination address. A fully valid address is
     * shown by name, and a valid location alone gets the simple message.
     */
    private IConsumer<Boolean> mDestAddressListener = changed -> {
        UiUtils.post(() -> {
            if (DriverPrefs.instance().getAppStatus().get() != 5) {
                return;
            }
            if (mDestAddressChangedDialog != null) {
                return;
            }
            TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
            if (trackInfo == null) {
                return;
            }
            if (trackInfo.getDestinationAddress() == null) {
                return;
            }
            if (trackInfo.getDestinationAddress().get() == null) {
                return;
            }

            HellUtils.Address address = trackInfo.getDestinationAddress().get();
            if (address.isAllValid()) {
                mDestAddressChangedDialog = Dialogs.createDialogSimple(this, getString(R.string.dest_address_changed, address.getAddress()));
            } else if (address.isLocationValid()) {
                mDestAddressChangedDialog = Dialogs.createDialogSimple(this, R.string.dest_address_changed_simple);
            } else {
                // in this case we dont have valid location, so we don't have valid address to show
                return;
            }

            // Clearing the field on dismiss lets a later change open a fresh dialog; the null
            // check above keeps dialogs from stacking.
            mDestAddressChangedDialog.setOnDismissListener(d -> mDestAddressChangedDialog = null);
            mDestAddressChangedDialog.show();
            mRingtonePlayer.play();
        });
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreating = true;

        // Cancels any restart scheduled through AppService.scheduleAppRestart, such as the
        // 2-second one that onStart can schedule.
        AppService.cancelRestarting();
        ServiceGenerator.clearCache();
        Crashlytics.setString(Const.SERVER, Debug.API_HOSTNAME);

        // Assigned before onNewIntent and initActivity run, because initActivity can start
        // tracking whose result arrives here. An approved driver outside the zone is stopped and
        // shown a dialog, and the online start is skipped. Any other located result goes on to
        // initOnlineState. A null result finishes the activity only when
        // mFinishIfRequestLocationFails was set.
        mTrackResponseListener = location -> {
                    // Acts only on a null result or when the IDENTITY_START bit of the identity
                    // mask is set; other responses are ignored.
                    if (location == null || (location.mIdentityMask & IDENTITY_START) != 0) {
                        if (location != null) {
                            if (needCheckZone() && !isInZone(location.mLocation.getLatitude(), location.mLocation.getLongitude())) {
                                ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
                                if(profile != null && profile.isApproved()) {
                                    stopDriverAndShowDialog(true);
                                    return;
                                }
                            }
                            initOnlineState(location.mLocation);
                        } else {
                            if (mFinishIfRequestLocationFails) {
                                finish();
                            }
                        }
                    }
                };

        // Auto-restore is off. The callback given to onCreate shuts the app service down and
        // finishes the activity.
        mHighPriorityRequestDialog = new WaitDialogDelegate(TAG, this)
                .setAutoRestore(false)
                .onCreate(savedInstanceState, () -> {
                    AppServiceCalls.shutdown(this);
                    finish();
                });

        // mReady is forced false first, so a restart action in the launch intent takes the normal
        // action path instead of the restart branch.
        mReady = false;
        if (getIntent() != null && getIntent().getAction() != null) {
            onNewIntent(getIntent());
        }

        mRingtonePlayer = new RingtonePlayer(this);

        initActivity(savedInstanceState);

        // Uses checkPlayServices(false), so no resolution dialog is shown here, only a toast on
        // failure.
        launchGcmService(BaseRegistrationService.class);
    }

    /**
     * Check if the device supports Play Services.
     *
     * @return true if Play Services are available
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean checkPlayServices(boolean showDialog) {
        // Any result other than SUCCESS returns false. A dialog appears only when showDialog is
        // true and the error is user-resolvable; otherwise the failure is just logged.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (showDialog && apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * The toast appears when Play Services are unavailable or when startService returns null,
     * meaning no matching service was found.
     */
    protected void launchGcmService(Class<?> serviceClass) {
        boolean pushStarted = false;
        if (checkPlayServices(false)) {
            Intent intent = new Intent(this, serviceClass);
            ComponentName name = startService(intent);
            if (name != null) {
                pushStarted = true;
            }
        }
        if (!pushStarted) {
            Toast.makeText(this, getString(R.string.error_init_gcm), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Restart path: it tears down the service and every wait dialog, then rebuilds the screen
        // from scratch without a saved state.
        if (needRestart(intent) && mReady) {
            AppServiceCalls.shutdown(this);

            mHighPriorityRequestDialog.dismiss();
            mLocationWaitDialog.dismiss();
            mNoConnectionDialog.dismiss();

            initActivity(null);

            // Clears the stored launch intent's action so later reads of getIntent() do not see
            // the restart action again.
            getIntent().setAction(null);
            AppService.cancelRestarting();
            return;
        }

        String action = intent.getAction();
        if ("im.urban.driver.show_request".equals(action)) {
            // Stops the startup CheckStatus from refreshing track info, so the stored request
            // stays as it is for the order intake screen.
            mUpdateTrackInfo = false;

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

            // Cancels the alarm whose PendingIntent matches the one returned by
            // Notifications.createOnSkipAction().
            alarmManager.cancel(Notifications.createOnSkipAction());

            // force is true, so the intake screen opens even if the activity is not yet active. It
            // still waits through callOnReady until the online state is ready and GPS is on.
            callOnReady(() -> {
                TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
                if (trackInfo != null) {
                    showOrderIntake(trackInfo, true, true);
                }
            });

            // Keeps doInitOnlineState from starting the long poll while the pending request or
            // cancellation is being shown.
            mRestrictLongpool = true;
        } else if ("im.urban.driver.on_skip_clicked".equals(action)) {
            DriverPrefs.instance().clearSkippedCount();
        } else if ("im.urban.driver.on_cancel_clicked".equals(action)) {
            callOnReady(this::showCancelDialog);
            mRestrictLongpool = true;
        } else if ("im.urban.driver.on_push_clicked".equals(action)) {
            //do nothing
        }

        // Both the delivered intent and the stored launch intent lose their action, so neither one
        // is handled twice.
        mIntentProcessed = true;
        intent.setAction(null);
        if (getIntent() != null) {
            getIntent().setAction(null);
        }
    }

    /**
     * Each doProcessNotification call acts only when its id equals NotificationsManager.getLast()
     * at that moment.
     */
    final void processNotifications() {
        //request notifications
        if (NotificationsManager.instance().hasNotifications() && !mIntentProcessed) {
            doProcessNotification(Notifications.GOT_NEW_REQUEST, "im.urban.driver.show_request");
            doProcessNotification(Notifications.SKIPPED_REQUESTS, "im.urban.driver.on_skip_clicked");
            doProcessNotification(Notifications.CANCELLED_REQUEST, "im.urban.driver.on_cancel_clicked");

            //push notification
            doProcessNotification(Notifications.PUSH_MESSAGE, "push_message");
        }
    }

    /**
     * Builds a synthetic intent with the mapped action and runs it through onNewIntent, which also
     * sets mIntentProcessed, then removes that notification id.
     */
    private void doProcessNotification(int notificationId, String intentAction) {
        if (NotificationsManager.instance().getLast() == notificationId) {
            Intent intent = new Intent();
            intent.setAction(intentAction);
            onNewIntent(intent);
            NotificationsManager.instance().remove(notificationId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cancel broadcasts are listened for at statuses 2 through 6, and finish broadcasts only
        // at status 5.
        int status = DriverPrefs.instance().getStatus();
        if (status > 1 && status < 7) {
            registerCancelReceiver();
        }

        if (status == 5) {
            registerFinishReceiver();
        }

        mHighPriorityRequestDialog.onResume();
        mProcessNotificationCall = new SingleCall(this::processNotifications);

        // Only on later starts: if the saved app status is 1, the server is asked again. A reply
        // of 0 while this activity is active schedules an app restart in 2000 ms.
        if (!mCreating) {
            int oldStatus = DriverPrefs.instance().getAppStatus().get();
            if (oldStatus == 1) {
                Debug.log(TAG, "App in foreground. Last status was = ONLINE. Rechecking...");
                CheckStatus checkStatus = new CheckStatus(this)
                        .setListener(gotStatus -> {
                            if (gotStatus == 0) {
                                if (Activities.instance().isActive(MainActivity.class)) {
                                    Debug.log(TAG, "Server switched us to OFFLINE! Force restarting after 2 secs.");
                                    AppService.scheduleAppRestart(getApplicationContext(), 2000);
                                }
                            }
                        });
                doRequest(checkStatus, false);
            }
        }
        mCreating = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProcessNotificationCall.call();
        // The long-poll receiver is only wanted while the app status is 1.
        if (DriverPrefs.instance().getAppStatus().get() == 1) {
            mLongPoolReceiverSwitch.set(true);
        }

        DriverPrefs.instance().getDestAddressEntry().addListener(mDestAddressListener);
        // Stops any ringtone still playing from a request or address change once the screen is
        // back in front.
        mRingtonePlayer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancel dialog that was still open counts as accepted. It is closed now and
        // doApplyCancel is queued on mPostActions.
        if (mCancelDialog != null) {
            mCancelDialog.dismiss();
            mCancelDialog = null;

            mPostActions.add(() -> doApplyCancel());
        }

        if (mCancelBySystemDialog != null) {
            mCancelBySystemDialog.dismiss();
            // Unlike the passenger-cancel case, the system-cancel outcome is applied right away
            // instead of being queued.
            doApplyCancelSystem();
        }

        if (mForbiddenDialog != null) {
            mForbiddenDialog.dismiss();
            mForbiddenDialog = null;
        }

        if (mDestAddressChangedDialog != null) {
            mDestAddressChangedDialog.dismiss();
            mDestAddressChangedDialog = null;
        }

        mLongPoolReceiverSwitch.set(false);
        // An order intake screen the user can see is popped on pause, so the request is not left
        // on screen in the background.
        if (currentFragment() instanceof OrderIntakeFragment && ((OrderIntakeFragment) currentFragment()).isShownToUser()) {
            forceBack();
        }
        // Allows processNotifications to run again on the next resume.
        mIntentProcessed = false;
        DriverPrefs.instance().getDestAddressEntry().removeListener(mDestAddressListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHighPriorityRequestDialog.onPause(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCancelReceiver();
        unregisterFinishReceiver();

        // Shuts the service down only if the app status is 0 and tracking is still running, so an
        // active session survives the activity being destroyed.
        if (DriverPrefs.instance().getAppStatus().get() == 0 &&
                TrackingService.getInstance().isStarted()) {
            AppServiceCalls.shutdown(getApplicationContext());
        }
    }

    @Override
    public boolean onFragmentResponse(INavFragment from, int code) {
        // The return value tells the caller whether this activity handled the code. The GetOnLine
        // branch and unmatched fragments return false, and the other handled fragments return
        // true.
        super.onFragmentResponse(from, code);

        if (from instanceof GetOnLineFragment) {
            switch (code) {
                case GetOnLineFragment.GET_ONLINE:
                    goToOnline();
                    break;
                case GetOnLineFragment.REQUEST_LOCATIONS:
                    // Starts tracking with IDENTITY_SHADOW. mTrackResponseListener only acts on
                    // results whose mask has the IDENTITY_START bit set.
                    startTrackService(IDENTITY_SHADOW);
                    break;
                case GetOnLineFragment.GO_TO_PROFILE:
                    openProfileAndData();
                    break;
            }
            return false;
        }

        if (from instanceof OnlineFragment) {
            return handleOnlineResponse((OnlineFragment) from, code);
        }

        if (from instanceof OrderIntakeFragment) {
            if (code == BaseFragment.RESPONSE_OK) {
                // The long poll stops before accepting. A 404 from accept opens the
                // cancelled-by-system dialog. Any other error restarts the long poll and pops the
                // intake screen.
                stopLongPool();
                AcceptRequestService service = new AcceptRequestService(this,
                        response -> doAcceptRequest(response));
                addDefaultErrorListener(service, new int[]{404});
                service.addErrorListener(response -> {
                    if (response.getCode() == 404) {
                        showCancelledBySystemDialog();
                    } else {
                        startLongPool(true);
                        forceBack();
                    }
                });
                TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
                if (trackInfo != null) {
                    doRequest(service.accept(trackInfo.requestId), true);
                }
            }
            if (code == BaseFragment.RESPONSE_CANCELLED) {
                // Declining the request re-centres the map on the car.
                mCenterOnCar.set(true);
            }
            return true;
        }

        if (from instanceof AddDestinationAddressFragment) {
            if (code == BaseFragment.RESPONSE_OK) {
                switchToOnTheWayState();
            }
            return true;
        }

        if (from instanceof ReceiptFragment) {
            if (code == BaseFragment.RESPONSE_OK) {
                // Closing the receipt clears the trip, resets the status to 0, unwinds to the
                // GetOnLine screen, and goes straight back online.
                DriverPrefs.instance().clearTrackInfo();
                DriverPrefs.instance().setStatus(0);
                forceBackTo(GetOnLineFragment.TAG);
                goToOnline();
            }
            return true;
        }

        if (from instanceof UpdatePhotoFragment) {
            ((UpdatePhotoFragment) from).onFragmentResponse(from, code);
        }

        return false;
    }

    /**
     * Clears the flags that would otherwise finish the activity on a location failure, skip the
     * long poll, or bypass the offline service call.
     */
    private void goToOnline() {
        mFinishIfRequestLocationFails = false;
        mRestrictLongpool = false;
        mRestrictStopService = false;
        startTrackService();
    }

    /**
     * For example, code 2 runs switchToPickupState and then sends RESPONSE_NEED_UPDATE back. Code
     * 3 sets status 4 and opens the destination screen without a refresh. Back goes offline only
     * when the status is 1 or lower.
     */
    private boolean handleOnlineResponse(OnlineFragment from, int code) {
        // Code RESPONSE_NEED_UPDATE is sent back to the fragment to refresh it only for codes that
        // don't handle the UI themselves; code 5 returns before that.
        boolean doUpdate = true;
        switch (code) {
            case 2:
                switchToPickupState();
                break;
            case 3:
                DriverPrefs.instance().setStatus(4);
                mLauncher.launchAddDestinationAddressFragment(true);
                doUpdate = false;
                break;
            case 5:
                switchToReceiptState(true);
                return true;
            case BaseFragment.RESPONSE_BACK_PRESSED:
                if (DriverPrefs.instance().getStatus() <= 1) {
                    switchToOfflineState();
                }
                doUpdate = false;
                break;
            default:
                doUpdate = false;
                break;
        }
        if (doUpdate) {
            from.onFragmentResponse(null, BaseFragment.RESPONSE_NEED_UPDATE);
        }
        return true;
    }

    private void initActivity(Bundle bundle) {
        // A full init runs unless the activity is being restored with an UpdatePhotoFragment on
        // top. In that case only that fragment's nav flags are reapplied.
        if (bundle == null || currentFragment() == null || !(currentFragment() instanceof UpdatePhotoFragment)) {
            mLauncher.launchGetOnlineFragment();
            CheckStatus checkStatus = new CheckStatus(this, mUpdateTrackInfo);
            checkStatus
                    .setProfileListener(response -> {
                        // When the version the profile reports differs from this literal, the
                        // literal is sent to the server. The wait dialog then moves on to the
                        // status message.
                        if (!"1.204".equals(response.getAppVersion())) {
                            sendAppVersionToServer("1.204");
                        }

                        mHighPriorityRequestDialog.setMessage(getString(R.string.progress_status));
                    })
                    .setListener(status -> {
                        // Switches on the status stored in DriverPrefs, not on the listener
                        // argument. Status 0 stays on GetOnLine, and 6 or 7 resume the receipt
                        // flow without going offline. Any other status sets both finish flags and
                        // starts tracking after 200 ms, and its result reaches initOnlineState
                        // through mTrackResponseListener.
                        switch (DriverPrefs.instance().getStatus()) {
                            case 0: {
                                break;
                            }
                            case 6:
                            case 7: {
                                UiUtils.post(() -> switchToReceiptState(false));
                                break;
                            }
                            default: {
                                mFinishIfCantSwitchToStartState = true;
                                mFinishIfRequestLocationFails = true;
                                UiUtils.postDelayed(200L, () -> startTrackService());
                                break;
                            }
                        }
                    });
            addDefaultErrorListener(checkStatus);

            mHighPriorityRequestDialog.setMessage(getString(R.string.progress_profile));
            doRequest(checkStatus, mHighPriorityRequestDialog);

        } else {
            applyNavFlags(currentFragment().getNavOptions());
        }
    }

    /**
     * The StartService request sends the latitude and longitude stored in DriverPrefs. Success or
     * a 404 both lead to doInitOnlineState. A 403 picks a dialog from its description, and every
     * non-404 error stops tracking.
     */
    private void initOnlineState(Location location) {
        StartService startService = new StartService(this, response -> doInitOnlineState());
        addDefaultErrorListener(startService, new int[]{404, 403});
        startService.addErrorListener(errorModel -> {
            if (errorModel.getCode() == 404) {
                doInitOnlineState();
            } else {
                if (errorModel.getCode() == 403) {
                    // A null description is treated as empty, so the contains checks below simply
                    // fail.
                    String desc = errorModel.getDescription() == null ? "" : errorModel.getDescription();
                    if (desc.contains(getString(R.string.no_cards_key))) {
                        mForbiddenDialog = Dialogs.createDialogSimple(this, R.string.no_cards);
                    } else if (desc.contains(getString(R.string.has_debts_key))) {
                        // When tryParseDebt returns null, the plain has-debts dialog is shown
                        // instead of the debt screen.
                        Float debt = DebtDialog.tryParseDebt(desc);
                        if (debt != null) {
                            launchFragment(DebtDialog.newInstance(debt), NavOptions.DEFAULT);
                        } else {
                            mForbiddenDialog = Dialogs.createDialogSimple(this, R.string.has_debts);
                        }
                    } else {
                        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
                        if (profile != null) {
                            mForbiddenDialog = Dialogs.createFilledProfileDialog(this, profile);
                        } else {
                            mForbiddenDialog = Dialogs.createForbiddenDialog(this);
                        }
                    }

                    // The DebtDialog branch assigns no dialog here, so this check keeps that
                    // branch from calling show.
                    if (mForbiddenDialog != null) {
                        mForbiddenDialog.setOnDismissListener(d -> mForbiddenDialog = null);
                        mForbiddenDialog.show();
                    }
                }

                AppServiceCalls.stopTracking(this);
                // The finish happens only on the first start attempt and only for error codes
                // below 1, so a 403 never triggers it.
                if (mFinishIfCantSwitchToStartState && errorModel.getCode() < 1) {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            mFinishIfCantSwitchToStartState = false;
        });
        doRequest(startService.start(new StartRequestModel().setLatLong(DriverPrefs.instance().getLatitude(), DriverPrefs.instance().getLongitude())), true);
    }

    private void doInitOnlineState() {
        // Promotes offline (0) to online (1). Any higher status is kept, so a restarted app
        // resumes its trip.
        if (DriverPrefs.instance().getStatus() == 0) {
            DriverPrefs.instance().setStatus(1);
        }

        int status = DriverPrefs.instance().getStatus();
        LatLng latLng = DriverPrefs.instance().getMyLocation();
        setMarker(CAR, latLng);

        mLauncher.launchOnlineFragment();
        mReady = true;
        if (status == 1) {
            mCenterOnCar.set(true);
            // Runs each action queued by callOnReady in insertion order and then calls clear. This
            // happens only at status 1, so at other statuses the actions stay queued.
            Stream.from(mAppStatePostponedActions)
                    .foreach(Runnable::run)
                    .clear();
            if (!mRestrictLongpool) {
                startLongPool(true);
            } else {
                mRestrictLongpool = false;
            }
        } else {
            // For trip statuses, status polling restarts and the trip screen is launched, with the
            // destination screen added on top at status 4.
            AppServiceCalls.startCheckingStatus(this);
            mLauncher.launchOnTripFragment(false);
            if (status == 4) {
                mLauncher.launchAddDestinationAddressFragment(false);
            }
        }
        // Cancel broadcasts are listened for at statuses 1 through 6 here, and finish broadcasts
        // only at status 5.
        if (status >= 1 && status < 7) {
            registerCancelReceiver();
        }
        if (status == 5) {
            registerFinishReceiver();
        }
    }

    @Override
    protected void switchToOfflineState(Runnable onSuccess) {
        Runnable doOnSuccess = () -> {
            doOfflineMode(true);
            if (onSuccess != null) {
                onSuccess.run();
            }
        };
        // The long poll stops before going offline. When mRestrictStopService is set, only the
        // local offline switch runs. Otherwise goToOffline gets the success action plus a second
        // runnable that restarts long polling.
        stopLongPool();
        mRestrictLongpool = false;
        if (mRestrictStopService) {
            doOnSuccess.run();
        } else {
            goToOffline(doOnSuccess, () -> startLongPool(true));
        }
    }

    protected void switchToOfflineState() {
        switchToOfflineState(null);
    }

    /**
     * Of the two callbacks passed to waitingPassenger, the first stops status checks and shows the
     * passenger-cancel dialog. The second sets status 3 and refreshes the current fragment.
     */
    private void switchToPickupState() {
        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
        TaskService<Boolean> service = CommonServices.waitingPassenger(this, trackInfo, () -> {
                    AppServiceCalls.stopCheckingStatus(this);
                    showCancelDialog();
                },
                () -> {
                    DriverPrefs.instance().setStatus(3);
                    currentFragment().onFragmentResponse(null, BaseFragment.RESPONSE_NEED_UPDATE);
                });
        service.addErrorListener(errorModel -> UiUtils.singleToast(R.string.err_network));
        addDefaultErrorListener(service);
        doRequest(service, true);
    }

    private void switchToOnTheWayState() {
        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
        // Builds "address|lat|lon" with Locale.US. With an empty address, a latitude of 55.75 and
        // a longitude of 37.61, it gives the no_address text followed by "|55.75|37.61".
        String address = String.format(Locale.US, "%s|%s|%s",
                TextUtils.isEmpty(trackInfo.getDestinationAddress().get().getAddress())
                        ? getString(R.string.no_address)
                        : trackInfo.getDestinationAddress().get().getAddress(),
                trackInfo.getDestinationAddress().get().getLat(),
                trackInfo.getDestinationAddress().get().getLon()
        );
        StartTrip service = new StartTrip(this, trackInfo.transactionId, address)
                .setListener(res -> {
                    // On success, status 5 and the trip start time are saved before the
                    // destination screen is popped. A false result means the trip cannot start, so
                    // the cancel dialog is shown.
                    if (res) {
                        DriverPrefs.instance().setStatus(5);
                        trackInfo.startTripTime = System.currentTimeMillis();
                        DriverPrefs.instance().saveTrackInfo(trackInfo);
                        forceBack();
                    } else {
                        showCancelDialog();
                    }
                });
        addDefaultErrorListener(service);
        doRequest(service, true);
    }

    final void switchToReceiptState(boolean killService) {
        if (inProgress) {
            return;
        }
        inProgress = true;
        int status = DriverPrefs.instance().getStatus();
        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
        // At status 7 the receipt is already stored, so its fragment opens without any request.
        if (status == 7) {
            mLauncher.launchReceiptFragment();
            inProgress = false;
        } else {
            // The message is progress_end below status 6 and progress_receipt at 6. When
            // killService is true, the wait dialog first shows progress_offline, and the offline
            // listener later switches to this message.
            String progressMessage = getString(status < 6 ? R.string.progress_end : R.string.progress_receipt);

            GetReceiptService service = new GetReceiptService(this, trackInfo.transactionId);

            // Going offline here passes false to doOfflineMode, so the trip status survives for
            // the receipt steps that follow.
            if (killService) {
                service.setOfflineListener(() -> {
                    doOfflineMode(false);
                    mHighPriorityRequestDialog.setMessage(progressMessage);
                });
            }
            // The end-trip step is only wired up before status 6. It sets 6, stops status polling
            // and drops the cancel receiver.
            if (status < 6) {
                service.setEndTripListener(() -> {
                    DriverPrefs.instance().setStatus(6);
                    mHighPriorityRequestDialog.setMessage(getString(R.string.progress_receipt));
                    AppServiceCalls.stopCheckingStatus(getApplicationContext());
                    unregisterCancelReceiver();
                });
            }
            // Always true in this branch, since status 7 returned above. The receipt is saved and
            // status 7 is set before the fragment opens.
            if (status < 7) {
                service.setReceiptListener(response -> {
                    DriverPrefs.instance().saveReceipt(response);
                    DriverPrefs.instance().setStatus(7);
                    mLauncher.launchReceiptFragment();
                });
            }
            mHighPriorityRequestDialog.setMessage(killService ? getString(R.string.progress_offline) : progressMessage);
            addDefaultErrorListener(service);
            // Both the error path and the response path clear inProgress, so a failed attempt can
            // be retried.
            service.addErrorListener(error -> inProgress = false);
            service.addResponseListener(response -> {
                inProgress = false;
                unregisterFinishReceiver();
            });
            doRequest(service, mHighPriorityRequestDialog);
        }
    }

    /**
     * switchToOfflineState passes true. The receipt flow passes false, which keeps the trip status
     * while still stopping the long poll and the service.
     */
    public void doOfflineMode(boolean setOfflineStatus) {
        if (setOfflineStatus) {
            DriverPrefs.instance().setStatus(0);
        }
        stopLongPool();
        AppServiceCalls.shutdown(this);
        mLauncher.launchGetOnlineFragment();
    }

    /**
     * Status 2 is set first. The transaction id is stored only when a response body exists. The
     * back stack unwinds to OnlineFragment before the trip screen opens, and then polling and both
     * receivers start.
     */
    final void doAcceptRequest(AcceptResponseModel response) {
        DriverPrefs.instance().setStatus(2);
        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
        if (response != null) {
            trackInfo.transactionId = response.getTransactionId();
            DriverPrefs.instance().saveTrackInfo(trackInfo);
        }
        forceBackTo(OnlineFragment.TAG);
        mLauncher.launchOnTripFragment(true);
        AppServiceCalls.startCheckingStatus(this);
        registerFinishReceiver();
        registerCancelReceiver();
    }

    final void showCancelDialog() {
        // While the dialog is not yet created, for example while its runnable sits in
        // mPostActions, this check does not block another call from queuing another one.
        if (mCancelDialog == null) { //prevent multiple dialogs
            Debug.log(TAG, "Request was cancelled by the passenger!");
            // Building or showing the dialog can throw if the activity window is gone. Such
            // exceptions are logged to Crashlytics instead of crashing.
            Runnable runnable = () -> {
                try {
                    mCancelDialog = Dialogs.createCancelByPassengerDialog(this)
                            .setOnDismissListener(dialog -> mCancelDialog = null)
                            .setPositiveButton(R.string.ok, (dialog, which) -> doApplyCancel())
                            .create();
                    mCancelDialog.show();
                    if (mDestAddressChangedDialog != null) {
                        mDestAddressChangedDialog.dismiss();
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            };
            // Shows the dialog now when the activity is active, and otherwise queues it on
            // mPostActions.
            if (isActive()) {
                runnable.run();
            } else {
                mPostActions.add(runnable);
            }
        }
    }

    private void showCancelledBySystemDialog() {
        Runnable runnable = () -> {
            try {
                // Confirming returns to the online screen and restarts the long poll without
                // changing the stored status.
                mCancelBySystemDialog = Dialogs.createCancelBySystemDialog(this)
                        .setPositiveButton(R.string.ok, (dialog, which) -> doApplyCancelSystem())
                        .setOnDismissListener(dialog -> mCancelBySystemDialog = null)
                        .create();
                mCancelBySystemDialog.show();
                if (mDestAddressChangedDialog != null) {
                    mDestAddressChangedDialog.dismiss();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        };
        if (isActive()) {
            runnable.run();
        } else {
            mPostActions.add(runnable);
        }
    }

    /**
     * @return true if info will be shown in {@link OrderIntakeFragment} or not
     */
    private boolean showOrderIntake(TrackInfo trackInfo, boolean calcLeftSeconds, boolean force) {
        boolean result;
        // force bypasses only the isActive check. A system-cancel dialog or an open address
        // autocomplete dialog still blocks the intake screen, and the method then returns false.
        if (mCancelBySystemDialog == null && (isActive() || force) &&
                getSupportFragmentManager().findFragmentByTag(AddressAutocompleteDialog.TAG) == null) {
            int leftSeconds = 0;
            if (calcLeftSeconds) {
                //seconds passed since the last request was received
                long time = DriverPrefs.instance().getLastRequestTime();
                // For example, if the last request came 12,500 ms ago, the difference becomes
                // 12500 as an int and 12500 / 1000 gives 12 seconds.
                leftSeconds = (int) (System.currentTimeMillis() - time) / 1000;
            }
            mLauncher.launchOrderIntakeFragment(trackInfo, leftSeconds);
            //show the request's origin address on the map
            if (trackInfo.hasFromLocation()) {
                LatLng from = new LatLng(trackInfo.getFromAddress().getLat(), trackInfo.getFromAddress().getLon());
                setMarker(FROM, from);
                displayMarker(FROM);
            }
            // If the long poll is not running, it is restarted after
            // Const.WAITING_REQUEST_RESTART. By that time the app status must still be 1 and no
            // system-cancel dialog may be open.
            if (!LongPoolService.getInstance().isStarted()) {
                //start lp after 15 more seconds
                UiUtils.postDelayed(Const.WAITING_REQUEST_RESTART, () -> {
                    if (DriverPrefs.instance().getAppStatus().get() == 1 && mCancelBySystemDialog == null) {
                        AppServiceCalls.startLongPool(this);
                    }
                });
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void registerLongPoolReceiver() {
        // The receiver is created only once, but the receiver-exists flag is set on every call.
        if (mLongPoolReceiver == null) {
            mLongPoolReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra reads as 0, the same as no error, so only broadcasts with a
                    // nonzero pool_409 value are ignored.
                    int error = intent.getIntExtra("pool_409", 0);
                    if (error == 0) {
                        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();

                        // Skips the broadcast when no fragment is shown or an intake screen is
                        // already up. The ringtone plays only if the intake screen actually opened
                        // and the activity is active.
                        if (currentFragment() != null && !(currentFragment() instanceof OrderIntakeFragment)) {
                            if (showOrderIntake(trackInfo, false, false)) {
                                AppService.gotIncomingRequest(MainActivity.this, trackInfo.requestId);
                                if (isActive()) {
                                    mRingtonePlayer.play();
                                }
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter("im.urban.driver.long_pool_response");
            LocalBroadcastManager.getInstance(this).registerReceiver(mLongPoolReceiver, filter);
        }
        DriverPrefs.instance().setReceiverExists(true);
    }

    @Override
    protected void unregisterLongPoolReceiver() {
        if (mLongPoolReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLongPoolReceiver);
            mLongPoolReceiver = null;
        }
        DriverPrefs.instance().setReceiverExists(false);
    }

    private void registerFinishReceiver() {
        if (mFinishedReceiver == null) {
            mFinishedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The null check runs on the UI thread, so a receiver removed between the
                    // broadcast and this post does nothing. Removing it afterwards makes each
                    // registration handle one finish event.
                    UiUtils.post(() -> {
                        if (mFinishedReceiver != null) {
                            if (isActive()) {
                                switchToReceiptState(true);
                            } else {
                                // When the activity is not active, the receipt switch waits on
                                // mPostActions.
                                mPostActions.add(() -> switchToReceiptState(true));
                            }
                            unregisterFinishReceiver();
                        }
                    });
                }
            };
            IntentFilter filter = new IntentFilter("im.urban.driver.transaction_finish");
            LocalBroadcastManager.getInstance(this).registerReceiver(mFinishedReceiver, filter);
        }
    }

    final void unregisterFinishReceiver() {
        if (mFinishedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishedReceiver);
            mFinishedReceiver = null;
        }
    }

    private void registerCancelReceiver() {
        if (mCancelledReceiver == null) {
            mCancelledReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    showCancelDialog();
                }
            };
            IntentFilter filter = new IntentFilter("im.urban.driver.request_cancelled");
            LocalBroadcastManager.getInstance(this).registerReceiver(mCancelledReceiver, filter);
        }
    }

    /**
     * Returns the driver to status 1, dismisses every active dialog fragment, unwinds to
     * OnlineFragment, and resumes long polling.
     */
    final void doApplyCancel() {
        DriverPrefs.instance().setStatus(1);
        Stream.from(getActiveDialogs())
                .foreach(BaseDialogFragment::dismiss);
        forceBackTo(OnlineFragment.TAG);
        startLongPool(true);
    }

    /**
     * Unlike doApplyCancel, this leaves the stored status and any open dialog fragments as they
     * are.
     */
    private void doApplyCancelSystem() {
        forceBackTo(OnlineFragment.TAG);
        startLongPool(true);
    }

    private void unregisterCancelReceiver() {
        if (mCancelledReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCancelledReceiver);
            mCancelledReceiver = null;
        }
    }

    private void callOnReady(Runnable runnable) {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Runs the action now only when the online state is ready and the GPS provider is enabled.
        // Otherwise it waits in mAppStatePostponedActions until doInitOnlineState runs it at
        // status 1.
        if (!mReady || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mAppStatePostponedActions.add(runnable);
        } else {
            runnable.run();
        }
    }

    private boolean needRestart(Intent intent) {
        // A null intent, or one with a null action, never counts as a restart.
        return intent != null && (ACTION_RESTORE_LOCATION_PROVIDER.equals(intent.getAction()) || "im.urban.driver.restart".equals(intent.getAction()));
    }

    private void sendAppVersionToServer(String version) {
        // Fire-and-forget: the service gets a null listener, so the outcome of the update is never
        // observed.
        new ProfileUpdateFieldService(this, null)
                .updateField("app_version", version).doAsyncRequest();
    }

}

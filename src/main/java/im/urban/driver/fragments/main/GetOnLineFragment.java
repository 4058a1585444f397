/*
 * Offline driver screen that shows the profile's approval state and a button that either opens the
 * profile or asks to go online. The profile cached in DriverPrefs drives update. After the view is
 * created it is applied once with create true, and while resumed a listener hands each change to
 * update. While resumed, a 30-second timer calls createAndGetProfileRequest, which fetches the
 * profile and writes it back to DriverPrefs, so the result reaches the screen through that
 * listener. The first approved profile seen for a view switches the layout to its map mode and
 * moves the button. Decisions go to the navigation manager as the request codes below.
 */
package im.urban.driver.fragments.main;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.LatLng;

import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.activities.IGoogleApiClientHolder;
import im.urban.driver.activities.layers.BaseLocationActivity;
import im.urban.driver.activities.layers.BaseMapActivity;
import im.urban.driver.network.base.IRequest;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.profile.ProfileService;
import im.urban.driver.network.simple.profile.ProfileUtils;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.subtasks.tracking.TrackingService;
import im.urban.driver.utils.HellUtils;
import im.urban.driver.utils.InfiniteTimer;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.ResizeWithAnimation;
import im.urban.driver.utils.ui.UiUtils;

public class GetOnLineFragment extends BaseOnlineOfflineFragment {

    public static final String TAG = GetOnLineFragment.class.getSimpleName();

    /**
     * Request codes sent through getNavManager().onFragmentResponse; GO_TO_PROFILE and GET_ONLINE
     * come from the button, REQUEST_LOCATIONS from the switch to approved mode.
     */
    public static final int REQUEST_LOCATIONS = 2218;

    public static final int GO_TO_PROFILE = 8751;
    public static final int GET_ONLINE = 8735;

    public static GetOnLineFragment newInstance() {
        Bundle args = new Bundle();

        GetOnLineFragment fragment = new GetOnLineFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressWarnings("unused")
    @BindView(R.id.tvMessage)
    TextView mTvMessage;

    private Unbinder mUnbinder;

    @BindView(R.id.wrapper)
    ViewGroup mWrapper;

    @BindView(R.id.btn_online)
    Button mBtnOnline;

    @BindView(R.id.root)
    RelativeLayout mRoot;

    @BindView(R.id.google_logo)
    View mGoogleLogo;

    /**
     * True from onCreate until the first update with create false. While it is true,
     * createAndGetProfileRequest sends nothing, so the first resume does not fetch.
     */
    private boolean mFirstLaunch = false;

    /**
     * The in-flight profile fetch, or null. While non-null it blocks another fetch; success, error
     * and onPause reset it.
     */
    private IRequest<ProfileResponseModel> mShadowProfileRequest;

    /**
     * Whether this view already has the approved layout. onCreateView resets it because a fresh
     * view starts in the unapproved layout.
     */
    private boolean mApproved = false;

    /**
     * Passes each profile to update with create false through UiUtils.post; this is the path that
     * clears mFirstLaunch.
     */
    private IConsumer<ProfileResponseModel> mProfileListener = profile -> {
        UiUtils.post(() -> update(profile));
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set only here, so it is raised once per fragment instance, not once per view.
        mFirstLaunch = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_get_online, container, false);
        mUnbinder = ButterKnife.bind(this, root);

        mApproved = false;

        // update profile
        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
        // create true lets a cached approved profile switch the layout without animation, and it
        // leaves mFirstLaunch set.
        if (profile != null) {
            update(profile, true);
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering before the direct onConsume keeps later changes flowing. The direct call
        // refreshes the view on every resume; with a null profile, update returns early but has
        // already cleared mFirstLaunch.
        DriverPrefs.instance().getProfileData().addListener(mProfileListener);
        mProfileListener.onConsume(DriverPrefs.instance().getProfileData().get());

        createAndGetProfileRequest();
        mTimer.start();

        ((IGoogleApiClientHolder) getActivity()).registerLocationListener(mLocationListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        DriverPrefs.instance().getProfileData().removeListener(mProfileListener);

        // Cancelling and nulling the request means the next resume or timer tick can start a fresh
        // fetch.
        if (mShadowProfileRequest != null) {
            mShadowProfileRequest.cancel();
            mShadowProfileRequest = null;
        }

        mTimer.cancel();

        ((IGoogleApiClientHolder) getActivity()).unregisterLocationListener(mLocationListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls the bound fields, so update's null check skips UI work once the view is
        // gone.
        mUnbinder.unbind();
    }

    @OnClick(R.id.btn_change_car)
    void onChangeCarClicked() {
        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
        // Both car info and car photo present gives the one-car notice; anything less gives the
        // no-registered-car warning.
        if (ProfileUtils.carInfoIsPresent(profile) && ProfileUtils.carPhotoIsPresent(profile)) {
            Dialogs.createDialogSimple(getContext(), R.string.fragment_get_online_only_one_car).show();
        } else {
            Dialogs.createDialogSimple(getContext(), R.string.warn_no_reg_auto).show();
        }
    }

    @OnClick(R.id.btn_recommend)
    void onRecommendClicked() {
        Toast.makeText(getActivity(), "'Recommend' STUB!", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btn_online)
    void onGetOnlineClicked(Button bt) {
        // The state is read back from the button label. Only the exact not-filled label set by
        // update, ignoring case, leads to the profile; any other label asks to go online.
        String profFilledString = getActivity().getString(R.string.fragment_get_online_btnOnline_profile_not_filled);
        boolean compare = profFilledString.compareToIgnoreCase(bt.getText().toString()) == 0;
        if (compare) {
            getNavManager().onFragmentResponse(this, GO_TO_PROFILE);
        } else {
            getNavManager().onFragmentResponse(this, GET_ONLINE);
        }
    }

    private void createAndGetProfileRequest() {
        if (mShadowProfileRequest == null) {
            // Suppressed until the first listener-driven update clears mFirstLaunch.
            if (!mFirstLaunch) {
                mShadowProfileRequest = new ProfileService(getContext(), profile -> {

                    // Storing the result fires mProfileListener, which redraws the screen.
                    // Clearing the reference lets the next tick fetch again.
                    DriverPrefs.instance().getProfileData().set(profile);

                    mShadowProfileRequest = null;
                }).getProfileData();

                // Errors also clear the reference, so polling continues after a failed fetch.
                mShadowProfileRequest.addErrorListener(error -> mShadowProfileRequest = null);

                mShadowProfileRequest.doAsyncRequest();
            }
        }
    }

    /**
     * Calls createAndGetProfileRequest every 30 000 ms; update restarts the timer while the
     * fragment is active, so the next fetch comes 30 s after the latest update.
     */
    private InfiniteTimer mTimer = new InfiniteTimer(30_000) {
        @Override
        public boolean onPeriod() {
            createAndGetProfileRequest();
            return true;
        }
    };

    private void update(ProfileResponseModel model) {
        update(model, false);
    }

    private void update(ProfileResponseModel model, boolean create) {
        if (isActive()) {
            mTimer.restart();
        }

        // Only listener-driven updates clear the flag; the create pass from onCreateView must not
        // enable fetching.
        if (!create) {
            mFirstLaunch = false;
        }

        // With no model or an unbound view there is nothing to draw, but the timer restart and the
        // flag change above still take effect.
        if (model == null || (mTvMessage == null || mBtnOnline == null)) {
            return;
        }

        int btnOnlineBackground;
        int btnOnlineText;
        String message;

        // There are three states: approved shows the car details, unapproved with all data shows
        // the filled state, and anything else shows the not-filled label that onGetOnlineClicked
        // checks.
        if (model.isApproved()) {
            // update runs on every profile change, so this guard keeps the layout switch and
            // button move to once per view.
            if (!mApproved) {
                switchToApprovedMode(create);
                mApproved = true;
            }

            btnOnlineBackground = R.drawable.selector_button_online;
            btnOnlineText = R.string.fragment_get_online_btnOnline_is_aproved;
            // The format arguments go in the order brand, model, colour, number.
            message = mTvMessage.getContext().getString(R.string.fragment_get_online_tvMessage_profile_is_approved,
                    model.getBrand(), model.getModel(), model.getCarColor(), model.getCarNumber());

            updateProfileData();
        } else {
            if (ProfileUtils.allDataIsPresent(model)) {
                btnOnlineBackground = R.drawable.selector_button_online_profile_filled;
                btnOnlineText = R.string.fragment_get_online_btnOnline_profile_filled;
                message = mTvMessage.getContext().getString(R.string.fragment_get_online_tvMessage_profile_profile_filled);
            } else {
                btnOnlineBackground = R.drawable.selector_button_online_profile_not_filled;
                btnOnlineText = R.string.fragment_get_online_btnOnline_profile_not_filled;
                message = mTvMessage.getContext().getString(R.string.fragment_get_online_tvMessage_profile_profile_not_filled);
            }
        }

        mBtnOnline.setText(btnOnlineText);
        mBtnOnline.setBackgroundResource(btnOnlineBackground);
        mTvMessage.setText(message);
    }

    /**
     * Hides the wrapper and makes the root transparent and non-clickable, then reveals the online
     * container, location button and logo. Locations are requested only if tracking has not
     * started.
     */
    private void switchToApprovedMode(boolean create) {
        mWrapper.setVisibility(View.GONE);
        mRoot.setBackgroundColor(Color.TRANSPARENT);
        mRoot.setClickable(false);
        mOnlineContainer.setVisibility(View.VISIBLE);
        mBtnMyLocation.setVisibility(View.VISIBLE);
        mGoogleLogo.setVisibility(View.VISIBLE);

        if (!TrackingService.getInstance().isStarted()) {
            getNavManager().onFragmentResponse(this, REQUEST_LOCATIONS);
        }

        moveGoOnlineButton(create);
    }

    private void moveGoOnlineButton(boolean create) {
        int newPos = getResources().getDimensionPixelSize(R.dimen.approved_online_button_margin);
        // oldPos adds the parent's top to the button's top to get its offset one level up. The
        // translation runs from oldPos − newPos to 0, so after the move to newPos the button
        // appears to slide from its old spot. For example, oldPos 900 and newPos 200 start it 700
        // px lower.
        int oldPos = mBtnOnline.getTop() + ((View) mBtnOnline.getParent()).getTop();
        TranslateAnimation animation = new TranslateAnimation(0, 0, oldPos - newPos, 0);
        animation.setFillAfter(true);
        animation.setDuration(500);

        UiUtils.changeParent(mBtnOnline, mRoot);

        // The cast relies on the button's layout params after changeParent being RelativeLayout
        // ones, matching mRoot.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBtnOnline.getLayoutParams();
        params.topMargin = newPos;
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.fab_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.fab_margin);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        params.height = getResources().getDimensionPixelSize(R.dimen.approved_online_button_height);

        // Width animates from the current width to screen width / 1.45; on a 1080 px wide screen
        // that is 744 px after truncation. Height is set directly in params.
        ResizeWithAnimation resizeAnimation = new ResizeWithAnimation(mBtnOnline, mBtnOnline.getWidth(), (int) (size.x / 1.45f));
        resizeAnimation.setDuration(500);

        // On the create pass the new position and size are applied with no animation.
        if (!create) {
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(animation);
            set.addAnimation(resizeAnimation);

            mBtnOnline.startAnimation(set);
        }
    }

    /**
     * Any non-null update triggers a read of the stored location from DriverPrefs, not the
     * delivered one. If that is valid, the CAR marker is set and the map is centred via
     * onShowMyLocation; this assumes the activity is a BaseMapActivity.
     */
    private IConsumer<BaseLocationActivity.LocationResponse> mLocationListener = location -> {
        if (location != null) {
            LatLng latLng = DriverPrefs.instance().getMyLocation();

            if (HellUtils.Address.isValidLatLong(latLng.latitude, latLng.longitude)) {
                ((BaseMapActivity) getActivity()).setMarker(BaseMapActivity.CAR, latLng);

                onShowMyLocation();
            }
        }
    };
}

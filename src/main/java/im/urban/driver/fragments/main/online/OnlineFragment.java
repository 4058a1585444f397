/*
 * Shows the driver's current order screen, switching between an online look and an order-button
 * look according to the app status held in DriverPrefs. update reads that status and the track
 * info, picks style flags and hint text, and setStyle applies them to the views bound in
 * onCreateView. While resumed, a one-second timer reruns update and a profile listener is
 * registered; onPause stops both and pauses the background animation. Clicks on the order button,
 * avatar, call, SMS, time and back views act on the current track info or hand the status to the
 * navigation manager.
 */
package im.urban.driver.fragments.main.online;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.fragments.main.BaseOnlineOfflineFragment;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.CountDownTimer;
import im.urban.driver.utils.HellUtils;
import im.urban.driver.utils.InfiniteTimer;
import im.urban.driver.utils.Intents;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.ImageLoader;
import im.urban.driver.utils.ui.UiUtils;

public class OnlineFragment extends BaseOnlineOfflineFragment {
    public static final String TAG = OnlineFragment.class.getSimpleName();

    @BindView(R.id.info_container) ViewGroup mInfoContainer;
    @BindView(R.id.order_container) ViewGroup mOrderContainer;
    @BindView(R.id.time_container) ViewGroup mTimeContainer;
    @BindView(R.id.img_avatar) ImageView mImgAvatar;
    @BindView(R.id.img_shadow) ImageView mImgShadow;
    @BindView(R.id.txt_time) TextView mTxtTime;
    @BindView(R.id.txt_hint) TextView mTxtHint;
    @BindView(R.id.img_back) ImageView mImgBack;
    @BindView(R.id.img_call) ImageView mImgCall;
    @BindView(R.id.img_sms) ImageView mImgSms;
    @BindView(R.id.actions_container) ViewGroup mActionsContainer;
    private Unbinder mUnbinder;
    /**
     * Last status read by update; onClick sends it to the navigation manager as the response code.
     */
    private int mInternalStatus;
    private OnlineAnimation mOnlineAnimation;
    private CountDownTimer mUpdateTimer;

    /**
     * The first three values are orderInfoStyle choices for setStyle. The rest are bit flags
     * combined with |, so each needs its own power of two.
     */
    private static final int USE_ONLINE_STYLE = 1;
    private static final int USE_BUTTON_STYLE = 2;
    private static final int USE_ORDER_STYLE = 3;
    private static final int SHOW_AVATAR = 1;
    private static final int HIDE_ACTIONS = 2;
    private static final int SHOW_TIME_AND_NAVIGATOR = 4;
    private static final int SHOW_NAVIGATOR = 8;
    private static final int RED_BUTTON = 16;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_online, container, false);
        mUnbinder = ButterKnife.bind(this, fragmentView);
        // Reset before update so setStyle loads the passenger avatar into this freshly inflated
        // view.
        mAvatarLoaded = false;
        // Must come after ButterKnife.bind, since update writes to the bound views.
        update();
        int startColor = ContextCompat.getColor(getContext(), R.color.gradient_start);
        int endColor = ContextCompat.getColor(getContext(), R.color.gradient_end);
        try {
            // Expects the online container background to be a layer list whose first layer is a
            // gradient, and gives the animation the colours start, end, start. A failed cast is
            // printed and reported instead of aborting view creation.
            mOnlineAnimation = new OnlineAnimation((GradientDrawable) ((LayerDrawable) mOnlineContainer.getBackground()).getDrawable(0), new int[]{startColor, endColor, startColor});
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns update every second so the status and pickup time stay current while the screen
        // is visible. onPeriod returns whether the timer field is still set, which turns false
        // once onPause clears it.
        mUpdateTimer = new InfiniteTimer(1000) {
            @Override
            public boolean onPeriod() {
                update();
                return mUpdateTimer != null;
            }
        };
        mUpdateTimer.start();
        DriverPrefs.instance().getProfileData().addListener(mProfileListener);
        // Invoked once by hand right after registering, so the current profile is applied without
        // waiting for a change.
        mProfileListener.onConsume(DriverPrefs.instance().getProfileData().get());
        mOnlineAnimation.onResume();
    }

    private boolean mAvatarLoaded = false;
    private InfiniteTimer mAnimTimer = new InfiniteTimer(200) {
        @Override
        public boolean onPeriod() {
            return false;
        }
    };

    /**
     * Null profiles are ignored; any non-null profile triggers updateProfileData.
     */
    private IConsumer<ProfileResponseModel> mProfileListener = profile -> {
        if (profile != null) {
            updateProfileData();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cancels and drops the timer so the next onResume starts a fresh one.
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        DriverPrefs.instance().getProfileData().removeListener(mProfileListener);
        mOnlineAnimation.onPause();
    }

    @OnClick(R.id.img_back)
    void onBackCLicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the click listeners and nulls the bound fields set up in onCreateView.
        mUnbinder.unbind();
    }

    @Override
    public boolean onFragmentResponse(INavFragment fragment, int responseCode) {
        // Only response code RESPONSE_NEED_UPDATE triggers a refresh. Every code returns false.
        if (responseCode == RESPONSE_NEED_UPDATE) {
            update();
        }
        return false;
    }

    /**
     * Status 1 is the only one that shows the back arrow and uses the online style. Statuses 2, 3
     * and 5 use the button style, and cash orders get the red button with a cash note appended to
     * the hint. Any other status leaves the current style and hint unchanged.
     */
    private void update() {
        int status = DriverPrefs.instance().getAppStatus().get();
        boolean hideBack = status != 1;
        mImgBack.setVisibility(hideBack ? View.INVISIBLE : View.VISIBLE);
        mInternalStatus = status;
        switch (mInternalStatus) {
            case 1:
                setStyle(USE_ONLINE_STYLE, 0);
                break;
            case 2:
                // For a cash order, SHOW_AVATAR | SHOW_TIME_AND_NAVIGATOR | RED_BUTTON is 1 | 4 |
                // 16 = 21, so the avatar, time container and time text are shown on a red button.
                setStyle(USE_BUTTON_STYLE, DriverPrefs.instance().getTrackInfo().isCash() ? (SHOW_AVATAR | SHOW_TIME_AND_NAVIGATOR | RED_BUTTON) : (SHOW_AVATAR | SHOW_TIME_AND_NAVIGATOR));

                mTxtHint.setText(DriverPrefs.instance().getTrackInfo().isCash() ? (getString(R.string.state_arrived) + getString(R.string.append_about_cash)) : getString(R.string.state_arrived));
                // The dialog opens only for a cash order when hasBeenShownCashDlg returns true.
                // Because update repeats every second, what the reset call on the next line
                // changes decides whether it opens again.
                if (DriverPrefs.instance().getTrackInfo().isCash() && DriverPrefs.instance().getTrackInfo().hasBeenShownCashDlg()) {
                    Dialogs.createCashDialog(getContext()).show();
                    DriverPrefs.instance().getTrackInfo().resetCashWarning();
                }
                break;
            case 3:
                mTxtHint.setText(DriverPrefs.instance().getTrackInfo().isCash() ? (getString(R.string.state_pickup) + getString(R.string.append_about_cash)) : getString(R.string.state_pickup));
                if (DriverPrefs.instance().getTrackInfo().isCash()) {
                    // 1 | 8 | 16 = 25, so the time container is shown as the navigator button but
                    // the time text is hidden, since bit 4 is clear.
                    setStyle(USE_BUTTON_STYLE, SHOW_AVATAR | SHOW_NAVIGATOR | RED_BUTTON);
                } else {
                    setStyle(USE_BUTTON_STYLE, SHOW_AVATAR | SHOW_NAVIGATOR);
                }
                break;
            case 5:
                mTxtHint.setText(DriverPrefs.instance().getTrackInfo().isCash() ? (getString(R.string.state_finish) + getString(R.string.append_about_cash)) : getString(R.string.state_finish));
                if (DriverPrefs.instance().getTrackInfo().isCash()) {
                    // HIDE_ACTIONS collapses the actions container each time update runs in this
                    // status.
                    setStyle(USE_BUTTON_STYLE, SHOW_AVATAR | HIDE_ACTIONS | SHOW_NAVIGATOR | RED_BUTTON);
                } else {
                    setStyle(USE_BUTTON_STYLE, SHOW_AVATAR | HIDE_ACTIONS | SHOW_NAVIGATOR);
                }
                break;
        }
        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
        if (trackInfo != null) {
            double pickupTime = trackInfo.pickupTime;
            // The cast applies before the division, so the seconds are truncated and then divided
            // as integers: 125.7 becomes 125, then 2 minutes.
            int pickupTimeMin = (int) pickupTime / 60;
            mTxtTime.setText(getString(R.string.pickup_time, pickupTimeMin));
        }
    }

    @OnClick(R.id.order_container)
    void onClick() {
        // Passes the raw app status as the response code, leaving the navigation manager to decide
        // the next step.
        getNavManager().onFragmentResponse(this, mInternalStatus);
    }

    @OnClick(R.id.img_avatar)
    void onAvatarClicked() {
        // Toggles the call and SMS row between visible and gone. It reads getStatus rather than
        // the getAppStatus value that update uses, and does nothing when that value is 4 or more.
        if (DriverPrefs.instance().getStatus() < 4) {
            boolean visible = mActionsContainer.getVisibility() == View.VISIBLE;
            mActionsContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick(R.id.img_call)
    void onCallClicked() {
        TrackInfo currentOrder = DriverPrefs.instance().getTrackInfo();
        Intents.call(getContext(), currentOrder.passengerPhone);
    }

    @OnClick(R.id.img_sms)
    void onSmsClicked() {
        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
        Intents.sms(getContext(), trackInfo.passengerPhone);
    }

    @OnClick(R.id.time_container)
    void onTimeClicked() {
        try {
            TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
            HellUtils.Address fromAddr = trackInfo.getFromAddress();
            // The destination is read before any branch, so a failure here goes to the catch and
            // is only logged.
            HellUtils.Address toAddr = trackInfo.getDestinationAddress().get();
            Location dest = new Location("to");
            int status = DriverPrefs.instance().getAppStatus().get();
            // Without a usable pickup address, a toast is shown, the track JSON is logged and the
            // navigator opens with no destination.
            if (fromAddr == null || !fromAddr.isLocationValid()) {
                UiUtils.singleToast(R.string.no_address);
                Crashlytics.log("TrackInfo: " + trackInfo.toJson());
                Crashlytics.logException(new Exception("Launching Navigator: no address data!"));
                Intents.openRoutInYandexNavigator(getContext(), null, null);
            } else if (status == 2 || status == 3) {
                // route to the passenger while the pickup is still pending
                dest.setLatitude(fromAddr.getLat());
                dest.setLongitude(fromAddr.getLon());
                Intents.openRoutInYandexNavigator(getContext(), null, dest);
            } else if (toAddr.isLocationValid()) {
                dest.setLatitude(toAddr.getLat());
                dest.setLongitude(toAddr.getLon());
                Intents.openRoutInYandexNavigator(getContext(), null, dest);
            } else {
                Intents.openRoutInYandexNavigator(getContext(), null, null);
            }
        } catch (Exception e) {
            // Any failure is printed and reported instead of crashing the click handler.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void setStyle(int orderInfoStyle, int flags) {
        // Flags 5 (1 | 4) show the avatar and its shadow, the time container and the time text;
        // flags 0 hide all of them.
        mImgAvatar.setVisibility((flags & SHOW_AVATAR) != 0 ? View.VISIBLE : View.GONE);
        mImgShadow.setVisibility(mImgAvatar.getVisibility());
        mTimeContainer.setVisibility((flags & (SHOW_TIME_AND_NAVIGATOR | SHOW_NAVIGATOR)) != 0 ? View.VISIBLE : View.GONE);
        mTxtTime.setVisibility((flags & SHOW_TIME_AND_NAVIGATOR) != 0 ? View.VISIBLE : View.GONE);
        boolean hideActions = (flags & HIDE_ACTIONS) != 0;
        boolean onlineStyle = orderInfoStyle == USE_ONLINE_STYLE;
        mOnlineContainer.setVisibility(onlineStyle ? View.VISIBLE : View.GONE);
        mOrderContainer.setVisibility(onlineStyle ? View.GONE : View.VISIBLE);
        // The left margin is wider when the avatar is shown, leaving room beside it.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mInfoContainer.getLayoutParams();
        if (mImgAvatar.getVisibility() == View.VISIBLE) {
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.additional_margin);
        } else {
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.def_margin);
        }
        mInfoContainer.setLayoutParams(lp);
        boolean buttonStyle = orderInfoStyle == USE_BUTTON_STYLE;
        if (buttonStyle) {
            // RED_BUTTON only matters with USE_BUTTON_STYLE; the online style always gets the
            // plain container background.
            if ((flags & RED_BUTTON) == RED_BUTTON) {
                mOrderContainer.setBackgroundResource(R.drawable.selector_button_red);
            } else {
                mOrderContainer.setBackgroundResource(R.drawable.selector_button);
            }
        } else {
            mOrderContainer.setBackgroundResource(R.drawable.simple_container);
        }
        int textColor = ContextCompat.getColor(getContext(), R.color.button);
        // The hint is white on button backgrounds and uses the button colour otherwise.
        mTxtHint.setTextColor(buttonStyle ? Color.WHITE : textColor);
        // Actions are only ever hidden here, never shown, so a row opened from the avatar stays
        // open under styles without HIDE_ACTIONS.
        if (hideActions) {
            mActionsContainer.setVisibility(View.GONE);
        }
        // The avatar URL is loaded at most once per view, passing a default drawable to the
        // loader; later timer ticks skip this step.
        if ((flags & SHOW_AVATAR) != 0 && !mAvatarLoaded) {
            String url = DriverPrefs.instance().getTrackInfo().passengerAvatarUrl;
            ImageLoader.load(mImgAvatar, url, R.drawable.ic_user_default_request);
            mAvatarLoaded = true;
        }
    }
}

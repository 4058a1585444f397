/*
 * Shows an incoming order to the driver with a countdown, and the order can be accepted within a
 * 15-second window. newInstance packs the order and the seconds already elapsed into the
 * arguments. onCreateView binds the views, clamps the elapsed time, fills in the order details and
 * builds the timer; onResume starts the timer and onPause cancels it. Each tick advances the
 * circular progress and the mm:ss label, and when time runs out the screen is closed through the
 * nav manager. A tap anywhere on the screen or on the confirm button cancels the timer and reports
 * RESPONSE_OK.
 */
package im.urban.driver.fragments.main;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.R;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.simple.cancel_request.CancelRequestService;
import im.urban.driver.network.simple.cancel_request.CancelResponseModel;
import im.urban.driver.utils.CountDownTimer;
import im.urban.driver.utils.ui.ImageLoader;
import im.urban.driver.utils.ui.UiUtils;
import im.urban.driver.view.CircleProgressView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

public class OrderIntakeFragment extends BaseNetworkFragment {
    public static final String ARG_TRACK_INFO = "track_info";

    /**
     * Argument key for the elapsed seconds, written as an int by newInstance and read in
     * onCreateView.
     */
    private static final String ARG_TIME = "TIME";
    private static final String KEY_STEP = "step";
    private static final int FIRST_STEP = 1;
    private static final int SECOND_STEP = 2;
    /**
     * Length of the whole acceptance window in milliseconds; also used as the maximum of the
     * circular timer view.
     */
    private static final int TOTAL_MILLIS = 15 * 1000; //15 секунд
    /**
     * The elapsed start value is capped at TOTAL_MILLIS minus this value, so the countdown always
     * lasts at least five seconds.
     */
    private static final int BEFORE_MILLIS = 5 * 1000;
    public static final String TAG = OrderIntakeFragment.class.getSimpleName();


    @BindView(R.id.timer)
    CircleProgressView mViewTimer;
    @BindView(R.id.info_container)
    ViewGroup mInfoContainer;
    @BindView(R.id.second_confirm_container)
    ViewGroup mSecondConfirmContainer;
    @BindView(R.id.second_confirm_container_place)
    ViewGroup mSecondInfoPlace;
    @BindView(R.id.txt_rate)
    TextView mTxtRate;
    @BindView(R.id.txt_num)
    TextView mTxtNum;

    @BindView(R.id.ivHighCoeff)
    ImageView mIvHighCoeff;
    @BindView(R.id.txt_address)
    TextView mTxtAddress;
    @BindView(R.id.txt_time)
    TextView mTxtTime;
    @BindView(R.id.button_container)
    ViewGroup mButtonContainer;
    @BindView(R.id.hole_container)
    ViewGroup mHoleContainer;
    @BindView(R.id.avatar_container)
    ViewGroup mAvatarContainer;

    @BindView(R.id.img_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.img_star)
    ImageView mImgStar;

    @BindView(R.id.btn_second_confirm)
    Button mBtnSecondConfirm;
    @BindView(R.id.img_circle_mask)
    ImageView mImgCircleMask;
    @BindView(R.id.stub)
    View mStub;
    @BindView(R.id.back_shadow)
    View mBackShadow;
    @BindView(R.id.divider)
    View mDivider;



    @BindView(R.id.tvTimer)
    TextView mTvTimer;

    /**
     * Groups the four text views that are also bound individually above, so they can be recolored
     * together.
     */
    @BindViews({R.id.txt_rate, R.id.txt_num, R.id.txt_address, R.id.txt_time})
    TextView[] mTextViews;


    private Unbinder mUnbinder;

    private TrackInfo mTrackInfo;
    /**
     * Шаг экрана, к которому он сейчас приведен
     */
    @Deprecated
    private int mStep;

    private CountDownTimer mCountDownTimer;
    /**
     * Milliseconds already elapsed when the screen opened, between 0 and 10000 after clamping in
     * onCreateView.
     */
    private int mStartValue = 0;


    /**
     * Wall-clock time at which onCreateView finished filling the screen; isShownToUser measures
     * from it.
     */
    private long mStartTime;

    public OrderIntakeFragment() {
    }

    /***
     *
     * @param trackInfo данные заказа
     * @param orderReceivingDuration Время (в секундах), уже прошедшее с начала приёма заказа
     */
    public static OrderIntakeFragment newInstance(TrackInfo trackInfo,
            int orderReceivingDuration) {
        Bundle args = new Bundle();
        // Parceler wraps the order so it can be stored as a Parcelable; getTrackInfo unwraps it on
        // first use.
        args.putParcelable(ARG_TRACK_INFO, Parcels.wrap(trackInfo));
        args.putInt(ARG_TIME, orderReceivingDuration);

        OrderIntakeFragment fragment = new OrderIntakeFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_order_intake, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mViewTimer.setMax(TOTAL_MILLIS);
        // The arguments carry seconds but the timer works in milliseconds. For example, 12 seconds
        // gives 12000, which is above the 10000 cap, so the countdown starts with 5000 ms left. 3
        // seconds gives 3000, leaving 12000 ms. A negative value is raised to 0.
        mStartValue = getArguments().getInt(ARG_TIME, 0) * 1000;
        if (mStartValue < 0) {
            mStartValue = 0;
        }
        if (mStartValue > TOTAL_MILLIS - BEFORE_MILLIS) {
            mStartValue = TOTAL_MILLIS - BEFORE_MILLIS;
        }
        ImageLoader.load(mImgAvatar, getTrackInfo().passengerAvatarUrl,
                R.drawable.ic_user_default_request);
        // Tints the circle mask by multiplying its pixels with the order intake background color
        // before it is shown.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.circle_mask);
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.order_intake_back),
                PorterDuff.Mode.MULTIPLY);
        mImgCircleMask.setImageDrawable(drawable);
        fillTrackData();
        // Recorded after the views are filled, so isShownToUser counts from the moment the screen
        // content is ready.
        mStartTime = System.currentTimeMillis();

        // Built only after mStartValue is clamped, because its duration is derived from it; it is
        // not started until onResume.
        mCountDownTimer = createTimer();
        // Нажатие в любом месте экрана подтверждает заказ
            view.setOnClickListener(v -> onFirstConfirm());
        return view;
    }

    /**
     * Восстанавливаем, на каком шаге остановились
     */
    @Deprecated
    private void restoreConfirmStep(Bundle savedInstanceState) {
        // With no saved state the screen starts at the first step. A saved state without the key
        // yields 0, which matches neither step, so nothing is switched.
        if (savedInstanceState == null) {
            mStep = FIRST_STEP;
        } else {
            mStep = savedInstanceState.getInt(KEY_STEP);
        }

        if (mStep == SECOND_STEP) {
            switchToSecondStep();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The same timer object, created once in onCreateView, is started on every resume and
        // cancelled on every pause.
        mCountDownTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCountDownTimer.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound field. The timer callbacks check mViewTimer for null so that a late
        // tick does not touch released views.
        mUnbinder.unbind();
    }

    public boolean isShownToUser () {
        // True only once more than a full second has passed since onCreateView, for example at
        // 1001 ms but not at exactly 1000.
        return System.currentTimeMillis() - mStartTime > 1000;
    }

    @OnClick(R.id.btn_confirm)
    void onFirstConfirm() {
        // Cancelled first so that onFinish cannot close the screen after the order has been
        // accepted.
        mCountDownTimer.cancel();
        getNavManager().onFragmentResponse(this, RESPONSE_OK);
    }

    @Deprecated
    @OnClick(R.id.btn_second_confirm)
    void onSecondConfirm() {
        mCountDownTimer.cancel();
        getNavManager().onFragmentResponse(this, RESPONSE_OK);
    }

    @Deprecated
    @OnClick(R.id.btn_cancel)
    void onCancel() {
        mCountDownTimer.cancel();
        // On success the cancellation is reported to the nav manager, and then the screen is
        // closed.
        CancelRequestService service = new CancelRequestService(getContext(),
                (CancelResponseModel model) -> {
                    getNavManager().onFragmentResponse(this, RESPONSE_CANCELLED);
                    getNavManager().forceBack();
                });
        addDefaultErrorListener(service);
        // On failure the default error handling runs and the screen is closed as well.
        service.addErrorListener((BaseResponseModel errorModel) -> {
            getNavManager().forceBack();
        });
        doRequest(service.cancelRequest(getTrackInfo().requestId), true);
    }

    @Deprecated
    private void switchToSecondStep() {
        mStep = SECOND_STEP;
        mTvTimer.setVisibility(View.GONE);
        for (TextView textView : mTextViews) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
        }
        mBtnSecondConfirm.setVisibility(View.VISIBLE);
        mSecondConfirmContainer.setVisibility(View.VISIBLE);
        mButtonContainer.setVisibility(View.GONE);
        mHoleContainer.setVisibility(View.GONE);
        mImgStar.setImageResource(R.drawable.ic_star_confirm_pickup_screen);
        mInfoContainer.setBackgroundColor(Color.TRANSPARENT);
        mStub.setVisibility(View.GONE);
        mBackShadow.setVisibility(View.VISIBLE);
        mViewTimer.setStrokeWidth(getResources()
                .getDimensionPixelSize(R.dimen.step2_timer_stroke_width));
        ViewGroup.LayoutParams params = mAvatarContainer.getLayoutParams();
        // Compound assignment truncates the result back to int: a width of 100 becomes 120, and
        // 101 becomes 121.
        params.width *= 1.2;
        params.height *= 1.2;
        mAvatarContainer.setLayoutParams(params);
        mDivider.setBackgroundColor(Color.BLACK);

        UiUtils.changeParent(mViewTimer, mAvatarContainer);
        UiUtils.changeParent(mInfoContainer, mSecondInfoPlace);
        // A failure while updating the nav title is logged to Crashlytics and does not stop the
        // layout switch.
        try {
            getNavManager().applyNavFlags(
                    getNavOptions().addFlag(NavOptions.TITLE, NavOptions.LOGO_TITLE));

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    private void fillTrackData() {
        try {
            // pickupTime is in seconds and is shown in whole minutes, truncated, so both 420 and
            // 479 show as 7.
            mTxtTime.setText(getString(R.string.pickup_time, TimeUnit.SECONDS
                    .toMinutes((long) getTrackInfo().pickupTime)));
            // Shows one decimal in the device locale: 4.75 displays as 4.8, with a comma in
            // locales that use one.
            mTxtRate.setText(String.format(Locale.getDefault(), "%.1f",
                    getTrackInfo().rating));
            mTxtNum.setText(
                    getString(R.string.coefficient_format, getTrackInfo().getKoeff()));
            String address = getTrackInfo().getFromAddress().getAddress();
            mTxtAddress.setText(getTrackInfo().getFromAddress().getAddress());
            // An empty or null address hides the row instead of leaving a blank line.
            mTxtAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            // The high-coefficient icon appears only when the coefficient is strictly above 1.
            mIvHighCoeff.setVisibility(getTrackInfo().getKoeff() > 1 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // Any failure, such as missing order data, is only printed. Fields after the failing
            // step keep the text from the layout.
            e.printStackTrace();
        }
    }

    private TrackInfo getTrackInfo() {
        // Unwrapped once from the arguments and cached for all later calls.
        if (mTrackInfo == null) {
            mTrackInfo = Parcels.unwrap(getArguments().getParcelable(ARG_TRACK_INFO));
        }
        return mTrackInfo;
    }

    private CountDownTimer createTimer() {
        // Counts down the remaining time in 40 ms ticks. For example, with 3000 ms already elapsed
        // it runs for 12000 ms.
        return new CountDownTimer(TOTAL_MILLIS - mStartValue, 40) {

            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("mm:ss");

            {
                // Форматируем оставшийся интервал, а не время суток
                mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }

            @Override
            public void onTick(long millis) {
                if (mViewTimer != null) {
                    // Progress is elapsed time over the whole window: with 12000 ms left, the ring
                    // shows 3000 of 15000.
                    mViewTimer.setValue((int) (TOTAL_MILLIS - millis));
                    // Adding 500 rounds the remaining time to the nearest second, so 4600 ms left
                    // shows 00:05 and 4400 ms shows 00:04.
                    mTvTimer.setText(mSimpleDateFormat.format(new Date(millis + 500)));
                }
            }

            @Override
            public void onFinish() {
                if (mViewTimer != null) {
                    // Fills the ring to one below its maximum before the screen closes.
                    mViewTimer.setValue(TOTAL_MILLIS - 1);
                }
                // Called outside the view check, so expiry closes the screen even after the views
                // have been unbound.
                getNavManager().forceBack();
            }

        };
    }


}

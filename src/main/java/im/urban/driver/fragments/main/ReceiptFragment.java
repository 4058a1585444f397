/*
 * Shows the driver the receipt for a finished trip and lets them rate the passenger. onCreateView
 * reads the stored TrackInfo, picks a cash or card strategy by its payment type, inflates that
 * strategy's layout, binds the view fields and lets the strategy fill them. The strategy reads
 * from the receipt that getReceipt loads once from DriverPrefs and caches. Both strategies show
 * the date and the passenger block; only the cash one fills the price, fare, time, address and
 * payment rows. A rating from the bar or from RateDialog goes through sendRatingAndExit, which
 * sends it, stores the returned profile and reports RESPONSE_OK to the nav manager.
 */
package im.urban.driver.fragments.main;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;

import im.urban.driver.Const;
import im.urban.driver.R;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.fragments.dialogs.rate.RateDialog;
import im.urban.driver.network.complex.RatePassenger;
import im.urban.driver.network.simple.receipt.ReceiptResponseModel;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.Strings;
import im.urban.driver.utils.functional.Stubs;
import im.urban.driver.utils.map.MapUtils;
import im.urban.driver.utils.ui.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReceiptFragment extends BaseNetworkFragment {
    public static final String TAG = ReceiptFragment.class.getSimpleName();
    @Nullable @BindView(R.id.img_map)
    ImageView mImgMap;
    @BindView(R.id.txt_date)
    TextView mTxtDate;
    @Nullable
    @BindView(R.id.txt_price)
    TextView mTxtHeadPrice;
    @Nullable @BindView(R.id.txt_empty)
    TextView mTxtEmpty;
    @Nullable @BindView(R.id.txt_start_time)
    TextView mTxtStartTime;
    @Nullable @BindView(R.id.txt_from_address)
    TextView mTxtFromAddress;
    @Nullable @BindView(R.id.txt_end_time)
    TextView mTxtEndTime;
    @Nullable @BindView(R.id.txt_to_address)
    TextView mTxtToAddress;
    @Nullable @BindView(R.id.txt_car)
    TextView mTxtCar;
    @Nullable @BindView(R.id.txt_trip_time)
    TextView mTxtTripTime;
    @Nullable @BindView(R.id.txt_km)
    TextView mTxtKilometers;
    @Nullable @BindView(R.id.txt_base_fare)
    TextView mTxtBaseFare;
    @Nullable @BindView(R.id.txt_distance)
    TextView mTxtDistanceFare;
    @Nullable @BindView(R.id.txt_time)
    TextView mTxtTimeFare;
    @Nullable @BindView(R.id.txt_subtotal)
    TextView mTxtSubtotalPrice;
    @Nullable @BindView(R.id.txt_total)
    TextView mTxtTotalPrice;

    @BindView(R.id.img_avatar)
    ImageView mImgPassengerAvatar;
    @BindView(R.id.txt_passenger_name)
    TextView mTxtPassengerName;
    @BindView(R.id.rate)
    RatingBar mRatingBar;

    @Nullable
    @BindView(R.id.txt_card_number)
    TextView mTvCardNumber;
    @Nullable
    @BindView(R.id.img_card_logo)
    ImageView mIvCardLogo;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    private Unbinder mUnbinder;
    /**
     * Null until the first getReceipt call, which fills it from DriverPrefs.
     */
    private ReceiptResponseModel mReceiptResponseModel;
    private SimpleDateFormat mModelFormatter;
    private SimpleDateFormat mViewFormatter;
    /**
     * Chosen anew each time the view is created. The rating listener calls back into it.
     */
    private IReceiptStrategy mReceiptStrategy;

    /**
     * mModelFormatter parses receipt timestamps ("yyyy-MM-dd HH:mm:ss" in INPUT_TIMEZONE), and
     * mViewFormatter prints 12-hour times in OUTPUT_TIMEZONE. When the zones agree, a time part of
     * 14:05:00 prints as 02:05pm once reparseDate lowercases it.
     */
    public ReceiptFragment() {
        super();
        mModelFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Const.DEF_LOCALE);
        mModelFormatter.setTimeZone(Const.INPUT_TIMEZONE);

        mViewFormatter = new SimpleDateFormat("hh:mma", Const.DEF_LOCALE);
        mViewFormatter.setTimeZone(Const.OUTPUT_TIMEZONE);
    }

    /**
     * The arguments bundle is empty; all data comes from DriverPrefs when the view is created.
     */
    public static ReceiptFragment newInstance() {
        Bundle args = new Bundle();
        ReceiptFragment fragment = new ReceiptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // isCash true selects CashStrategy and its full fare layout; otherwise CardStrategy with
        // the card layout.
        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
        mReceiptStrategy = trackInfo.isCash() ?
                new CashStrategy() :
                new CardStrategy();
        final View root = mReceiptStrategy.inflate(inflater, container);
        // Binding must come after inflate and before init, because init writes into the bound
        // fields.
        mUnbinder = ButterKnife.bind(this, root);
        mReceiptStrategy.init(trackInfo);
        return root;
    }

    /**
     * Copies the receipt's passenger name into trackInfo, shows it, wires the rating bar and loads
     * the map and avatar images.
     */
    private void initRateData(TrackInfo trackInfo) {
        trackInfo.passengerName = getReceipt().mData.mPassengerName;
        mTxtPassengerName.setText(getString(R.string.receipt_passenger_name, getReceipt().mData.mPassengerName));

        // Only user-made changes are forwarded, so setting the rating in code sends nothing.
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            if (fromUser)
                mReceiptStrategy.rate(trackInfo, rating);
        });

        // When the receipt has no square trip image, a fixed image address is loaded instead.
        // hideLoadingHint is passed as the callback for this load.
        ImageLoader.load(
                mImgMap,
                (TextUtils.isEmpty(getReceipt().mData.mTripImageSquare) ?
                        "https://lh6.googleusercontent.com/q0CXP6kw9yTiDNkB2pdTQExys_Ih_e0QVb02ITBaZbyeWi_bVTYp" +
                                "_emueJQWp0K9kCaCqorK-kO27zhhQlutXjUxJffpLlcUSDl9ujF_nfRoHiXKJZw" :
                        getReceipt().mData.mTripImageSquare),
                android.R.color.transparent,
                ReceiptFragment.this::hideLoadingHint
        );

        ImageLoader.load(
                mImgPassengerAvatar,
                trackInfo.passengerAvatarUrl,
                R.drawable.ic_user_default_request
        );
    }

    /**
     * Matches the type after English lowercasing, so "VISA" and "Visa" both give the visa logo.
     * Any other value falls back to the cash icon.
     */
    @DrawableRes
    private int getCardIcon(String cardType) {
        int result;

        switch (Strings.filterNull(cardType).toLowerCase(Locale.ENGLISH)) {
            case "mastercard":
                result = R.drawable.master_card_logo;
                break;
            case "visa":
                result = R.drawable.visa_logo;
                break;

            default:
                result = R.drawable.ic_payment_cash;
                break;
        }

        return result;
    }

    /**
     * Clears the bound fields after the base class has handled its own teardown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Call order is inflate, then ButterKnife binding, then init. rate runs when the user changes
     * the rating bar.
     */
    interface IReceiptStrategy {
        View inflate(LayoutInflater inflater, ViewGroup container);

        void init(TrackInfo trackInfo);

        void rate(TrackInfo trackInfo, float rating);
    }

    class CashStrategy implements IReceiptStrategy {
        @Override
        public View inflate(LayoutInflater inflater, ViewGroup container) {
            return inflater.inflate(R.layout.fragment_receipt, container, false);
        }

        @Override
        public void init(TrackInfo trackInfo) {
            initDate();
            // mTotalCost wins when present. Otherwise only the non-null parts are summed: distance
            // 5.0, pickup 2.5 and time null give 7.5. The header, subtotal and total all show this
            // one value.
            Double totalPrice = 0d;
            if (getReceipt().mData.mTotalCost != null) {
                totalPrice = getReceipt().mData.mTotalCost;
            } else {
                if (getReceipt().mData.mDistanceCost != null)
                    totalPrice += getReceipt().mData.mDistanceCost;

                if (getReceipt().mData.mPickupCost != null)
                    totalPrice += getReceipt().mData.mPickupCost;

                if (getReceipt().mData.mTimeCost != null)
                    totalPrice += getReceipt().mData.mTimeCost;
            }
            mTxtHeadPrice.setText(getString(R.string.price_inverted_format, totalPrice));
            mTxtSubtotalPrice.setText(getString(R.string.price_inverted_format, totalPrice));
            mTxtTotalPrice.setText(getString(R.string.price_inverted_format, totalPrice));

            final String cardPan;
            // Payment method id 1 shows the cash label instead of a card number.
            if (getReceipt().mData.mPaymentMethodId == 1) {
                cardPan = getString(R.string.fragment_receipt_cash);
            } else {
                cardPan = getReceipt().mData.mCardPan;
            }
            mTvCardNumber.setText(cardPan);
            mIvCardLogo.setImageResource(getCardIcon(getReceipt().mData.mCardType));

            // Prefers the address stored in TrackInfo and uses the receipt's from-address only
            // when that is null or empty.
            mTxtFromAddress.setText(trackInfo.getFromAddress() != null && !TextUtils.isEmpty(trackInfo.getFromAddress().getAddress()) ?
                    trackInfo.getFromAddress().getAddress() : getReceipt().makeFromAddress());
            mTxtToAddress.setText(getReceipt().makeToAddress());

            // reparseDate returns null for an empty or unparsable time, so the start time then
            // comes from trackInfo.startTripTime in the same lowercase, dot-free format.
            String sDate = reparseDate(getReceipt().mData.mStartTime);
            mTxtStartTime.setText(sDate != null ?
                    sDate :
                    mViewFormatter.format(new Date(trackInfo.startTripTime)).toLowerCase().replace(".", ""));
            // Any exception while setting the end time is logged to Crashlytics and swallowed, so
            // the rest of init still runs.
            try {
                sDate = reparseDate(getReceipt().mData.mFinishTime);
                // Without a finish time, assume a 30 minute trip
                mTxtEndTime.setText(sDate != null ? sDate :
                        mViewFormatter.format(new Date(trackInfo.startTripTime + 1800000L)).toLowerCase().replace(".", ""));
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            // The parts are zero-padded to two digits: 1 h, 5 min and 9 s show as 01:05:09.
            int hours = getReceipt().getTotalHours();
            int mins = getReceipt().getTotalMinutes();
            int secs = getReceipt().getTotalSeconds();
            // An empty car type shows as "Comfort".
            String car = TextUtils.isEmpty(getReceipt().mData.mCarType) ? "Comfort" : getReceipt().mData.mCarType;
            mTxtCar.setText(car);
            mTxtKilometers.setText(getString(R.string.km_format, getDistanceInKm()));
            mTxtTripTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, mins, secs));

            mTxtBaseFare.setText(getString(R.string.simple_price_format, getReceipt().mData.mPickupCost));
            mTxtDistanceFare.setText(getString(R.string.simple_price_format, getReceipt().mData.mDistanceCost));
            mTxtTimeFare.setText(getString(R.string.simple_price_format, getReceipt().mData.mTimeCost));

            // Runs last, after all fare fields are filled.
            initRateData(trackInfo);
        }

        @Override
        public void rate(TrackInfo trackInfo, float rating) {
            // The rating is truncated to an int, so 4.5 stars sends 4.
            ReceiptFragment.this.sendRatingAndExit(trackInfo.transactionId, (int) rating);
        }
    }

    /**
     * The card layout only gets the date and the passenger/rating block.
     */
    class CardStrategy implements IReceiptStrategy {
        @Override
        public View inflate(LayoutInflater inflater, ViewGroup container) {
            return inflater.inflate(R.layout.fragment_receipt_card, container, false);
        }

        @Override
        public void init(TrackInfo trackInfo) {
            initDate();
            initRateData(trackInfo);
        }

        @Override
        public void rate(TrackInfo trackInfo, float rating) {
            ReceiptFragment.this.sendRatingAndExit(trackInfo.transactionId, (int) rating);
        }
    }

    /**
     * Converts a model timestamp to display form and returns null for empty input or any parse
     * failure, so callers can fall back.
     */
    @Nullable
    private String reparseDate(@Nullable String inputStr) {
        String result = null;
        try {
            if (!TextUtils.isEmpty(inputStr)) {
                Date updatedDate = mModelFormatter.parse(inputStr);
                // Lowercases and strips dots, so "02:05PM" becomes "02:05pm" and "p.m." becomes
                // "pm".
                result = mViewFormatter.format(updatedDate).toLowerCase().replace(".", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * mTxtEmpty is optional, so the check keeps a layout without it from failing.
     */
    final void hideLoadingHint() {
        if (mTxtEmpty != null)
            mTxtEmpty.setVisibility(View.GONE);
    }

    /**
     * Loads lazily once, so every call during this fragment's life sees the same receipt model.
     */
    private ReceiptResponseModel getReceipt() {
        if (mReceiptResponseModel == null)
            mReceiptResponseModel = DriverPrefs.instance().loadReceipt();
        return mReceiptResponseModel;
    }

    /**
     * Uses mTotalDistance when present. Otherwise it takes MapUtils.distance between the from and
     * to points divided by 1000. A null result from Stubs.safeReturn becomes 0.
     */
    private float getDistanceInKm() {
        Float result = Stubs.safeReturn(() -> {
            Double totalDistance = getReceipt().mData.mTotalDistance;
            if (totalDistance == null) {
                final ReceiptResponseModel receipt = getReceipt();
                LatLng from = new LatLng((double) receipt.mData.mFrom.mLat, (double) receipt.mData.mFrom.mLong);
                LatLng to = new LatLng((double) receipt.mData.mTo.mLat, (double) receipt.mData.mTo.mLong);
                return MapUtils.distance(from, to, null) / 1000f;
            } else {
                return totalDistance.floatValue();
            }
        });

        return result == null ? 0 : result.floatValue();
    }

    @Override
    public boolean onFragmentResponse(INavFragment sourceFragment, int code) {
        // RESPONSE_OK is the code this fragment sends to the nav manager after rating. Here it marks a
        // rating coming from RateDialog. Always returns false.
        if (sourceFragment instanceof RateDialog && code == RESPONSE_OK) {
            final TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
            final int rate = ((RateDialog) sourceFragment).getRating();
            sendRatingAndExit(trackInfo.transactionId, rate);
        }
        return false;
    }

    /**
     * Shows the sending message, then runs RatePassenger. A true rate result switches the message
     * to the profile update text. The profile callback reports RESPONSE_OK to the nav manager
     * before storing a non-null profile.
     */
    private void sendRatingAndExit(long transactionId, int rate) {
        RatePassenger service = new RatePassenger(getContext(), transactionId, rate)
                .setRateListener(res -> {
                    if (res != null && res)
                        mWaitDialogDelegate.setMessage(getString(R.string.progress_upd_profile));
                })
                .setProfileListener(model -> {
                    getNavManager().onFragmentResponse(this, RESPONSE_OK);

                    if (model != null)
                        DriverPrefs.instance().getProfileData().set(model);
                });
        // Request failures go to the base fragment's default error handling.
        addDefaultErrorListener(service);

        mWaitDialogDelegate.setMessage(getString(R.string.progress_send_rate));
        doRequest(service, true);
    }

    /**
     * Shows today's date in the default locale's date format, not the trip's date.
     */
    private void initDate() {
        Date currentDate = new Date();
        mTxtDate.setText(SimpleDateFormat.getDateInstance().format(currentDate));
    }
}

/*
 * Shows the details of one trip: addresses, map image, passenger name, avatar and rating, price
 * and car type, plus a help button. newInstance stores the trip in the fragment arguments through
 * Parceler, and getModel unwraps it on first use and caches it; onCreateView fills every view from
 * that model, falling back to fixed values where fields are null. onResume then sizes the map
 * image from its width.
 */
package im.urban.driver.fragments.main.history;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import im.urban.driver.R;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.network.simple.my_trips.MyTripsResponseModel;
import im.urban.driver.utils.ui.ImageLoader;
import im.urban.driver.utils.ui.UiUtils;

import org.parceler.Parcels;

public class SingleHistoryFragment extends BaseFragment {

    public static final String TAG     = SingleHistoryFragment.class.getSimpleName();
    private static final String ARG_MODEL = "MODEL";

    @BindView(R.id.txt_from_address) TextView  mTxtFromAddress;
    @BindView(R.id.txt_to_address) TextView    mTxtToAddress;
    @BindView(R.id.img_map) ImageView          mImgMap;
    @BindView(R.id.img_avatar) ImageView       mImgAvatar;
    @BindView(R.id.txt_passenger_name) TextView mTxtPassengerName;
    @BindView(R.id.txt_price) TextView         mTxtCost;
    @BindView(R.id.txt_car) TextView           mTxtCar;
    @BindView(R.id.txt_loading) TextView       mTxtLoading;
    @BindView(R.id.rate) RatingBar             mRatingBar;
    private Unbinder                           mUnbinder;
    private MyTripsResponseModel               mModel;

    /**
     * Use this instead of the constructor: without these arguments getModel has nothing to unwrap.
     */
    public static SingleHistoryFragment newInstance(MyTripsResponseModel model) {
        Bundle args = new Bundle();
        SingleHistoryFragment fragment = new SingleHistoryFragment();
        args.putParcelable(ARG_MODEL, Parcels.wrap(model));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_history, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // A null rating shows as zero stars.
        mRatingBar.setRating(getModel().ratePassenger == null
                             ? 0.0F
                             : getModel().ratePassenger.floatValue());
        mTxtCar.setText(getModel().carType == null
                        ? "Comfort"
                        : getModel().carType);
        mTxtCost.setText(getString(R.string.price_inverted_format, getModel().getTotalCost()));
        mTxtPassengerName.setText(getModel().passengerName == null
                                  ? "Ivan Ivanov"
                                  : getModel().passengerName);
        ImageLoader.load(mImgAvatar, getModel().passengerAvatar, R.drawable.ic_user_default_request);

        // Without a map URL the stub image is shown and the loading label is hidden at once;
        // otherwise the label is hidden in the load callback, which checks for null because the
        // view may already be unbound when the image arrives.
        if (TextUtils.isEmpty(getModel().tripImageSquare)) {
            mImgMap.setImageResource(R.drawable.stub);
            mTxtLoading.setVisibility(View.GONE);
        } else {
            ImageLoader.load(mImgMap, getModel().tripImageSquare, android.R.color.transparent, () -> {
                if (mTxtLoading != null) {
                    mTxtLoading.setVisibility(View.GONE);
                }
            });
        }
        mTxtFromAddress.setText(getModel().getFromAddress());
        mTxtToAddress.setText(getModel().getDestinationAddress());
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        UiUtils.post(() -> {
            // Checked because the posted task may run after onDestroyView has unbound the view.
            if (mImgMap != null) {
                int width = mImgMap.getWidth();
                ViewGroup.LayoutParams params = mImgMap.getLayoutParams();
                // Height is 80% of the current width with integer division, e.g. width 333 gives
                // 26640 / 100 = 266; a width of 0, before layout, gives height 0.
                params.height = width * 80 / 100;
                mImgMap.setLayoutParams(params);
            }
        });
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override public boolean isFloatingFragment() {
        return true;
    }

    protected MyTripsResponseModel getModel() {
        if (mModel == null) {
            mModel = Parcels.unwrap(getArguments().getParcelable(ARG_MODEL));
        }
        return mModel;
    }

    @OnClick(R.id.btn_help) void onBtHelp(View btn) {
        // Opens the address from the url_help string resource in whichever app handles ACTION_VIEW
        // for it.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.url_help))));
    }
}

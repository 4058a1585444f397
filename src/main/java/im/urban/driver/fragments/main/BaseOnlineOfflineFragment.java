/*
 * Shows the driver's name, rating and car, plus a location button whose icon follows whether the
 * host map activity is centered on the car. The centered state is an ObservableField obtained from
 * a BaseMapActivity, and the fragment listens to it only between onResume and onPause. Tapping the
 * button asks the activity to update its bounds and sets the field to true, and the listener turns
 * that into the active icon. The profile text is filled from cached DriverPrefs data, and only
 * inside updateProfileData.
 */
package im.urban.driver.fragments.main;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.activities.layers.BaseMapActivity;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.Strings;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.functional.ObservableField;
import im.urban.driver.utils.functional.Stubs;

import java.util.Locale;

public class BaseOnlineOfflineFragment extends BaseNetworkFragment {

    @BindView(R.id.txt_rate)
    TextView mTxtRate;
    @BindView(R.id.txt_name)
    TextView mTxtName;
    @BindView(R.id.txt_car)
    TextView mTxtCar;
    @BindView(R.id.btn_show_my_location)
    protected ImageView mBtnMyLocation;
    @BindView(R.id.online_container)
    protected ViewGroup mOnlineContainer;
    /**
     * Maps the centered flag to an icon: true gives ic_map_nav_active and false gives ic_map_nav.
     */
    private IConsumer<Boolean> mOnCenterMapListener = value -> {
        Drawable drawable = ContextCompat.getDrawable(DriverApp.getContext(), value ? R.drawable.ic_map_nav_active : R.drawable.ic_map_nav);
        mBtnMyLocation.setImageDrawable(drawable);
    };

    @Override
    public void onResume() {
        super.onResume();
        // getIsCenteredField casts the activity, so this step is wrapped in
        // Stubs.ignoreExceptions. The direct onConsume call applies the current value right away
        // instead of waiting for a change.
        Stubs.ignoreExceptions(() -> {
            getIsCenteredField().addListener(mOnCenterMapListener);
            mOnCenterMapListener.onConsume(getIsCenteredField().get());
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here keeps a paused fragment from updating its button.
        Stubs.ignoreExceptions(() -> getIsCenteredField().removeListener(mOnCenterMapListener));
    }

    @OnClick(R.id.btn_show_my_location)
    protected void onShowMyLocation() {
        // On any other host this only logs an error, and the centered state stays unchanged.
        if (getActivity() instanceof BaseMapActivity) {
            ((BaseMapActivity) getActivity()).updateBounds();
            getIsCenteredField().set(true);
        } else {
            Debug.err(TAG, "Oops...");
        }
    }

    public void updateProfileData() {
        ProfileResponseModel model = DriverPrefs.instance().getProfileData().get();
        // If no profile is cached, the views keep their current text.
        if (model == null) {
            return;
        }
        // When a car number exists, the text reads "brand model - number". For example, brand Kia,
        // model Rio and number A123 give "Kia Rio - A123". Each part is passed through
        // Strings.filterNull. Without a number, only the model is shown.
        if (!TextUtils.isEmpty(model.getCarNumber()))
            mTxtCar.setText(String.format("%s %s - %s",
                    Strings.filterNull(model.getBrand()),
                    Strings.filterNull(model.getModel()),
                    Strings.filterNull(model.getCarNumber())
            ));
        else mTxtCar.setText(model.getModel());
        mTxtName.setText(model.getName());
        // The rating is shown with one decimal in the default locale, so 4.86 becomes "4.9", or
        // "4,9" where the locale uses a decimal comma.
        mTxtRate.setText(String.format(Locale.getDefault(), "%.1f", model.getRate()));
    }

    /**
     * This cast throws when the host activity is not a BaseMapActivity, which is why callers wrap
     * or check before using it.
     */
    protected ObservableField<Boolean> getIsCenteredField() {
        return ((BaseMapActivity) getActivity()).isCenteredOnCar();
    }
}

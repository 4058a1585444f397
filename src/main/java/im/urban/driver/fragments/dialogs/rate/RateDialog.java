/*
 * Shows a dialog for rating a trip's passenger. The avatar, name and average rating come from a
 * TrackInfo and the preselected star count from an int, both passed through fragment arguments by
 * newInstance. onCreateDialog inflates the layout, binds the views and then fills them, reading
 * the TrackInfo once and caching it. Tapping the container and cancelling the dialog both report
 * RESPONSE_OK to the navigation manager and dismiss it, while getRating exposes the chosen stars
 * as an int.
 */
package im.urban.driver.fragments.dialogs.rate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.R;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.fragments.base.BaseDialogFragment;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.ui.ImageLoader;

import java.util.Locale;

import org.parceler.Parcels;

public class RateDialog extends BaseDialogFragment {
    public static final String TAG = RateDialog.class.getSimpleName();

    private static final String ARG_TRACK_INFO = "TRACK_INFO";
    private static final String ARG_CURRENT_RATE = "CURRENT_RATE";

    @BindView(R.id.civDrvAvatar)
    ImageView mImgAvatar;
    @BindView(R.id.tvDrvName)
    TextView mTxtDriverName;
    @BindView(R.id.tvDrvRate)
    TextView mTxtDriverRate;
    @BindView(R.id.ratingBar)
    RatingBar mRatingBar;

    private TrackInfo mTrackInfo;

    /**
     * TrackInfo is wrapped with Parceler so it can be stored in the Bundle; arguments survive
     * fragment recreation, unlike plain fields.
     */
    public static RateDialog newInstance(TrackInfo trackInfo, int currentRate) {
        final Bundle args = new Bundle();

        args.putParcelable(ARG_TRACK_INFO, Parcels.wrap(trackInfo));
        args.putInt(ARG_CURRENT_RATE, currentRate);

        final RateDialog fragment = new RateDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View root = View.inflate(getContext(), R.layout.dialog_rate, null);
        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.substrate)));
        dialog.setContentView(root);

        // Binding has to happen before the try block, which writes to the bound fields.
        ButterKnife.bind(this, root);

        // Any failure while filling the views, such as missing arguments, is logged and swallowed,
        // so the dialog still opens with whatever was set before the failure.
        try {
            final String avatarUrl = getAvatarUrl();
            // An empty or null URL shows the default picture directly; otherwise the loader uses
            // that picture as its placeholder.
            if (TextUtils.isEmpty(avatarUrl)) {
                mImgAvatar.setImageResource(R.drawable.ic_user_default_request);
            } else {
                ImageLoader.load(mImgAvatar, avatarUrl, R.drawable.ic_user_default_request, null);
            }
            // Formats one decimal in the device locale, e.g. 4.86 becomes "4.9", or "4,9" where a
            // comma is the decimal separator.
            mTxtDriverRate.setText(String.format(Locale.getDefault(), "%.1f", getPassengerRating()));
            String driverName = getPassengerName();
            mTxtDriverName.setText(TextUtils.isEmpty(driverName) ? getString(R.string.rate_no_name) : driverName);
            mRatingBar.setRating(getCurrentRate());
        } catch (Exception e) {
            Crashlytics.logException(e);
            Debug.err(TAG, "Something happens!", e);
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Cancelling by back press or outside touch takes the same path as confirming, so the
        // current rating is reported rather than dropped.
        onOk();
    }

    /**
     * Truncates the bar value, e.g. 3.5 stars gives 3.
     */
    public int getRating() {
        return (int) mRatingBar.getRating();
    }

    @OnClick(R.id.container)
    void onOk() {
        getNavManager().onFragmentResponse(this, BaseFragment.RESPONSE_OK);

        dismiss();
    }

    private float getPassengerRating() {
        return (float) getTrackInfo().rating;
    }

    @Nullable
    private String getAvatarUrl() {
        return getTrackInfo().passengerAvatarUrl;
    }

    @Nullable
    private String getPassengerName() {
        return getTrackInfo().passengerName;
    }

    private int getCurrentRate() {
        // Falls back to 0 stars when the argument is absent.
        return getArguments().getInt(ARG_CURRENT_RATE, 0);
    }

    private TrackInfo getTrackInfo() {
        // Unwraps only on first use and reuses the same instance afterwards.
        if (mTrackInfo == null) {
            mTrackInfo = Parcels.unwrap(getArguments().getParcelable(ARG_TRACK_INFO));
        }
        return mTrackInfo;
    }
}

/*
 * Shows the stored photo for one profile field, named by the field_name argument, and opens the
 * photo update screen when the select button is tapped. While the fragment is resumed, it listens
 * to the profile data in DriverPrefs and reloads the preview image from each model it receives.
 * When UpdatePhotoFragment reports RESPONSE_DONE, a flag is set, and the next onResume posts a
 * back navigation.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.urban.driver.R;
import im.urban.driver.fragments.Launcher;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.profile.ProfileUtils;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.ImageLoader;
import im.urban.driver.utils.ui.UiUtils;

public class ProfilePhotoFragment extends BaseNetworkFragment {

    public static final String TAG = ProfilePhotoFragment.class.getSimpleName();
    private static final String ARG_FIELD_NAME = "field_name";
    private static final String ARG_PREVIEW_IMAGE = "PREVIEW_IMAGE";

    @BindView(R.id.img_preview)
    ImageView mImgPreview;
    @BindView(R.id.btn_select)
    Button mBtnSelect;
    @BindView(R.id.btn_upload)
    Button mBtnUpload;
    @BindView(R.id.divider)
    View mDivider;

    private Launcher mLauncher;

    /**
     * Create instances only through this factory: getFieldName reads the field name from these
     * arguments with no null check, including after the fragment is recreated.
     */
    public static ProfilePhotoFragment newInstance(String fieldName) {
        ProfilePhotoFragment instance = new ProfilePhotoFragment();

        Bundle args = new Bundle();
        args.putString(ARG_FIELD_NAME, fieldName);

        instance.setArguments(args);
        return instance;
    }

    /**
     * Set when UpdatePhotoFragment answers with result RESPONSE_DONE. It is read on the next onResume, so
     * the back navigation runs once this fragment is in front again rather than inside the
     * response callback.
     */
    private boolean mNeedBack = false;

    private String getFieldName() {
        return getArguments().getString(ARG_FIELD_NAME);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_profile_photo, container, false);
        ButterKnife.bind(this, root);

        // The upload button is hidden here, and nothing in this class shows it again.
        mBtnUpload.setVisibility(View.GONE);
        mBtnSelect.setText(R.string.select_photo);

        mLauncher = new Launcher(getNavManager());

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNeedBack) {
            // Posting defers the back step until after onResume has returned, instead of
            // navigating during the resume itself.
            UiUtils.post(getNavManager()::forceBack);
        }
        // The listener is registered first and then fed the current value at once, so the preview
        // is filled even if the profile never changes while this screen is shown.
        DriverPrefs.instance().getProfileData().addListener(mProfileListener);
        mProfileListener.onConsume(DriverPrefs.instance().getProfileData().get());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here keeps the listener active only between onResume and onPause.
        DriverPrefs.instance().getProfileData().removeListener(mProfileListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private IConsumer<ProfileResponseModel> mProfileListener = profileModel -> {
        // A missing profile leaves the preview as it is.
        if (profileModel == null) {
            return;
        }

        UiUtils.post(() -> {
            String imgUrl = ProfileUtils.getImageUrl(profileModel, getFieldName());
            // Without a URL for this field nothing is loaded, so whatever the image view already
            // shows stays there.
            if (imgUrl != null) {
                int placeholderRes = getPlaceHolderRes(getFieldName());
                ImageLoader.load(mImgPreview, imgUrl, placeholderRes);
            }
        });
    };

    @Override
    public boolean isFloatingFragment() {
        return true;
    }

    @Override
    public boolean onFragmentResponse(INavFragment fragment, int result) {
        // Responses from any other fragment, or any other result code, leave the flag unchanged.
        if (fragment != null && UpdatePhotoFragment.TAG.equals(fragment.getTag())) {
            if (result == RESPONSE_DONE) {
                mNeedBack = true;
            }
        }

        return false;
    }

    @OnClick(R.id.btn_select)
    void onSelectClicked() {
        mLauncher.launchUpdateProfilePhotoFragment(getFieldName(), this);
    }

    /**
     * For example, "personal_photo" gets the edit-profile-photo placeholder, and any other field
     * name gets the generic stub.
     */
    private int getPlaceHolderRes(String fieldName) {
        switch (fieldName) {
            case "personal_photo":
                return R.drawable.img_edit_profile_photo;
            default:
                return R.drawable.img_settings_profile_info_stub;
        }
    }
}

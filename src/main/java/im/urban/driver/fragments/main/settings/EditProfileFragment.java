/*
 * Shows the driver's stored name and avatar, and lets the driver open the avatar editor and type
 * into two free-text fields. onCreateView binds the views, attaches a font-switching watcher to
 * each text field and builds a Launcher. Between onResume and onPause, mProfileListener is
 * subscribed to DriverPrefs profile data. updateProfile posts its view updates through
 * UiUtils.post. Avatar editing opens only when the stored app status is 0.
 */
package im.urban.driver.fragments.main.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;

import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.fragments.Launcher;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.ui.ImageLoader;
import im.urban.driver.utils.ui.UiUtils;
import im.urban.driver.view.TextWatcherAdapter;
import im.urban.driver.view.typefaced.TypefacedEditText;
import im.urban.driver.view.typefaced.TypefacedTextView;

import java.lang.ref.WeakReference;

public class EditProfileFragment extends BaseFragment {
    public static final String TAG = EditProfileFragment.class.getSimpleName();

    @BindView(R.id.edt_about) TypefacedEditText mEdtAboutMe;
    @BindView(R.id.edt_music) TypefacedEditText mEdtFavMusic;
    @BindView(R.id.txt_name) TypefacedTextView mTxtName;
    @BindView(R.id.img_avatar) ImageView mImgAvatar;
    private Unbinder mUnbinder;
    /**
     * Held in one field so that onResume adds and onPause removes the same listener object.
     */
    private IConsumer<ProfileResponseModel> mProfileListener = this::updateProfile;
    private Launcher mLauncher;

    public static EditProfileFragment newInstance() {
        Bundle args = new Bundle();
        EditProfileFragment fragment = new EditProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        mUnbinder = ButterKnife.bind(this, root);
        // Watchers are attached only after ButterKnife.bind, because the fields are null until
        // then.
        mEdtFavMusic.addTextChangedListener(new SettingsTextWatcher(mEdtFavMusic));
        mEdtAboutMe.addTextChangedListener(new SettingsTextWatcher(mEdtAboutMe));
        mLauncher = new Launcher(getNavManager());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        DriverPrefs.instance().getProfileData().addListener(mProfileListener);
        // Calls the listener once with the current stored value, so the views are filled on every
        // resume.
        mProfileListener.onConsume(DriverPrefs.instance().getProfileData().get());
    }

    @Override
    public void onPause() {
        super.onPause();
        DriverPrefs.instance().getProfileData().removeListener(mProfileListener);
        // Uses the music field as the view for hiding the keyboard when the screen pauses.
        UiUtils.forceHideKeyboard(getContext(), mEdtFavMusic);
    }

    @Override
    public boolean onFragmentResponse(INavFragment fragment, int responseCode) {
        switch (responseCode) {
            // Response code RESPONSE_DONE closes this screen through forceBack. Every other code is
            // ignored, and false is returned either way.
            case RESPONSE_DONE: {
                getNavManager().forceBack();
                break;
            }
            default: {
                break;
            }
        }
        return false;
    }

    @Override
    public boolean isFloatingFragment() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and the avatar click listener. unbind throws if called twice, so
        // it must pair with the single bind in onCreateView.
        mUnbinder.unbind();
    }

    /**
     * A null profile posts nothing and leaves the current name and avatar in place.
     */
    void updateProfile(ProfileResponseModel profile) {
        if (profile != null) {
            UiUtils.post(() -> {
                mTxtName.setText(profile.getName());
                // Passes ic_user_default_request as the third argument, alongside the medium
                // personal photo.
                ImageLoader.load(mImgAvatar, profile.getPersonalMediumPhoto(),
                        R.drawable.ic_user_default_request);
            });
        }
    }

    @OnClick(R.id.action_edit_avatar)
    void onAvatarEditClicked() {
        // Any status other than 0 shows the err_need_offline_state dialog instead of navigating.
        // For example, status 1 gives the dialog and status 0 opens the photo screen.
        if (DriverPrefs.instance().getAppStatus().get() != 0) {
            AlertDialog dialog =
                    Dialogs.createDialogSimple(getContext(), R.string.err_need_offline_state);
            dialog.show();
        } else {
            ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
            // With no stored profile, the click does nothing.
            if (profile != null) {
                mLauncher.launchProfilePhotoFragment("personal_photo");
            }
        }
    }

    /**
     * Switches its field between italic and normal typefaces depending on whether the text is
     * empty.
     */
    static class SettingsTextWatcher extends TextWatcherAdapter {
        private Typeface mItalic;
        private Typeface mNorm;
        /**
         * The field is held weakly, so the watcher alone does not keep it reachable.
         */
        private WeakReference<EditText> mEdtText;

        public SettingsTextWatcher(EditText editText) {
            super();
            mEdtText = new WeakReference<>(editText);
            // Font paths are the string resource values under the assets "fonts/" folder. If
            // loading fails, the exception is logged and the typeface fields stay null.
            try {
                Context context = editText.getContext();
                String fontStrItalic = "fonts/" + context.getString(R.string.font_italic);
                String fontStr = "fonts/" + context.getString(R.string.font);
                mItalic = Typeface.createFromAsset(context.getAssets(), fontStrItalic);
                mNorm = Typeface.createFromAsset(context.getAssets(), fontStr);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            EditText editText = mEdtText.get();
            // If the field has already been collected, the change is ignored.
            if (editText != null) {
                try {
                    // Deleting the last character switches the field to italic. Typing the first
                    // character switches it back to normal.
                    if (s.length() == 0) {
                        editText.setTypeface(mItalic);
                    } else {
                        editText.setTypeface(mNorm);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }
    }
}

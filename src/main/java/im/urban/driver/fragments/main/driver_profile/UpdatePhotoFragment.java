/*
 * Shows a floating screen where the driver picks an existing image or takes a photo, uploads it to
 * the profile field named in the fragment arguments, and then reloads the profile. Each photo
 * button first checks camera and storage permissions. If they are missing, the wanted action is
 * kept in mAction and replayed from onRequestPermissionsResult once all are granted. The chosen
 * image comes back through onActivityResult, where a wait dialog covers the processing. Cancelling
 * that dialog sets mCancelled, so a late result is ignored. onUploadClicked chains the upload
 * request to a profile refresh.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IRequest;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.network.simple.profile.ProfileService;
import im.urban.driver.network.simple.profile_image.ProfileImageService;
import im.urban.driver.network.simple.profile_upload_image.ProfileUploadImageService;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.ContextHolder;
import im.urban.driver.utils.delegates.ImageChooserDelegate;
import im.urban.driver.utils.delegates.PermissionUtils;
import im.urban.driver.utils.delegates.WaitDialogDelegate;
import im.urban.driver.utils.ui.UiUtils;

public class UpdatePhotoFragment extends BaseNetworkFragment {

    public static final String TAG = UpdatePhotoFragment.class.getSimpleName();

    /**
     * These are the codes stored in mAction; -1 means no action is pending.
     */
    private static final int ACTION_TAKE_PHOTO = 1;
    private static final int ACTION_CHOOSE_PHOTO = 2;
    private static final String ARG_FIELD_NAME = "field_name";
    private static final String DIALOG_TAG = "wait_tag";

    private Unbinder mUnbinder;
    private PermissionUtils mPermissionUtils;
    private WaitDialogDelegate mWaitDialogDelegate;
    private ImageChooserDelegate mImageChooserDelegate;

    /**
     * Set by the wait dialog's cancel callback and cleared whenever a new pick or capture starts;
     * while it is true, the chooser's result is dropped.
     */
    private boolean mCancelled = false;
    private int mAction = -1;

    public static UpdatePhotoFragment newInstance(String fieldName) {
        Bundle args = new Bundle();
        args.putString(ARG_FIELD_NAME, fieldName);
        UpdatePhotoFragment fragment = new UpdatePhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the arguments set by newInstance; without them getArguments() returns null and this
     * call throws.
     */
    private String getFieldName() {
        return getArguments().getString(ARG_FIELD_NAME);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mPermissionUtils = new PermissionUtils(this);
        mPermissionUtils
                .add(Manifest.permission.CAMERA)
                .add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_update_photo, container, false);
        mUnbinder = ButterKnife.bind(this, root);

        // The callback passed to onCreate marks the run as cancelled, cancels the chooser and
        // shows a toast; it reads mImageChooserDelegate, which is assigned just below.
        mWaitDialogDelegate = new WaitDialogDelegate(DIALOG_TAG, getContext())
                .setAutoRestore(false)
                .setMessage(getString(R.string.process_image))
                .onCreate(savedInstanceState, () -> {
                    mCancelled = true;
                    mImageChooserDelegate.cancel();
                    Toast.makeText(DriverApp.getContext(),
                            R.string.cancelled_processing,
                            Toast.LENGTH_SHORT)
                            .show();
                });

        mImageChooserDelegate = new ImageChooserDelegate(new ContextHolder(this));
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        mWaitDialogDelegate.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result shows the wait dialog, but every result is still passed to the
        // chooser delegate, whose callback dismisses it.
        if (resultCode == Activity.RESULT_OK && mWaitDialogDelegate != null) {
            mWaitDialogDelegate.show();
        }

        mImageChooserDelegate.onActivityResult(requestCode, resultCode, data, image -> {
            if (mWaitDialogDelegate != null)
                mWaitDialogDelegate.dismiss();
            // After a cancel nothing happens; otherwise an empty path shows an error toast instead
            // of starting an upload.
            if (!mCancelled) {
                if (!TextUtils.isEmpty(image))
                    onUploadClicked(image);
                else
                    UiUtils.singleToast(R.string.err_photo);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This checks the helper's own state, not grantResults. On success the remembered click is
        // rerun, and this time it finds all permissions granted. For example, tapping Take photo
        // without permissions sets mAction to 1 and asks for them; once they are granted,
        // onTakePhotoClicked opens the camera and mAction goes back to -1. On denial, mAction
        // keeps its value.
        if (!mPermissionUtils.isAllGranted()) {
            Toast.makeText(getContext(), R.string.err_no_permissions, Toast.LENGTH_SHORT).show();
        } else {
            switch (mAction) {
                case ACTION_TAKE_PHOTO:
                    onTakePhotoClicked();
                    break;
                case ACTION_CHOOSE_PHOTO:
                    onChooseExistingClicked();
                    break;
            }
            mAction = -1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the button listeners set at bind time; a second unbind on the same object would
        // throw.
        mUnbinder.unbind();
    }

    @Override
    public boolean isFloatingFragment() {
        return true;
    }

    @OnClick(R.id.btn_choose_existing)
    void onChooseExistingClicked() {
        if (!mPermissionUtils.isAllGranted()) {
            mAction = ACTION_CHOOSE_PHOTO;
            mPermissionUtils.doRequest();
        } else {
            // Reset here so that a dialog cancelled in an earlier attempt does not suppress this
            // result.
            mCancelled = false;
            mImageChooserDelegate.selectPhoto(this);
        }
    }

    @OnClick(R.id.btn_take_photo)
    void onTakePhotoClicked() {
        if (!mPermissionUtils.isAllGranted()) {
            mAction = ACTION_TAKE_PHOTO;
            mPermissionUtils.doRequest();
        } else {
            mCancelled = false;
            // A failure to start the camera shows the same error toast as an empty image result.
            try {
                mImageChooserDelegate.takePhoto(this);
            } catch (Exception e) {
                UiUtils.singleToast(R.string.err_photo);
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.btn_cancel)
    void onCancelClicked() {
        // Closes the fragment without reporting a response to the nav manager, unlike a completed
        // upload.
        getNavManager().forceBack();
    }

    void onUploadClicked(String photo) {
        // This profile request is only built here and runs after the upload succeeds. A non-null
        // profile is stored in prefs, result RESPONSE_DONE is reported to the nav manager and the
        // fragment closes; a null response leaves it open.
        ProfileService profileService = new ProfileService(getActivity().getApplicationContext(), responseModel -> {
            if (responseModel != null) {
                DriverPrefs.instance().getProfileData().set(responseModel);
                getNavManager().onFragmentResponse(UpdatePhotoFragment.this, RESPONSE_DONE);
                getNavManager().forceBack();
            }
        }).getProfileData();

        // After the upload succeeds, refresh the profile on the UI thread
        IRequest uploadImageService = getUploadImageService(getFieldName(), photo, responseModel -> {
            UiUtils.post(profileService::doAsyncRequest);
        });

        if (uploadImageService != null) {
            // Both requests get the default error listener before the upload starts, because the
            // profile request is started later from the upload listener rather than through
            // doRequest here.
            addDefaultErrorListener(uploadImageService);
            addDefaultErrorListener(profileService);

            doRequest(uploadImageService, true);
        }
    }

    private IRequest getUploadImageService(String fieldName, String choosenPhoto, IResponseListener listener) {
        BaseService service;
        // "personal_photo" goes to ProfileImageService with only the image path; any other name
        // goes to ProfileUploadImageService, which also receives the field name. A null fieldName
        // makes this String switch throw NullPointerException.
        switch (fieldName) {
            case "personal_photo":
                service = new ProfileImageService(getContext(), listener).uploadImage(choosenPhoto);
                break;
            default:
                service = new ProfileUploadImageService(getContext(), listener).uploadImage(fieldName, choosenPhoto);
                break;
        }
        return service;
    }
}

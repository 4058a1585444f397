/*
 * Lists the fields of one profile section (personal info, car info or car photos), each with a
 * filled flag, and sends clicks to a photo viewer, photo uploader or field editor through
 * Launcher. The section is the mode name stored in the fragment arguments, and getMode reads it
 * again on every use, so rewriting that argument switches the section in place. Profile data is
 * read from DriverPrefs. On view creation it compares the profile's completeness with the state
 * recorded in onCreate: a profile that has just become complete shows a dialog built by
 * createFilledProfileDialog, while a filled current section with gaps elsewhere shows a link to
 * the first unfilled section.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.adapters.SettingAdapter;
import im.urban.driver.adapters.model.setting.SingletextSettingModel;
import im.urban.driver.fragments.Launcher;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.profile.ProfileUtils;
import im.urban.driver.preferences.DriverPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link ProfileInfoListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProfileInfoListFragment extends BaseNetworkFragment
        implements SettingAdapter.OnCLickListener<SingletextSettingModel>{

    public static final String TAG = ProfileInfoListFragment.class.getSimpleName();

    /**
     * Key for the Mode name in the arguments; newInstance writes it and onLlNextSettingsClick
     * overwrites it.
     */
    private static final String ARG_MODE = "mode";

    @BindView(R.id.rvSettings)
    RecyclerView mRvSettings;
    @BindView(R.id.llNextSettings)
    LinearLayout mLlNextSettings;
    @BindView(R.id.tvNextSettings)
    TextView mTvNextSettings;

    private Unbinder mUnbinder;

    private Launcher mLauncher;

    /**
     * Records whether the whole profile was complete when the fragment was created, and stays
     * false when DriverPrefs held no profile; onCreateView sets it to true once the completion
     * dialog has shown, so the dialog appears at most once per fragment instance.
     */
    private boolean mAllFieldsFilledEarlier = false;

    /**
     * Declaration order matters, because getUncheckedMode returns the first unfilled section in
     * this order.
     */
    public enum Mode{
        PROFILE_INFO,
        CAR_INFO,
        CAR_PHOTO
    }

    /**
     * The mode is stored by its enum name so getMode can restore it with valueOf; a null mode
     * throws NullPointerException at toString.
     */
    public static ProfileInfoListFragment newInstance(Mode mode) {
        ProfileInfoListFragment fragment = new ProfileInfoListFragment();
        Bundle args = new Bundle();

        args.putString(ARG_MODE, mode.toString());

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * valueOf throws NullPointerException when the key is absent and IllegalArgumentException for
     * a name that is not a Mode constant.
     */
    private Mode getMode() {
        return Mode.valueOf(getArguments().getString(ARG_MODE));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A snapshot taken once per fragment, before any editor opened from here changes the saved
        // profile, so onCreateView can spot the change from incomplete to complete.
        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();
        if (profile != null) {
            mAllFieldsFilledEarlier = ProfileUtils.allDataIsPresent(profile);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile_info_list, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        mLauncher = new Launcher(getNavManager());

        initRv();

        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();

        // Example for car info mode when the profile had gaps at onCreate: if every field is now
        // present, the dialog shows and the flag flips; if only the car info section is complete,
        // the link to the next gap is shown; otherwise, or if the profile was complete from the
        // start, the link is hidden.
        if (!mAllFieldsFilledEarlier && ProfileUtils.allDataIsPresent(profile)) {
            Dialogs.createFilledProfileDialog(getContext(), profile).show();
            mAllFieldsFilledEarlier = true;
        } else {
            if (!mAllFieldsFilledEarlier && checkFieldForCurrMode(getMode(), profile)) {
                // Only the label is set here; when no section is unfilled the label keeps its
                // layout text.
                initLlNextSettings();
                mLlNextSettings.setVisibility(View.VISIBLE);
            } else {
                mLlNextSettings.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Names the first unfilled section in the link text and changes nothing when every section is
     * filled.
     */
    private void initLlNextSettings() {
        Mode targetMode = getUncheckedMode();

        if (targetMode != null) {
            int stringRes;

            switch (targetMode) {
                case PROFILE_INFO:
                    stringRes = R.string.fragment_profile_info_list_switch_to_profile_info;
                    break;
                case CAR_INFO:
                    stringRes = R.string.fragment_profile_info_list_switch_to_car_info;
                    break;
                case CAR_PHOTO:
                    stringRes = R.string.fragment_profile_info_list_switch_to_car_photo;
                    break;

                default:
                    // Reached only for a Mode constant that has no case in this switch.
                    throw new RuntimeException("Unknown mode. Use mode from " +
                            "ProfileInfoListFragment.Mode");
            }

            mTvNextSettings.setText(stringRes);
        }

    }

    /**
     * Walks Mode.values() in declaration order and returns the first mode whose section check
     * fails, or null when all pass. Example: personal info filled, car info and photos missing
     * gives CAR_INFO. When the link is shown, the current section has passed its check, so the
     * result is never the current mode.
     */
    @Nullable
    private Mode getUncheckedMode() {
        Mode retVal = null;

        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();

        for (Mode mode: Mode.values()) {
            if (checkFieldForCurrMode(mode, profile) == false) {
                retVal = mode;
                break;
            }
        }

        return retVal;
    }

    /**
     * Rewrites the mode argument to the first unfilled section and rebuilds the list, so the same
     * fragment now shows that section and a recreated view reopens in it. The link is then hidden
     * and is only reconsidered when the view is created again. Nothing happens when every section
     * is filled.
     */
    @OnClick(R.id.llNextSettings)
    void onLlNextSettingsClick() {
        Mode targetMode = getUncheckedMode();

        if (targetMode != null) {
            switch (targetMode) {
                case PROFILE_INFO:
                    getArguments().putString(ARG_MODE, Mode.PROFILE_INFO.toString());
                    break;
                case CAR_INFO:
                    getArguments().putString(ARG_MODE, Mode.CAR_INFO.toString());
                    break;
                case CAR_PHOTO:
                    getArguments().putString(ARG_MODE, Mode.CAR_PHOTO.toString());
                    break;

                default:
                    throw new RuntimeException("Unknown mode. Use mode from " +
                            "ProfileInfoListFragment.Mode");
            }

            mLlNextSettings.setVisibility(View.GONE);

            initRv();
        }
    }

    /**
     * Maps each mode to the ProfileUtils presence check for its section.
     */
    private boolean checkFieldForCurrMode(Mode mode, ProfileResponseModel profile) {
        boolean isPresent;
        switch (mode) {
            case PROFILE_INFO:
                isPresent = ProfileUtils.personalInfoIsPresent(profile);
                break;
            case CAR_INFO:
                isPresent = ProfileUtils.carInfoIsPresent(profile);
                break;
            case CAR_PHOTO:
                isPresent = ProfileUtils.carPhotoIsPresent(profile);
                break;

            default:
                throw new RuntimeException("Unknown mode. Use mode from " +
                        "ProfileInfoListFragment.Mode");
        }

        return isPresent;
    }

    /**
     * Builds a new adapter from the current mode and the saved profile on every call, so the
     * filled flags match DriverPrefs at that moment; it runs on view creation and after a mode
     * switch.
     */
    private void initRv() {
        List<SingletextSettingModel> settingsList = null;
        switch (getMode()) {
            case PROFILE_INFO:
                settingsList = profileInfoList();
                break;
            case CAR_INFO:
                settingsList = carInfoList();
                break;
            case CAR_PHOTO:
                settingsList = carPhotoList();
                break;
        }

        if (settingsList != null) {
            SettingAdapter<SingletextSettingModel> adapter =
                    new SettingAdapter<>(settingsList, SettingAdapter.VIEW_TYPE_SINGLE_TEXT);
            adapter.setOnCLickListener(this);
            mRvSettings.setAdapter(adapter);
        }
    }

    /**
     * Each row's id is its title resource id, which profileInfoOnClick matches, and its field name
     * is the key handed to the photo screens; the flag is true when the stored value is non-empty.
     * A saved profile is required here, since profile is dereferenced directly.
     */
    private List<SingletextSettingModel> profileInfoList() {
        List<SingletextSettingModel> settingsList = new ArrayList<>();

        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();

        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_personal_photo,
                getActivity().getString(R.string.fragment_profile_info_edit_personal_photo),
                "personal_photo",
                !TextUtils.isEmpty(profile.getPersonalPhoto())));

        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_license_driver_license,
                getActivity().getString(R.string.fragment_profile_info_edit_license_driver_license),
                "driving_license_photo",
                !TextUtils.isEmpty(profile.getDrivingLicensePhoto())));

        return settingsList;
    }

    private List<SingletextSettingModel> carInfoList() {
        List<SingletextSettingModel> settingsList = new ArrayList<>();

        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();

        // Text rows also carry the current value for display, while the photo rows further down
        // pass only the filled flag.
        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_brand,
                getActivity().getString(R.string.fragment_profile_info_edit_brand),
                "brand",
                profile.getBrand(),
                !TextUtils.isEmpty(profile.getBrand())));

        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_model,
                getActivity().getString(R.string.fragment_profile_info_edit_model),
                "model",
                profile.getModel(),
                !TextUtils.isEmpty(profile.getModel())));

        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_release_year,
                getActivity().getString(R.string.fragment_profile_info_edit_release_year),
                "release_year",
                profile.getReleaseYear(),
                !TextUtils.isEmpty(profile.getReleaseYear())));

        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_car_number,
                getActivity().getString(R.string.fragment_profile_info_edit_car_number),
                "car_number",
                profile.getCarNumber(),
                !TextUtils.isEmpty(profile.getCarNumber())));

        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_car_color,
                getActivity().getString(R.string.fragment_profile_info_edit_car_color),
                "car_color",
                profile.getCarColor(),
                !TextUtils.isEmpty(profile.getCarColor())));

        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_tech_passport_photo1,
                getActivity().getString(R.string.fragment_profile_info_edit_tech_passport_photo1),
                "tech_passport_photo1",
                !TextUtils.isEmpty(profile.getTechPassportPhoto1())));
        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_tech_passport_photo2,
                getActivity().getString(R.string.fragment_profile_info_edit_tech_passport_photo2),
                "tech_passport_photo2",
                !TextUtils.isEmpty(profile.getTechPassportPhoto2())));
        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_insurance_photo,
                getActivity().getString(R.string.fragment_profile_info_edit_insurance_photo),
                "insurance_photo",
                !TextUtils.isEmpty(profile.getInsurancePhoto())));



        return settingsList;
    }

    /**
     * Every row is a photo field, which is why carPhotoOnClick sends each click to updatePhoto.
     */
    private List<SingletextSettingModel> carPhotoList() {
        List<SingletextSettingModel> settingsList = new ArrayList<>();

        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();

        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_car_photo_forward,
                getActivity().getString(R.string.fragment_profile_info_edit_car_photo_forward),
                "car_photo_forward",
                !TextUtils.isEmpty(profile.getCarPhotoForward())));
        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_car_photo_left,
                getActivity().getString(R.string.fragment_profile_info_edit_car_photo_left),
                "car_photo_left",
                !TextUtils.isEmpty(profile.getCarPhotoLeft())));
        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_car_photo_right,
                getActivity().getString(R.string.fragment_profile_info_edit_car_photo_right),
                "car_photo_right",
                !TextUtils.isEmpty(profile.getCarPhotoRight())));
        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_car_photo_front_seat,
                getActivity().getString(R.string.fragment_profile_info_edit_car_photo_front_seat),
                "car_photo_front_seat",
                !TextUtils.isEmpty(profile.getCarPhotoFrontSeat())));
        settingsList.add(new SingletextSettingModel(R.string.fragment_profile_info_edit_car_photo_back_seat,
                getActivity().getString(R.string.fragment_profile_info_edit_car_photo_back_seat),
                "car_photo_back_seat",
                !TextUtils.isEmpty(profile.getCarPhotoBackSeat())));



        return settingsList;
    }

    /**
     * Dispatches on the current mode, so after onLlNextSettingsClick the handler for the new
     * section takes the clicks.
     */
    @Override
    public void onItemClick(SingletextSettingModel model) {
        switch (getMode()) {
            case PROFILE_INFO:
                profileInfoOnClick(model);
                break;
            case CAR_INFO:
                carInfoOnClick(model);
                break;
            case CAR_PHOTO:
                carPhotoOnClick(model);
                break;
        }
    }

    /**
     * Photo fields go to updatePhoto under the profile info title, and the license number opens a
     * text field editor; ids without a case are ignored.
     */
    private void profileInfoOnClick(SingletextSettingModel model) {
        switch (model.getId()) {
            case R.string.fragment_profile_info_edit_personal_photo:
            case R.string.fragment_profile_info_edit_license_driver_license:
            case R.string.fragment_profile_info_edit_license:
            case R.string.fragment_profile_info_edit_license_pe_number:
            case R.string.fragment_profile_info_edit_passport_first_page:
            case R.string.fragment_profile_info_edit_passport_registration_page:
            case R.string.fragment_profile_info_edit_reference_about_criminal:
                updatePhoto(getString(R.string.profile_info), model.getFieldName());
                break;
            case R.string.fragment_profile_info_edit_license_number:
                mLauncher.launchUpdateFieldFragment(getString(R.string.profile_info), model.getFieldName());
                break;
        }
    }

    /**
     * Opens the uploader, with this fragment passed along, when the saved profile has no image URL
     * for the field, and otherwise opens the viewer with the given title. Example: tapping
     * insurance_photo with an empty URL opens the upload screen.
     */
    private void updatePhoto(String title, String fieldName) {
        ProfileResponseModel profile = DriverPrefs.instance().getProfileData().get();

        String imageUrl = ProfileUtils.getImageUrl(profile, fieldName);

        if (TextUtils.isEmpty(imageUrl)) {
            mLauncher.launchUpdateProfilePhotoFragment(fieldName, this);
        } else {
            mLauncher.launchProfilePhotoFragment(title, fieldName);
        }
    }

    /**
     * Brand, model and colour open the car info editor, car number and release year open a plain
     * field editor, and the three document photos go through updatePhoto.
     */
    private void carInfoOnClick(SingletextSettingModel model) {
        switch (model.getId()) {
            case R.string.fragment_profile_info_edit_tech_passport_photo1:
            case R.string.fragment_profile_info_edit_tech_passport_photo2:
            case R.string.fragment_profile_info_edit_insurance_photo:
                updatePhoto(getString(R.string.profile_info), model.getFieldName());
                break;

            case R.string.fragment_profile_info_edit_brand:
            case R.string.fragment_profile_info_edit_model:
            case R.string.fragment_profile_info_edit_car_color:
                mLauncher.launchUpdateCarInfoFragment(model.getFieldName());
                break;

            case R.string.fragment_profile_info_edit_car_number:
            case R.string.fragment_profile_info_edit_release_year:
                mLauncher.launchUpdateFieldFragment(model.getFieldName());
                break;

        }
    }

    /**
     * Every car photo row is a photo field, so no per-id switch is needed.
     */
    private void carPhotoOnClick(SingletextSettingModel model) {
        updatePhoto(getString(R.string.profile_info), model.getFieldName());
    }
}

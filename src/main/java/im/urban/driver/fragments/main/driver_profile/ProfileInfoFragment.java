/*
 * Shows the driver profile menu as four multi-line rows (personal info, car info, car photos, bank
 * card) whose clicks open the matching screen through Launcher. On the first view creation it
 * requests the profile, stores the response in DriverPrefs and, if data is missing, warns the
 * driver in a dialog that quotes the minimum car release year. Each row's id is the string
 * resource id of its title, so onItemClick switches on the same constants that initRv uses. Views
 * are bound in onCreateView and released in onDestroyView.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import im.urban.driver.Dialogs;
import im.urban.driver.R;
import im.urban.driver.adapters.SettingAdapter;
import im.urban.driver.adapters.model.setting.MultitextSettingModel;
import im.urban.driver.fragments.Launcher;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.profile.ProfileService;
import im.urban.driver.network.simple.profile.ProfileUtils;
import im.urban.driver.preferences.DriverPrefs;

import java.util.ArrayList;
import java.util.List;

public class ProfileInfoFragment extends BaseNetworkFragment
        implements SettingAdapter.OnCLickListener<MultitextSettingModel> {

    public static final String TAG = ProfileInfoFragment.class.getSimpleName();

    @BindView(R.id.rvSettingMultitext)
    RecyclerView mRvSettingMultitext;

    private Unbinder mUnbinder;

    private Launcher mLauncher;

    /**
     * Set inside the response callback, so the request is sent only until one response has
     * arrived; being a fragment field, it outlives view destruction and stops later onCreateView
     * calls from asking again.
     */
    boolean mProfileIsUpdated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile_info, container, false);
        // Binding has to happen before initRv, which sets the adapter on the bound RecyclerView
        // field.
        mUnbinder = ButterKnife.bind(this, rootView);

        if (!mProfileIsUpdated) {
            // The fresh profile is saved before it is checked, so screens opened afterwards read
            // the same data from DriverPrefs.
            ProfileService service = new ProfileService(getActivity(), response -> {
                DriverPrefs.instance().getProfileData().set(response);
                checkProfile(response);
                mProfileIsUpdated = true;
            }).getProfileData();
            doRequest(service, false);
        }

        // onItemClick uses this launcher, and it is rebuilt on every view creation from the
        // current navigation manager.
        mLauncher = new Launcher(getNavManager());

        initRv();

        return rootView;
    }

    /**
     * Warns only when ProfileUtils reports missing data and the fragment still has a context,
     * since the network response can arrive after it has been detached; the message is formatted
     * with the min_car_release_year integer resource.
     */
    private void checkProfile(ProfileResponseModel profile) {
        if (!ProfileUtils.allDataIsPresent(profile)) {
            if (getContext() != null) {
                int carYearRelease = getContext().getResources().getInteger(R.integer.min_car_release_year);

                AlertDialog dialog = Dialogs.createDialogSimple(getContext(),
                        getString(R.string.driver_profile_warning, carYearRelease), Gravity.LEFT);
                Dialogs.setDialogWidth(95, dialog);
                dialog.show();
            }
        }
    }

    /**
     * Row ids are title string resource ids that onItemClick matches later; the car info subtitle
     * is formatted with the same min_car_release_year resource used by the warning dialog.
     */
    private void initRv() {
        List<MultitextSettingModel> itemList = new ArrayList<>();

        itemList.add(new MultitextSettingModel(R.string.driver_personal_info,
                getActivity().getString(R.string.driver_personal_info),
                getActivity().getString(R.string.driver_personal_info_secondary)));

        itemList.add(new MultitextSettingModel(R.string.driver_car_info,
                getActivity().getString(R.string.driver_car_info),
                getActivity().getString(R.string.driver_car_info_secondary_with_year,
                        getContext().getResources().getInteger(R.integer.min_car_release_year))));

        itemList.add(new MultitextSettingModel(R.string.driver_car_photo,
                getActivity().getString(R.string.driver_car_photo),
                getActivity().getString(R.string.driver_car_info_secondary)));

        itemList.add(new MultitextSettingModel(R.string.driver_bank_card,
                getActivity().getString(R.string.driver_bank_card),
                getActivity().getString(R.string.driver_bank_card_secondary)));

        SettingAdapter<MultitextSettingModel> adapter = new SettingAdapter<>(itemList, SettingAdapter.VIEW_TYPE_MULTI_TEXT);
        adapter.setOnCLickListener(this);
        mRvSettingMultitext.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the RecyclerView field; it pairs with the single bind in onCreateView,
        // because a second unbind would throw.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(MultitextSettingModel model) {
        // The three profile rows pass the matching ProfileInfoListFragment.Mode to the edit
        // launcher, and the bank card row opens the payment screen; an id with no case does
        // nothing.
        switch (model.getId()) {

            case R.string.driver_personal_info:
                mLauncher.launchProfileEditFragment(ProfileInfoListFragment.Mode.PROFILE_INFO);
                break;

            case R.string.driver_car_info:
                mLauncher.launchProfileEditFragment(ProfileInfoListFragment.Mode.CAR_INFO);
                break;

            case R.string.driver_car_photo:
                mLauncher.launchProfileEditFragment(ProfileInfoListFragment.Mode.CAR_PHOTO);
                break;

            case R.string.driver_bank_card:
                mLauncher.launchPaymentFragment();
                break;

        }
    }
}

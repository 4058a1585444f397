/*
 * Lets the driver view and change the trip destination held in DriverPrefs' TrackInfo. In
 * onCreateView the label and mDestLocation are filled from the stored destination. While resumed
 * they follow changes to it through mAddressListener, and they are overwritten by the result of
 * the AddressAutocompleteDialog opened from the container. Pressing OK writes a valid selection
 * back into TrackInfo, saves it and reports RESPONSE_OK. With nothing selected, OK reports
 * RESPONSE_OK without saving. A null mDestLocation means no destination is chosen.
 */
package im.urban.driver.fragments.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.model.LatLng;

import im.urban.driver.R;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.async.AddressByLocationTask;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.fragments.dialogs.address.AddressAutocompleteDialog;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.HellUtils.Address;
import im.urban.driver.utils.functional.IConsumer;
import im.urban.driver.utils.functional.ObservableField;
import im.urban.driver.utils.ui.UiUtils;

public class AddDestinationAddressFragment extends BaseNetworkFragment {

    public static final String TAG = AddDestinationAddressFragment.class.getSimpleName();
    /**
     * Tags the dialog opened from onClick, so onFragmentResponse accepts results only from that
     * request.
     */
    public static final int DEST_CODE = 394;

    @BindView(R.id.dest_container)
    ViewGroup mAddressContainer;

    @BindView(R.id.txt_address)
    TextView mTxtAddress;

    private TrackInfo mTrackInfo;
    private LatLng mDestLocation;

    private Unbinder mUnbinder;
    private AddressByLocationTask mAddressByLocationTask;

    // Shows the stored destination on the UI thread once it is valid
    private IConsumer<Address> mAddressListener = address -> UiUtils.post(() -> {
        // An invalid stored address leaves the label and mDestLocation as they were, keeping any
        // earlier selection.
        if (address.isAllValid()) {
            mTxtAddress.setText(address.getAddress());
            mDestLocation = new LatLng(address.getLat(), address.getLon());
        }
    });


    public static AddDestinationAddressFragment newInstance() {
        Bundle args = new Bundle();
        AddDestinationAddressFragment fragment = new AddDestinationAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_destination, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
        // Without a stored destination, the label shows the prompt and mDestLocation is null,
        // which later makes onOk respond without saving.
        if (trackInfo.hasDestination()) {
            mTxtAddress.setText(trackInfo.getDestinationAddress().get().getAddress());
            mDestLocation = new LatLng(trackInfo.getDestinationAddress().get().getLat(), trackInfo.getDestinationAddress().get().getLon());
        } else {
            mTxtAddress.setText(getString(R.string.add_destination));
            mDestLocation = null;
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ObservableField<Address> addr = DriverPrefs.instance().getTrackInfo().getDestinationAddress();
        // The listener is added first and then fed the current value at once, so changes made
        // while paused are picked up; onPause removes it.
        addr.addListener(mAddressListener);
        mAddressListener.onConsume(addr.get());
    }

    @Override
    public void onPause() {
        super.onPause();

        DriverPrefs.instance().getTrackInfo().getDestinationAddress().removeListener(mAddressListener);

        // Cancels a pending lookup and clears the reference so it cannot run after the fragment
        // leaves the foreground.
        if (mAddressByLocationTask != null) {
            mAddressByLocationTask.cancel(true);
            mAddressByLocationTask = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @OnClick(R.id.dest_container)
    void onClick() {
        AddressAutocompleteDialog dest = AddressAutocompleteDialog.newInstance(new AddressAutocompleteDialog.Settings()
                .setTitle(getString(R.string.add_destination)), DEST_CODE);
        // This fragment is passed as the target so the dialog's result arrives in
        // onFragmentResponse.
        getNavManager().launchFragment(dest, this, NavOptions.DEFAULT);
    }

    @Override
    public boolean onFragmentResponse(INavFragment fragment, int responseCode) {
        // The cast assumes any fragment sending RESPONSE_OK here is an AddressAutocompleteDialog.
        if (responseCode == RESPONSE_OK) {
            AddressAutocompleteDialog dialog = (AddressAutocompleteDialog) fragment;
            // Results carrying another code are ignored, leaving the label and location unchanged.
            if (dialog.getCode() == DEST_CODE) {
                mTxtAddress.setText(dialog.getResultAddress());
                mDestLocation = dialog.getResultLocation();
            }
        }

        // Returns false even after taking a result, whatever the response code.
        return false;
    }

    @OnClick(R.id.btn_ok)
    void onOk() {
        if (mDestLocation == null) {
            getNavManager().onFragmentResponse(this, RESPONSE_OK);
        } else {
            // The label text becomes the stored address, paired with the chosen coordinates.
            Address destAddress = new Address(mTxtAddress.getText().toString(), mDestLocation.latitude, mDestLocation.longitude);

            // An invalid address shows a toast and keeps the screen open without responding.
            if (destAddress.isAllValid()) {
                TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();

                if (trackInfo != null) {
                    trackInfo.getDestinationAddress().set(destAddress);
                    // The TrackInfo is changed in place and then saved, so the observed field and
                    // the persisted copy agree.
                    DriverPrefs.instance().saveTrackInfo(trackInfo);
                }
                // Responds OK after a valid address even when trackInfo was null and nothing was
                // saved.
                getNavManager().onFragmentResponse(this, RESPONSE_OK);
            } else {
                Toast.makeText(getContext(), R.string.no_address, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

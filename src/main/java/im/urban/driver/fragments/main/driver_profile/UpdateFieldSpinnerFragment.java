/*
 * Shows a spinner for editing one car-related profile field (brand, model or car color) and saves
 * the chosen item. The field name comes from the fragment arguments. When the view is created, the
 * cached profile decides which list to request, and the response listener fills the spinner with
 * the stored value preselected. On RESPONSE_DONE the selected item is sent as a field update. Its
 * success refetches the profile, caches it in DriverPrefs and navigates back.
 */
package im.urban.driver.fragments.main.driver_profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import im.urban.driver.R;
import im.urban.driver.adapters.CarInfoSpinnerAdapter;
import im.urban.driver.adapters.base.IItem;
import im.urban.driver.fragments.base.BaseNetworkFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.network.base.IRequest;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.network.simple.car_info.CarInfoService;
import im.urban.driver.network.simple.colors_get.ColorsService;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.profile.ProfileService;
import im.urban.driver.network.simple.profile_update_field.ProfileUpdateFieldService;
import im.urban.driver.preferences.DriverPrefs;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UpdateFieldSpinnerFragment extends BaseNetworkFragment {
	private static final String ARG_FIELD_NAME = "field_name";

	@BindView(R.id.sValue) Spinner mSValue;

	private Unbinder mUnbinder;

	/**
	 * A list loads only for the names "brand", "model" and "car_color"; any other name leaves the
	 * spinner unfilled.
	 */
	public static UpdateFieldSpinnerFragment newInstance(final String fieldName) {
		UpdateFieldSpinnerFragment fragment = new UpdateFieldSpinnerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_FIELD_NAME, fieldName);
		fragment.setArguments(args);
		return fragment;
	}

	private String getFieldName() {
		return getArguments().getString(ARG_FIELD_NAME);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_update_field_spinner, container, false);
		mUnbinder = ButterKnife.bind(this, rootView);

		initSpinner();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears mSValue so the destroyed view is not kept. The unbinder throws if it has already
		// been cleared.
		mUnbinder.unbind();
	}

	private void initSpinner() {
		IRequest request = null;
		// The cached profile supplies both the brand needed for model lookup and the current value
		// used to preselect an item.
		ProfileResponseModel data = DriverPrefs.instance().getProfileData().get();
		switch (getFieldName()) {
			case "brand":
				request = createCarInfoService(data.getBrand()).getBrands();
				break;
			case "model":
				if (!TextUtils.isEmpty(data.getBrand())) {
					// Models are listed per brand, so with no stored brand no request is sent and
					// the spinner stays empty. The stored model is the value that gets
					// preselected.
					request = createCarInfoService(data.getModel()).getModelsByBrand(data.getBrand());
				} else {
					Toast.makeText(getContext(), R.string.toas_enter_car_brand, Toast.LENGTH_LONG)
							.show();
				}
				break;
			case "car_color":
				request = createColorService(data.getCarColor()).getColors();
				break;
		}

		if (request != null) {
			doRequest(request);
		}
	}

	private CarInfoService createCarInfoService(final String currValue) {
		return new CarInfoService(getContext(), createResponseListener(currValue));
	}

	private ColorsService createColorService(final String currValue) {
		return new ColorsService(getContext(), createResponseListener(currValue));
	}

	/**
	 * Generic, so the same listener works for car info and color lists. The adapter matches
	 * currValue against the served items to find the initial position.
	 */
	private <T extends IItem> IResponseListener<List<T>> createResponseListener(final String currValue) {
		return response -> {
			CarInfoSpinnerAdapter adapter = new CarInfoSpinnerAdapter(response);
			int pos = adapter.getItemPosition(currValue);

			mSValue.setAdapter(adapter);
			// A position of -1 means the stored value is not among the served items, so the first
			// item is shown instead. For example, a brand missing from the list gives pos -1 and
			// selection 0.
			mSValue.setSelection(pos == -1 ? 0 : pos);
		};
	}

	@Override
	public boolean onFragmentResponse(final INavFragment fragment,
	                                  final int navCode) {
		boolean handled = true;
		switch (navCode) {
			case RESPONSE_DONE: {
				ProfileUpdateFieldService request =
						new ProfileUpdateFieldService(getContext(), response -> refreshProfile());
				String fieldName = getFieldName();
				IItem item = (IItem) mSValue.getSelectedItem();
				// Nothing to save while the list is empty (no brand stored, or none served).
				if (item == null) break;

				Map<String, Object> params;
				switch (fieldName) {
					case "car_color":
						params = new TreeMap<>();
						// Colors are saved with both the name under the field key and the item id
						// under color_id.
						params.put(fieldName, item.getName());
						params.put("color_id", item.getId());

						request.updateField(params);
						break;
					case "model":
					case "brand":
						request.updateField(fieldName, item.getName());
						break;
					default:
						break;
				}

				// Sends the update with the default error listener; its success callback starts
				// refreshProfile.
				doRequest(request);
				break;
			}
			default:
				// Other navigation codes are reported as unhandled so the caller can process them.
				handled = false;
				break;
		}
		return handled;
	}

	private void refreshProfile() {
		// The fresh profile replaces the cached copy before going back, so later reads see the
		// updated field.
		IRequest request = new ProfileService(getContext(), response -> {
			DriverPrefs.instance().getProfileData().set(response);
			getNavManager().forceBack();
		}).getProfileData();

		doRequest(request);
	}

	private void doRequest(final IRequest request) {
		// Attaches the default error listener, then passes the request to the two-argument
		// doRequest with true.
		addDefaultErrorListener(request);
		doRequest(request, true);
	}
}

/*
 * Shows a dialog where the user types an address and picks either a saved bookmark or a Google
 * Places autocomplete prediction. It then reports the chosen address and coordinates back through
 * the navigation manager. Callers build a Settings, pass it to newInstance, and read
 * getResultAddress, getResultLocation and getCode once RESPONSE_OK arrives. Typing restarts a
 * debounce timer whose finish, like the Enter key, calls searchLocations; its callback sorts the
 * predictions and hands them to updateList, and a clicked row goes to publishResults. The pending
 * request fields are shared by these callbacks and onPause, which cancels them.
 */
package im.urban.driver.fragments.dialogs.address;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import im.urban.driver.R;
import im.urban.driver.activities.IGoogleApiClientHolder;
import im.urban.driver.fragments.base.BaseDialogFragment;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.utils.HellUtils;
import im.urban.driver.utils.delegates.WaitDialogDelegate;
import im.urban.driver.utils.map.SphericalUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AddressAutocompleteDialog extends BaseDialogFragment {
    public static final String TAG = AddressAutocompleteDialog.class.getSimpleName();
    /**
     * Seconds each Places request may run before its callbacks are given a failure status instead
     * of a result.
     */
    public static final long TIMEOUT = 10;

    /**
     * Milliseconds of quiet typing before a search starts. It is also the timer's tick interval,
     * so onTick has nothing to do.
     */
    private static final long REQUEST_DELAY = 1500;
    public static final String ARG_DATA = "data";
    public static final String ARG_CODE = "code";
    /**
     * Distance passed to computeOffset for each corner of the search bias box built in
     * searchLocations.
     */
    private static final double MAX_DISTANCE = 200000.0;
    /**
     * Plain style passed when reading prediction text, so matched parts carry no bold span. The
     * text is turned into a String anyway.
     */
    private static final CharacterStyle DEF_STYLE = new StyleSpan(Typeface.NORMAL);

    @BindView(R.id.lst_results)
    ListView mListResults;

    @BindView(R.id.edt_search)
    EditText mEdtSearch;

    @BindView(R.id.txt_empty)
    TextView mTxtEmpty;

    @BindView(R.id.search_icon)
    ImageView mImgSearchIcon;

    @BindView(R.id.txt_title)
    TextView mTxtTitle;

    @BindView(R.id.circle_stub)
    ImageView mCircle;

    @BindView(R.id.txt_cancel)
    TextView mTxtCancel;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @OnClick(R.id.txt_cancel)
    void onCancelClick() {
        dismiss();
    }

    private Adapter mAdapter;
    private Data mData;
    private GoogleApiClient mClient;

    private PendingResult<AutocompletePredictionBuffer> mPendingAutocompleteResults;
    private PendingResult<PlaceBuffer> mPendingPlaceResult;
    private WaitDialogDelegate mWaitDialogDelegate;

    /**
     * Text of the last search that succeeded. It starts empty so the first non-empty text always
     * triggers a search.
     */
    private String mLastText = "";
    /**
     * Set by publishResults just before RESPONSE_OK is sent, and null until a row is chosen.
     */
    private String mResultAddress;
    private LatLng mResultLocation;

    /**
     * Debounce timer: afterTextChanged cancels and restarts it, so onFinish fires only
     * REQUEST_DELAY ms after the last edit. For example, keystrokes at 0, 500 and 900 ms lead to
     * one search at 2400 ms.
     */
    private CountDownTimer mRequestTimer = new CountDownTimer(REQUEST_DELAY, REQUEST_DELAY) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            String searchText = mEdtSearch.getText().toString();

            // Empty text, or text equal to mLastText, resets the list to bookmarks only instead of
            // searching again.
            if (!TextUtils.isEmpty(searchText) && !mLastText.equals(searchText)) {
                searchLocations(searchText);
            } else {
                updateList(null, true);
            }
        }
    };

    public String getResultAddress() {
        return mResultAddress;
    }

    public LatLng getResultLocation() {
        return mResultLocation;
    }

    /**
     * Stores the settings' Data and the request code in the arguments, so both survive fragment
     * recreation and are read back by data() and getCode().
     */
    public static AddressAutocompleteDialog newInstance(Settings settings, int rqCode) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, settings.getData());
        args.putInt(ARG_CODE, rqCode);

        AddressAutocompleteDialog fragment = new AddressAutocompleteDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Without the holder interface mClient stays null; the problem is only logged, not thrown.
        if (activity instanceof IGoogleApiClientHolder) {
            mClient = ((IGoogleApiClientHolder) activity).getGoogleClient();
        } else {
            Log.e(TAG, "Parent activity must implement the " +
                    IGoogleApiClientHolder.class.getSimpleName() + " interface");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This delegate shows the wait dialog during place lookups, and its onResume and onPause
        // are forwarded from this fragment's lifecycle.
        mWaitDialogDelegate = new WaitDialogDelegate("wait" + TAG, getContext());
        mWaitDialogDelegate.onCreate(savedInstanceState, null);

        Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.setTitle(data().title);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        View root = View.inflate(getContext(), R.layout.dialog_address_autocomplete, null);
        dialog.setContentView(root);

        ButterKnife.bind(this, root);

        // Saved text is restored before the TextWatcher is attached, so restoring it neither
        // starts the debounce timer nor a search.
        mEdtSearch.setText(data().enteredText);
        mEdtSearch.setHint(getString(R.string.type_address));
        mTxtTitle.setText(data().title);

        // Icon 0 means Settings set no icon, so the circle view is shown in its place.
        if (data().icon == 0) {
            mImgSearchIcon.setVisibility(View.GONE);
            mCircle.setVisibility(View.VISIBLE);
        } else {
            mImgSearchIcon.setVisibility(View.VISIBLE);
            mCircle.setVisibility(View.GONE);
            mImgSearchIcon.setImageResource(data().icon);
        }

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                mRequestTimer.cancel();
                mRequestTimer.start();
            }
        });

        mEdtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int code, KeyEvent event) {
                // Enter searches at once and cancels the pending debounce. The key is consumed
                // even when the text is empty, while other keys and key-up events pass through.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (code == KeyEvent.KEYCODE_ENTER)) {
                    String searchText = mEdtSearch.getText().toString();

                    if (!TextUtils.isEmpty(searchText)) {
                        searchLocations(searchText);
                        mRequestTimer.cancel();
                    }

                    return true;
                }

                return false;
            }
        });

        mListResults.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The dialog opens with bookmarks only and the empty-results text visible.
        updateList(null, true);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the current text into Data and puts Data back in the arguments, so a recreated
        // dialog reads it through data() and restores it in onCreateDialog.
        data().enteredText = mEdtSearch.getText().toString();
        getArguments().putSerializable(ARG_DATA, data());
    }

    @Override
    public void onResume() {
        super.onResume();
        mWaitDialogDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the timer and both pending Places requests, so none of their callbacks runs on
        // this paused dialog.
        mRequestTimer.cancel();

        if (mPendingAutocompleteResults != null) {
            mPendingAutocompleteResults.cancel();
            mProgressBar.setVisibility(View.GONE);
            mPendingAutocompleteResults = null;
        }

        if (mPendingPlaceResult != null) {
            mPendingPlaceResult.cancel();
            mPendingPlaceResult = null;
        }

        mWaitDialogDelegate.onPause();
    }

    public int getCode() {
        // Returns the request code given to newInstance, or 0 if the arguments lack it.
        return getArguments().getInt(ARG_CODE, 0);
    }

    /**
     * Rebuilds the list with a new Adapter on every call. With includeBookmarks true it shows all
     * bookmarks first, then results in their given order; with results null it shows bookmarks
     * alone.
     */
    private void updateList(@Nullable List<SearchListItem> results, boolean includeBookmarks) {
        List<SearchListItem> resultList = new LinkedList<>();

        if (includeBookmarks) {
            for (Bookmark bookmark : data().bookmarks) {
                resultList.add(bookmark);
            }

            if (results != null) {
                resultList.addAll(results);
            }
        } else {
            if (results != null) {
                resultList.addAll(results);
            }
        }

        mAdapter = new Adapter(this, resultList);
        mListResults.setAdapter(mAdapter);
        mListResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchListItem result = mAdapter.getItem(position);
                publishResults(result);
            }
        });

        // Visibility of the empty text depends on results alone, so it stays visible above a list
        // holding only bookmarks.
        if (results == null || results.size() == 0) {
            mTxtEmpty.setVisibility(View.VISIBLE);
        } else {
            mTxtEmpty.setVisibility(View.INVISIBLE);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads Data from the arguments once and caches it. Changes made to this object are what
     * onSaveInstanceState writes back.
     */
    private Data data() {
        if (mData == null) {
            mData = (Data) getArguments().getSerializable(ARG_DATA);
        }
        return mData;
    }

    /**
     * A row whose lat is not NO_LOCATION, such as a bookmark, is returned at once with its
     * secondaryText as the address. Any other row is looked up by placeId, and its address becomes
     * address_format filled with the primary and secondary text. Results are always set before
     * onFragmentResponse, so the listener can read them.
     */
    private void publishResults(SearchListItem result) {
        if (SearchListItem.NO_LOCATION != result.lat) {
            mResultAddress = result.secondaryText;
            mResultLocation = new LatLng(result.lat, result.lon);

            getNavManager().onFragmentResponse(this, BaseFragment.RESPONSE_OK);

            dismiss();
        } else {
            mWaitDialogDelegate.show();

            mPendingPlaceResult = Places.GeoDataApi.getPlaceById(mClient, result.placeId);
            mPendingPlaceResult.setResultCallback(new ResultCallbacks<PlaceBuffer>() {
                @Override
                public void onSuccess(@NonNull PlaceBuffer places) {
                    // Only the first place in the buffer is used, and the buffer is released after
                    // the response is sent.
                    Place place = places.get(0);

                    mPendingPlaceResult = null;
                    mResultAddress = getString(R.string.address_format, result.primaryText, result.secondaryText);
                    mResultLocation = place.getLatLng();

                    getNavManager().onFragmentResponse(AddressAutocompleteDialog.this, BaseFragment.RESPONSE_OK);
                    places.release();
                    mWaitDialogDelegate.dismiss();
                    dismiss();
                }

                @Override
                public void onFailure(@NonNull Status status) {
                    // On failure or timeout the dialog stays open and the user can choose a row
                    // again.
                    mWaitDialogDelegate.dismiss();
                    mPendingPlaceResult = null;
                }
            }, TIMEOUT, TimeUnit.SECONDS);
        }
    }

    private void searchLocations(String searchText) {
        // Only one autocomplete request runs at a time. A search asked for while one is pending is
        // dropped, and its text is searched once the pending one returns.
        if (mPendingAutocompleteResults == null) {
            // Without a passenger location the bounds stay null, so the request carries no area
            // bias.
            LatLngBounds bounds = null;

            if (data().hasLocation) {
                LatLng passengerLocation = new LatLng(data().lat, data().lon);
                // The corners lie MAX_DISTANCE from the passenger at headings 225 and 45 degrees.
                // With 200000, each corner is about 141421 of the same units south-west or
                // north-east on each axis (200000 × cos 45°).
                LatLng southwest = SphericalUtil.computeOffset(passengerLocation, MAX_DISTANCE, 180.0 + 45.0);
                LatLng northeast = SphericalUtil.computeOffset(passengerLocation, MAX_DISTANCE, 45.0);

                bounds = new LatLngBounds(southwest, northeast);
            }

            mPendingAutocompleteResults = Places.GeoDataApi.getAutocompletePredictions(mClient, searchText, bounds, null);
            mProgressBar.setVisibility(View.VISIBLE);

            mPendingAutocompleteResults.setResultCallback(new ResultCallbacks<AutocompletePredictionBuffer>() {
                @Override
                public void onSuccess(@NonNull AutocompletePredictionBuffer autocompletePredictions) {
                    // Records the text that was searched, so text typed meanwhile is still searched.
                    mLastText = searchText;
                    mProgressBar.setVisibility(View.GONE);

                    // Copies the predictions into a plain list and closes the buffer, so the items
                    // stay usable after this callback.
                    List<AutocompletePrediction> predictions = DataBufferUtils.freezeAndClose(autocompletePredictions);
                    List<SearchListItem> results = new ArrayList<>();

                    for (AutocompletePrediction prediction : predictions) {
                        // Predictions keep lat at NO_LOCATION, so publishResults must fetch their
                        // coordinates by placeId.
                        SearchListItem item = new SearchListItem(SearchListItem.TYPE_RESULT,
                                prediction.getPrimaryText(DEF_STYLE).toString(),
                                prediction.getSecondaryText(DEF_STYLE).toString(),
                                R.drawable.ic_marker, 0);

                        item.placeId = prediction.getPlaceId();
                        results.add(item);
                    }

                    sort(results);
                    // Search results replace the list without bookmarks.
                    updateList(results, false);

                    mPendingAutocompleteResults = null;
                    // A search asked for while this one ran was dropped; the newer text is searched now.
                    if (!searchText.equals(mEdtSearch.getText().toString())) mRequestTimer.start();
                }

                @Override
                public void onFailure(@NonNull Status status) {
                    mProgressBar.setVisibility(View.GONE);
                    // mLastText is not updated on failure, so the same text is searched again the
                    // next time the timer finishes.
                    mPendingAutocompleteResults = null;

                    Toast.makeText(getContext(), R.string.err_no_network_message, Toast.LENGTH_SHORT).show();
                }
            }, TIMEOUT, TimeUnit.SECONDS);
        }
    }

    /**
     * Orders predictions using the address_keywords array from resources; see SortComparator for
     * the rules.
     */
    private void sort(List<SearchListItem> results) {
        String[] keywords = getResources().getStringArray(R.array.address_keywords);
        Collections.sort(results, new SortComparator(keywords));
    }

    /**
     * Serializable settings kept in the fragment arguments. enteredText is updated on save so
     * typed text survives recreation.
     */
    private static class Data implements Serializable {
        public String title;
        public String childDialogTag;
        public String name;
        public String address;
        public int icon = 0;
        public double lat;
        public double lon;
        public boolean hasLocation = false;
        public String enteredText = "";
        public ArrayList<Bookmark> bookmarks = new ArrayList<>();
    }

    /**
     * Builder that callers fill and pass to newInstance. Each setter returns this, so calls can be
     * chained.
     */
    public static class Settings {
        private Data mData = new Data();

        public Settings addBookmark(String title, HellUtils.Address address, @DrawableRes int icon) {
            mData.bookmarks.add(new Bookmark(title, icon, address));
            return this;
        }

        public Settings setTitle(String title) {
            mData.title = title;
            return this;
        }

        public Settings setName(String name) {
            mData.name = name;
            return this;
        }

        public Settings setIcon(@DrawableRes int icon) {
            mData.icon = icon;
            return this;
        }

        /**
         * Turns on the area bias that searchLocations builds around this point.
         */
        public Settings setPassengerLocation(double lat, double lon) {
            mData.lat = lat;
            mData.lon = lon;
            mData.hasLocation = true;

            return this;
        }

        Data getData() {
            return mData;
        }
    }
}

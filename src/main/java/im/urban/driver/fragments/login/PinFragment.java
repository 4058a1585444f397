/*
 * Collects a four-digit PIN. In create mode the user types a code, taps OK, then re-enters it, and
 * a matching pair is saved to DriverPrefs. In check mode the single entry is compared with the
 * stored PIN and submits as soon as four digits are typed. Progress lives in a parcelable Data
 * kept in the fragment arguments: newInstance creates it, getData unwraps it lazily, and
 * onSaveInstanceState writes the typed code back. onCreateView binds the views and posts init,
 * which builds a CodeTextDelegate and calls setState. setState resets the fields and swaps the
 * watcher on the last field. On success the fragment reports RESPONSE_OK to the navigation
 * manager.
 */
package im.urban.driver.fragments.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import im.urban.driver.R;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.ui.UiUtils;
import im.urban.driver.view.CodeTextDelegate;
import im.urban.driver.view.TextWatcherAdapter;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;
import org.parceler.Parcels;

public class PinFragment extends BaseFragment {
    public static final String TAG = PinFragment.class.getSimpleName();
    public static final int MODE_CREATE_PIN = 0;
    public static final int MODE_CHECK_PIN = 1;
    private static final String ARG_DATA = "data";
    /**
     * Readable names for setState's clearData argument.
     */
    private static final boolean CLEAR_DATA = true;
    private static final boolean SAVE_DATA = false;
    /**
     * One underline per child of the underline container, matched by index to the edit fields and
     * shown while that field is empty.
     */
    ArrayList<View> mUnderlines = new ArrayList<>();
    @BindView(R.id.password_container)
    ViewGroup mPasswordContainer;
    @BindView(R.id.edt_first_char)
    EditText mEdtFirstChar;
    @BindView(R.id.edt_last_char)
    EditText mEdtLastChar;
    @BindView(R.id.txt_hint)
    TextView mTxtHint;
    @BindView(R.id.underline_container)
    ViewGroup mUnderlineContainer;
    @BindView(R.id.btn_ok)
    Button mBtnOk;
    private CodeTextDelegate mCodeTextDelegate;
    private Data mData;
    private Unbinder mUnbinder;
    /**
     * Stops the confirm watcher from submitting more than once. It is set when a full code
     * triggers onOk and reset by the task that setState posts.
     */
    private boolean mConfirmed = false;

    @Parcel
    static class Data {
        public static final int STATE_CREATE_PASS = 1;
        public static final int STATE_CONFIRM_PASS = 2;

        /**
         * mode is MODE_CREATE_PIN or MODE_CHECK_PIN, and state is STATE_CREATE_PASS or
         * STATE_CONFIRM_PASS. firstCode holds the first entry, or the stored PIN in check mode.
         */
        public int mode;
        public int state;
        public String firstCode;
        public String secondCode;
    }

    private TextWatcher mConfirmLastCharWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Returns early for cleared text, such as the setText("") calls in setState, so
            // clearing the fields never submits.
            if (mConfirmed || s.length() == 0) return;

            String code = mCodeTextDelegate.getCode();
            // Only a complete four-character code from all fields submits; for example, typing the
            // last digit of "123" first gives length 2 and does nothing.
            if (code.length() == 4) {
                mConfirmed = true;
                onOk();
            }
        }
    };


    private TextWatcher mCreateLastCharWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Keeps OK enabled exactly while the code is complete; deleting a digit from "1234"
            // disables it again.
            String code = mCodeTextDelegate.getCode();
            if (code.length() == 4) {
                mBtnOk.setEnabled(true);
            } else {
                mBtnOk.setEnabled(false);
            }
        }
    };

    /**
     * Data always starts in STATE_CREATE_PASS with empty codes; for check mode, init then switches
     * it to the confirm state.
     */
    public static PinFragment newInstance(int mode) {
        PinFragment fragment = new PinFragment();

        Bundle args = new Bundle();
        Data data = new Data();
        data.firstCode = "";
        data.secondCode = "";
        data.mode = mode;
        data.state = Data.STATE_CREATE_PASS;

        args.putParcelable(ARG_DATA, Parcels.wrap(data));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_password, container, false);

        mUnbinder = ButterKnife.bind(this, root);

        // Cleared first because the view can be recreated for the same fragment instance, and
        // stale underlines would otherwise stay in the list.
        mUnderlines.clear();
        for (int i = 0; i < mUnderlineContainer.getChildCount(); i++) {
            mUnderlines.add(mUnderlineContainer.getChildAt(i));
        }

        // Reset so a recreated view can auto-submit again.
        mConfirmed = false;
        // init is deferred through UiUtils.post; mCodeTextDelegate and the watchers exist only
        // once it has run.
        UiUtils.post(() -> init(savedInstanceState));
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before init has run (no view yet) the arguments still hold the Data to keep.
        if (mCodeTextDelegate == null) return;

        // The typed code goes into the slot for the current pass: firstCode while creating,
        // secondCode while confirming.
        if (mData.state == Data.STATE_CREATE_PASS) {
            mData.firstCode = mCodeTextDelegate.getCode();
        } else {
            mData.secondCode = mCodeTextDelegate.getCode();
        }
        // Re-wrapping into the arguments lets getData recover this Data after the fragment is
        // recreated.
        getArguments().putParcelable(ARG_DATA, Parcels.wrap(mData));
    }


    @Override
    public void onStop() {
        super.onStop();

        UiUtils.forceHideKeyboard(getContext(), mEdtLastChar);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the OK listener and nulls the bound views; the Unbinder rejects a second call.
        mUnbinder.unbind();
    }

    @OnClick(R.id.btn_ok)
    void onOkClicked() {
        onOk();
    }

    void onOk() {
        // An incomplete code, for example "12", only shows an error and leaves the state
        // unchanged.
        if (mCodeTextDelegate.getCode().length() < 4) {
            Toast.makeText(getContext(), R.string.error_no_pass, Toast.LENGTH_SHORT).show();
        } else if (getData().state == Data.STATE_CREATE_PASS) {
            getData().state = Data.STATE_CONFIRM_PASS;
            getData().firstCode = mCodeTextDelegate.getCode();
            setState(getData().state, CLEAR_DATA);
        } else if (getData().state == Data.STATE_CONFIRM_PASS) {
            // In check mode firstCode is the stored PIN, so this compares the entry against it.
            if (mCodeTextDelegate.getCode().equals(getData().firstCode)) {
                UiUtils.forceHideKeyboard(getContext(), mEdtLastChar);
                doSuccess(getData().firstCode);
            } else {
                int message = getData().mode == MODE_CREATE_PIN ? R.string.error_confirm_password : R.string.error_invalid_password;
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                // In create mode a mismatch restarts from the first entry; in check mode the state
                // stays at confirmation, so the user retries against the stored PIN.
                if (getData().mode == MODE_CREATE_PIN) {
                    getData().state = Data.STATE_CREATE_PASS;
                }
                setState(getData().state, CLEAR_DATA);
            }
        }
    }

    /**
     * Unwraps lazily from the arguments, which newInstance or onSaveInstanceState must have set;
     * later calls return the same object.
     */
    protected Data getData() {
        if (mData == null) {
            mData = Parcels.unwrap(getArguments().getParcelable(ARG_DATA));
        }
        return mData;
    }

    /**
     * Only create mode persists the PIN; check mode just reports success.
     */
    private void doSuccess(String pin) {
        if (getData().mode == MODE_CREATE_PIN) {
            DriverPrefs.instance().savePin(pin);
        }
        UiUtils.forceHideKeyboard(getContext(), mEdtLastChar);
        getNavManager().onFragmentResponse(this, RESPONSE_OK);
    }

    private void setState(int state, boolean clearData) {
        getData().state = state;
        mCodeTextDelegate.setPasswordStyle(true);
        // Shows a field's underline while it is empty and hides it once a character is entered.
        mCodeTextDelegate.setListener(new CodeTextDelegate.IListener() {
            @Override
            public void onChanged(int fieldIndex, EditText field) {
                // Bounds check, because the number of underlines comes from the layout and may
                // differ from the number of fields.
                if (fieldIndex < mUnderlines.size()) {
                    mUnderlines.get(fieldIndex).setVisibility(field.getText().length() == 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        List<EditText> edtFields = mCodeTextDelegate.getEditFields();
        for (int i = 0; i < edtFields.size(); i++) {
            EditText editText = edtFields.get(i);
            // Clearing empties each field, forces numeric input and restores its underline.
            if (clearData) {
                editText.setText("");
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (i < mUnderlines.size()) {
                    mUnderlines.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
        mEdtFirstChar.requestFocus();
        mTxtHint.setText(state == Data.STATE_CREATE_PASS ? R.string.create_password : R.string.confirm_password);

        // The keyboard is always shown while creating, and shown while confirming only when the
        // fields were just cleared.
        if ((clearData && state == Data.STATE_CONFIRM_PASS) || state == Data.STATE_CREATE_PASS) {
            UiUtils.forceShowKeyboard(getContext(), mEdtFirstChar);
        }

        if (getData().state == Data.STATE_CREATE_PASS) {
            // Only one watcher drives the last field. Creating enables OK on a full code, while
            // confirming submits on a full code.
            mEdtLastChar.removeTextChangedListener(mConfirmLastCharWatcher);
            mEdtLastChar.addTextChangedListener(mCreateLastCharWatcher);

            mBtnOk.setVisibility(View.VISIBLE);
            mBtnOk.setEnabled(false);
        } else {
            mEdtLastChar.addTextChangedListener(mConfirmLastCharWatcher);
            mEdtLastChar.removeTextChangedListener(mCreateLastCharWatcher);

            // The OK button is hidden during confirmation because the confirm watcher submits
            // automatically.
            mBtnOk.setVisibility(View.GONE);
        }

        // Posted rather than immediate, so mConfirmed stays true for the rest of the change that
        // triggered onOk and re-arms afterwards.
        UiUtils.post(() -> mConfirmed = false);
    }

    private void init(Bundle savedInstanceState) {
        if (getData().mode == MODE_CHECK_PIN) {
            mCodeTextDelegate = new CodeTextDelegate(mPasswordContainer, null, true);
            // Check mode puts the stored PIN in firstCode and starts directly at confirmation, so
            // a single entry is compared with it.
            getData().firstCode = DriverPrefs.instance().getPin();
            setState(Data.STATE_CONFIRM_PASS, CLEAR_DATA);
        } else {
            mCodeTextDelegate = new CodeTextDelegate(mPasswordContainer, null, false);
            // Create mode discards any earlier firstCode and always restarts at the first entry.
            getData().firstCode = "";
            setState(Data.STATE_CREATE_PASS, CLEAR_DATA);
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
}

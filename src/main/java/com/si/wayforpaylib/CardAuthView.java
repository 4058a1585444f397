/*
 * Provides a self-contained card entry form: four card-number fields, expiry month and year, and
 * CVV, all inflated from one layout. Focus advances automatically from field to field as each
 * reaches its length. sendCard validates the fields, builds a request from caller data plus the
 * card fields, and signs it with the key. It then starts an AuthRequestTask whose result goes to
 * the listener. A listener must be set before sendCard, and only one request may run at a time;
 * detaching the view cancels a running request.
 */
package com.si.wayforpaylib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardAuthView extends RelativeLayout {
    public static final String TAG = CardAuthView.class.getSimpleName();
    private EditText cardNumberPart1;
    private EditText cardNumberPart2;
    private EditText cardNumberPart3;
    private EditText cardNumberPart4;
    private EditText expMonthField;
    private EditText expYearField;
    private EditText cvvField;
    /**
     * Signing key handed to SignatureUtil on each sendCard; replaced through setKey.
     */
    private String key = "";
    /**
     * Every view found through findAndTrackView, including the date divider, so one font can be
     * applied to all of them.
     */
    private LinkedList<TextView> textViews = new LinkedList<>();
    /**
     * The current or most recent request; isBusy derives the busy state from it.
     */
    private AuthRequestTask authTask;
    private ICardViewListener listener = null;

    public CardAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before loadFontAttributes, because bindViews fills textViews, which
        // setupTypeface walks.
        setupWatchers();
        loadFontAttributes(attrs);
    }

    public CardAuthView(Context context) {
        super(context);
        setupWatchers();
    }

    private void setupWatchers() {
        bindViews();

        // Each field passes focus to the next once it holds its required length, for example 4
        // digits here. The CVV field ends the chain and gets no watcher.
        cardNumberPart1.addTextChangedListener(new EditTextSwitcher(4, cardNumberPart2));
        cardNumberPart2.addTextChangedListener(new EditTextSwitcher(4, cardNumberPart3));
        cardNumberPart3.addTextChangedListener(new EditTextSwitcher(4, cardNumberPart4));
        cardNumberPart4.addTextChangedListener(new EditTextSwitcher(4, expMonthField));
        expMonthField.addTextChangedListener(new EditTextSwitcher(2, expYearField));
        expYearField.addTextChangedListener(new EditTextSwitcher(2, cvvField));
    }

    private void loadFontAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.TypefacedTextView);
        String fontName = ta.getString(R.styleable.TypefacedTextView_fontname);
        // The TypedArray is recycled as soon as the font name has been read.
        ta.recycle();

        if (!TextUtils.isEmpty(fontName)) {
            // fontname is treated as a path inside the app assets.
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontName);
            setupTypeface(font);
        }
    }

    private void bindViews() {
        // Inflated without a parent and then added, so the layout becomes this view's only child.
        View root = View.inflate(getContext(), R.layout.layout_card_view, null);
        addView(root);

        cardNumberPart1 = findAndTrackView(root, R.id.edt_card_number1);
        cardNumberPart2 = findAndTrackView(root, R.id.edt_card_number2);
        cardNumberPart3 = findAndTrackView(root, R.id.edt_card_number3);
        cardNumberPart4 = findAndTrackView(root, R.id.edt_card_number4);
        expMonthField = findAndTrackView(root, R.id.edt_exp_month);
        expYearField = findAndTrackView(root, R.id.edt_exp_year);
        cvvField = findAndTrackView(root, R.id.edt_cvv);

        // Tracked only so that it receives the custom typeface.
        findAndTrackView(root, R.id.txtDateDivider);
    }

    private void setupTypeface(Typeface font) {
        for (TextView tv : textViews) {
            tv.setTypeface(font);
        }
    }

    /**
     * V is inferred from the assignment target; if the found view is of another type, a
     * ClassCastException is thrown at the caller's assignment.
     */
    private <V extends TextView> V findAndTrackView(View root, @IdRes int id) {
        V v = (V) root.findViewById(id);
        textViews.add(v);
        return v;
    }

    /**
     * Sends the card for authorisation. Throws a RuntimeException if a request is already running
     * or no listener is set; if the card fields are not filled, the listener gets onFillDataError().
     *
     * @param data additional data for form POST
     * @return true - if auth request sending launched, false - otherwise
     */
    public boolean sendCard(JSONObject data) {
        boolean sended = false;
        // Runs outside the try, so "already launched" and "no listener" errors propagate to the
        // caller instead of becoming onFillDataError.
        checkReadyState();
        try {
            JSONObject authRequest = buildAuthRequest(data);
            SignatureUtil.signRequest(authRequest, key);
            // The task captures the listener set at this moment; a later setListener does not
            // redirect a request already running.
            authTask = new AuthRequestTask(listener);
            authTask.execute(authRequest);
            sended = true;
        } catch (Exception e) {
            Log.e(TAG, "Error occurs!", e);
            listener.onFillDataError();
        }
        return sended;
    }

    public boolean isBusy() {
        return authTask != null && !authTask.isFinished();
    }

    /**
     * @param key merchant secret key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @param listener listener for getting card auth response
     */
    public void setListener(ICardViewListener listener) {
        this.listener = listener;
    }

    /**
     * Moves focus to the first field that is too short, because it goes through getFieldText.
     */
    public boolean isDataValid() {
        return buildCardData() != null;
    }

    public void cancelSending() {
        if (authTask != null) {
            if (listener != null) {
                // Reports the cancellation with cancelled = true before the task is cancelled and
                // forgotten, which makes isBusy false.
                listener.onConnectionError(true);
            }
            authTask.cancel(true);
            authTask = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels only a request that is still running, so a finished task does not produce a
        // cancellation callback.
        if (isBusy()) {
            cancelSending();
        }
    }

    /**
     * Hook for adding extra fields to the card data; currently adds nothing.
     *
     * @param cardData fields to send
     */
    private void applyExtraFields(Map<String, Object> cardData) {
    }

    /**
     * Only a minimum length is checked. For example, "12" with a minimum of 4 gives "" and takes
     * focus, while longer text is returned unchanged.
     */
    private String getFieldText(EditText txt, int fieldMinLen) {
        String rawValue = txt.getText().toString();
        if (rawValue.length() < fieldMinLen) {
            txt.requestFocus();
            rawValue = "";
        }
        return rawValue;
    }

    private String getRequiredFieldText(EditText txt, int minFieldLen) throws EmptyFieldException {
        String fieldText = getFieldText(txt, minFieldLen);
        if (TextUtils.isEmpty(fieldText)) {
            throw new EmptyFieldException();
        }
        return fieldText;
    }

    /**
     * Parts are checked in order and stop at the first short one; "1234", "5678", "9012", "3456"
     * joined give "1234567890123456".
     */
    private String getCardText() throws EmptyFieldException {
        String fieldText = getRequiredFieldText(cardNumberPart1, 4);
        fieldText += getRequiredFieldText(cardNumberPart2, 4);
        fieldText += getRequiredFieldText(cardNumberPart3, 4);
        return fieldText + getRequiredFieldText(cardNumberPart4, 4);
    }

    private String getCVV() throws EmptyFieldException {
        return getRequiredFieldText(cvvField, 3);
    }

    private String getExpMonth() throws EmptyFieldException {
        return getRequiredFieldText(expMonthField, 2);
    }

    private String getExpYear() throws EmptyFieldException {
        // Prepends "20" to whatever the field holds, so a two-digit entry yy becomes 20yy.
        return "20" + getRequiredFieldText(expYearField, 2);
    }

    @Nullable
    private Map<String, Object> buildCardData() {
        Map<String, Object> cardData = new HashMap<>();
        try {
            cardData.put("card", getCardText());
            cardData.put("cardCvv", getCVV());
            cardData.put("expMonth", getExpMonth());
            cardData.put("expYear", getExpYear());

            applyExtraFields(cardData);
        } catch (Exception e) {
            Log.e(TAG, "Error occurs!", e);
            cardData = null;
        }
        return cardData;
    }

    private JSONObject buildAuthRequest(JSONObject data) throws EmptyFieldException, JSONException {
        JSONObject request;
        Map<String, Object> cardData = buildCardData();
        if (cardData == null) {
            throw new EmptyFieldException();
        }

        // Caller data forms the base request, and the card fields are then added to it.
        request = RequestFactory.createRequest(data);
        RequestFactory.addFields(request, cardData);

        return request;
    }

    private void checkReadyState() {
        if (isBusy()) {
            throw new RuntimeException("Already launched!");
        }
        if (listener == null) {
            throw new RuntimeException("No listeners! Specify your listener via setListener() method!");
        }
    }

    private static class EmptyFieldException extends Exception {
    }

    /**
     * After every edit, moves focus to nextField once the text has at least minLength characters.
     * Deleting characters never moves focus back.
     */
    public static class EditTextSwitcher implements TextWatcher {
        private int minLength;
        private EditText nextField;

        public EditTextSwitcher(int minLength, EditText nextField) {
            this.minLength = minLength;
            this.nextField = nextField;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (nextField != null && s.toString().length() >= minLength) {
                nextField.requestFocus();
            }
        }
    }
}

package im.urban.driver.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input field with its hint shown as a label above it. The label text comes from android:hint,
 * and android:inputType, if set, goes to the field.
 */
public class EditTextSuperHint extends LinearLayout {

    /**
     * Sorted by attribute id, as obtainStyledAttributes requires.
     */
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private TextView mTxtHint;
    private SelListenerEditText mEditText;

    public EditTextSuperHint(Context context) {
        super(context);
        init(context, null);
    }

    public EditTextSuperHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        mTxtHint = new TextView(context);
        mEditText = new SelListenerEditText(context);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            mTxtHint.setText(a.getText(0));
            mEditText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        } finally {
            a.recycle();
        }

        addView(mTxtHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The entered text without leading and trailing spaces.
     */
    public String getText() {
        return mEditText.getText().toString().trim();
    }

    /**
     * Shows the error on the field and moves the focus there.
     */
    public void setError(String error) {
        mEditText.setError(error);
        mEditText.requestFocus();
    }

    public SelListenerEditText getEditText() {
        return mEditText;
    }
}

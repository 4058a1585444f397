package im.urban.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that reports every change of its selection or cursor to a listener.
 */
public class SelListenerEditText extends EditText {

    public interface OnSelectionListener {
        void onSelectionChanged(EditText editText, int selStart, int selEnd);
    }

    private OnSelectionListener mOnSelectionListener;

    public SelListenerEditText(Context context) {
        super(context);
    }

    public SelListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        mOnSelectionListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Also called from the EditText constructor, before a listener can be set.
        if (mOnSelectionListener != null) {
            mOnSelectionListener.onSelectionChanged(this, selStart, selEnd);
        }
    }
}

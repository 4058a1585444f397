/*
 * Keeps a phone EditText locked to the prefix "38": a selection listener keeps the cursor out of
 * the prefix, a text watcher puts it back after every edit, and a focus listener fills it into an
 * empty field. isValidPhone accepts only strings with that prefix and exactly 12 characters.
 */
package im.urban.driver.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import im.urban.driver.view.SelListenerEditText;

public class PhoneMask {

    private static final String PREFIX = "38";

    public static void setup(SelListenerEditText editText) {
        editText.setOnSelectionListener((editText1, selStart, selEnd) -> {
            // A selection starting inside the prefix is moved to just after it, and an end inside
            // it is pulled forward too; for example 0..5 becomes 2..5 and 0..1 becomes 2..2.
            if (selStart < PREFIX.length()) {
                if (editText1.getText().length() >= PREFIX.length()) {
                    editText.setSelection(PREFIX.length(), selEnd > PREFIX.length() ? selEnd : PREFIX.length());
                }
            }
        });

        editText.addTextChangedListener(new PhoneTextWatcher(PREFIX));
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (((EditText) view).getText().length() == 0) {
                    ((EditText) view).setText(PREFIX);
                }
            }
        });
    }
    
    public static boolean isValidPhone(String phone) {
    	// Twelve characters means the two prefix digits plus ten more; only the prefix and the
    	// length are checked, not that the rest are digits.
    	return !TextUtils.isEmpty(phone) && phone.startsWith(PREFIX) && phone.length() == 12;
	}

    private static class PhoneTextWatcher implements TextWatcher {

        String mPrefix;

        PhoneTextWatcher(String prefix) {
            mPrefix = prefix;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text shorter than the prefix, such as "3" after a backspace, is replaced with "38";
            // longer text without it gets it in front, so "0501" becomes "380501". Either edit
            // runs this watcher again, which then finds the prefix and stops.
            if (s.length() < mPrefix.length()) {
                s.replace(0, s.length(), mPrefix);

            } else if (!s.toString().startsWith(mPrefix)) {
                s.insert(0, mPrefix);
            }
        }
    }

}

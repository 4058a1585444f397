/*
 * Password transformation that shows the first character of R.string.dot in place of the
 * platform's bullet while keeping the platform's masking.
 */
package im.urban.driver.view;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import im.urban.driver.DriverApp;
import im.urban.driver.R;

public class PasswordTransformation extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // The platform result is wrapped, so the view reads characters through charAt and gets the
        // mapped ones.
        return new ReplaceDefPasswordChar(super.getTransformation(source, view));
    }

    /**
     * Shows the masked text with each U+2022 bullet replaced by the first character of
     * R.string.dot. subSequence returns unmapped characters.
     */
    private static class ReplaceDefPasswordChar implements CharSequence {
        private static char DOT = '\u2022';
        /**
         * Read from the application context once for each wrapper, that is, on each
         * getTransformation call.
         */
        private final String CHR = DriverApp.getContext().getString(R.string.dot);
        /**
         * Masked text from the platform; it is not copied here, so charAt and length follow it as
         * it changes.
         */
        private CharSequence mSequence;

        ReplaceDefPasswordChar(CharSequence source) {
            mSequence = source;
        }

        public char charAt(int index) {
            char chr = mSequence.charAt(index);
            if (DOT == chr) {
                chr = CHR.charAt(0);
            }
            return chr;
        }

        public int length() {
            return mSequence.length();
        }

        public CharSequence subSequence(int start, int end) {
            return mSequence.subSequence(start, end);
        }
    }
}

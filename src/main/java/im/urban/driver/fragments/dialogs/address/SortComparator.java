/*
 * Orders search items by secondaryText. Items with text come before empty ones, and addresses
 * containing any priority keyword come before the rest. Remaining ties are broken alphabetically
 * on the lowercased text.
 */
package im.urban.driver.fragments.dialogs.address;

import android.text.TextUtils;

import java.util.Comparator;

public class SortComparator implements Comparator<SearchListItem> {
    private String[] mPriorityKeywords;

    public SortComparator(String[] priorityKeys) {
        mPriorityKeywords = priorityKeys;
    }

    @Override
    public int compare(SearchListItem lhs, SearchListItem rhs) {
        int result;
        String addressL = lhs.secondaryText;
        String addressR = rhs.secondaryText;

        if (TextUtils.isEmpty(addressL) && TextUtils.isEmpty(addressR)) {
            result = 0;
        } else if (!TextUtils.isEmpty(addressL) && TextUtils.isEmpty(addressR)) {
            result = -1;
        } else if (TextUtils.isEmpty(addressL) && !TextUtils.isEmpty(addressR)) {
            result = 1;
        } else {
            // Only the addresses are lowercased, so the keywords must be lowercase to match. For
            // example, with keyword "street", "Main Street" sorts before "Alpha Ave", although the
            // alphabet says otherwise.
            addressL = addressL.toLowerCase();
            addressR = addressR.toLowerCase();

            if (containsKey(addressL) && containsKey(addressR)) {
                result = addressL.compareTo(addressR);
            } else if (containsKey(addressL)) {
                result = -1;
            } else if (containsKey(addressR)) {
                result = 1;
            } else {
                result = addressL.compareTo(addressR);
            }
        }

        return result;
    }

    /**
     * Scans the keywords in order and stops at the first one found. With an empty keyword array,
     * every comparison falls back to alphabetical order.
     */
    private boolean containsKey(String str) {
        for (int i = 0; i < mPriorityKeywords.length; i++) {
            if (str.contains(mPriorityKeywords[i])) {
                return true;
            }
        }

        return false;
    }
}

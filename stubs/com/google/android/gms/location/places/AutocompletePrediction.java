// Stand-in for Google Play Services' AutocompletePrediction: one address the Geocoder found for a
// query, as primary text (street and number) and secondary text (town and country).
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {
    private final String mPlaceId;
    private final String mPrimaryText;
    private final String mSecondaryText;
    private final String mQuery;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        mPlaceId = placeId;
        mPrimaryText = primaryText;
        mSecondaryText = secondaryText;
        mQuery = query;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styleMatch(mPrimaryText, matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return styleMatch(mSecondaryText, matchStyle);
    }

    /**
     * matchStyle marks where the text contains the query.
     */
    private CharSequence styleMatch(String text, CharacterStyle matchStyle) {
        SpannableString styled = new SpannableString(text);
        int start = text.toLowerCase(Locale.ROOT).indexOf(mQuery.toLowerCase(Locale.ROOT));
        int end = start + mQuery.length();
        if (matchStyle != null && start >= 0 && end > start && end <= text.length()) {
            styled.setSpan(CharacterStyle.wrap(matchStyle), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }
}

/*
 * Navigation settings passed with each fragment launch: four transition animation resources, a bit
 * set of custom flags and optional per-flag data. The setters change this instance and return it
 * for chaining. Data given with addFlag is wrapped with Parcels.wrap and stored under the flag
 * value as its key, and getData unwraps it by the same key; the back policy helpers read the data
 * of BACK_POLICY this way. The @Parcel annotation lets it be parcelled through
 * NavOptions$$Parcelable.
 */
package im.urban.driver.activities.nav;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import im.urban.driver.R;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcel;
import org.parceler.Parcels;

@Parcel
public class NavOptions {
    public int enterAnimationRes = R.anim.from_right;
	public int exitAnimationRes = R.anim.to_left;
    public int popEnterAnimationRes = R.anim.from_left;
    public int popExitAnimationRes = R.anim.to_right;
    public int customFlags = 0;

    /**
     * Keys are the exact value passed to addFlag, not single bits, so clearFlag must receive the
     * same value to drop the data.
     */
    Map<Integer, Parcelable> mData;
    String mTag;

    public NavOptions setAnimations(int enter, int exit, int popEnter, int popExit) {
        enterAnimationRes = enter;
        exitAnimationRes = exit;
        popEnterAnimationRes = popEnter;
        popExitAnimationRes = popExit;
        return this;
    }

    public NavOptions setFlags(int flags) {
        customFlags = flags;
        return this;
    }

    public NavOptions addFlag(int flags) {
        customFlags = customFlags | flags;
        return this;
    }

    public <T> NavOptions addFlag(int flags, T data) {
        customFlags = customFlags | flags;
        if (mData == null)
            mData = new HashMap<>();
        mData.put(flags, Parcels.wrap(data));
        return this;
    }

    public NavOptions clearFlag(int flags) {
        customFlags = customFlags & ~flags;
        if (mData != null)
            mData.remove(flags);
        return this;
    }

    public static final String LOGO_TITLE = "$logo_title";

    /**
     * True when any bit of the mask is set, e.g. contains(TITLE | DRAWER_ICON) is true with only
     * DRAWER_ICON set.
     */
    public boolean contains(int flag) {
        return (customFlags & flag) != 0;
    }

    public boolean showBackButton() {
        // Only BACK_ENABLED (2) shows the button; BACK_ENABLED_NO_BUTTON (3) keeps the back stack
        // without it.
        return contains(BACK_POLICY) && ((int) getData(BACK_POLICY) == BACK_ENABLED);
    }

    public boolean enableBackStack() {
        // True for BACK_ENABLED and BACK_ENABLED_NO_BUTTON, false for BACK_DISABLED or when
        // BACK_POLICY is not set.
        return contains(BACK_POLICY) && ((int) getData(BACK_POLICY) != BACK_DISABLED);
    }

    @Nullable
    public <T> T getData(int flag) {
        return mData == null ? null : Parcels.unwrap(mData.get(flag));
    }

    public NavOptions copy() {
        NavOptions n = new NavOptions();
        // The copy always gets its own map, empty when this one has none, holding the same wrapped
        // values, so flag changes on the copy leave this instance alone.
        n.mData = new HashMap<>();
        if (mData != null)
            n.mData.putAll(mData);
        n.customFlags = customFlags;
        n.enterAnimationRes = enterAnimationRes;
        n.exitAnimationRes = exitAnimationRes;
        n.popEnterAnimationRes = popEnterAnimationRes;
        n.popExitAnimationRes = popExitAnimationRes;
        n.mTag = mTag;
        return n;
    }

    public static final String PICKUP_FROM_TAG = "";
    public static final int TITLE = 		0x00000001;
    public static final int DRAWER_ICON =	0x00000002;
    public static final int DISABLE_ANIMATION = 0x00000004;
    public static final int DISABLE_NAV_MENU = 0x00000010;


    /*
     * ActionBar only flags
     */
    public static final int BACK_POLICY = 			0x00000008;
    public static final int DONE_BUTTON = 			0x00000100;
    public static final int DONE_CAPTION =			0x00000200;
    public static final int USE_CUSTOM_BACK_ICON =	0x00000040;
    public static final int ADD_ON_TOP = 			0x00000080;

    /*
     * back policy value for BACK_POLICY bit mask
     */
    public static final int BACK_DISABLED = 1;
    public static final int BACK_ENABLED = 2;
    public static final int BACK_ENABLED_NO_BUTTON = 3;

    /**
     * Shared instances that the chaining setters would mutate for every user, so change a copy()
     * instead. DEFAULT stores BACK_DISABLED under BACK_POLICY (0x8) and sets DRAWER_ICON (0x2),
     * giving customFlags 0x0A.
     */
    public static final NavOptions DEFAULT = new NavOptions().addFlag(BACK_POLICY, BACK_DISABLED).addFlag(NavOptions.DRAWER_ICON);
    public static final NavOptions DEFAULT_WITH_BACKSTACK = new NavOptions().addFlag(BACK_POLICY, BACK_ENABLED).addFlag(NavOptions.DRAWER_ICON);
}

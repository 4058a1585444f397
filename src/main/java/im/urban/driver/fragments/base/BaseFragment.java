/*
 * Base for full-screen navigable fragments. It holds the NavOptions and target tag that the
 * navigation manager assigns, and keeps both across recreation with Parceler in the saved-state
 * Bundle. It tells the manager whether each instance was newly created or restored, and marks
 * itself active only while its view exists.
 */
package im.urban.driver.fragments.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import im.urban.driver.activities.nav.INavManager;
import im.urban.driver.activities.nav.INavResponse;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.utils.ui.UiUtils;

import org.parceler.Parcels;

public class BaseFragment extends Fragment implements INavFragment, INavResponse {

    private static final String KEY_NAV = "nav_options";
    private static final String KEY_TARGET = "target";

    // responses
    private static final int START = 704391;
    public static final int RESPONSE_CREATED = START + 1;
    public static final int RESPONSE_RESTORED = START + 2;
    public static final int RESPONSE_BACK_PRESSED = START + 3;
    public static final int RESPONSE_OK = START + 4;
    public static final int RESPONSE_FAIL = START + 5;
    public static final int RESPONSE_CANCELLED = START + 6;
    public static final int RESPONSE_DONE = START + 8;
    public static final int RESPONSE_NEED_UPDATE = START + 7;

    // fields

    public NavOptions mNavOptions;
    public String mTargetTag;

    private boolean mRestoreNav = false;
    private boolean mActive = false;

    //region interface

    public BaseFragment() {
    }

    @Override
    public void setNavOptions(NavOptions navOptions) {
        mNavOptions = navOptions;
    }

    @Override
    public void setTargetTag(String targetTag) {
        mTargetTag = targetTag;
    }

    @Override
    public NavOptions getNavOptions() {
        return mNavOptions;
    }

    @Override
    public String getTargetTag() {
        return mTargetTag;
    }

    //endregion

    //region lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null Bundle means recreation: options and tag come from saved state, not from the
        // manager.
        if (savedInstanceState != null) {
            // restore state
            mNavOptions = Parcels.unwrap(savedInstanceState.getParcelable(KEY_NAV));
            mTargetTag = savedInstanceState.getString(KEY_TARGET);
            mRestoreNav = true;
            // The RESTORED report is posted through UiUtils.post instead of being made at once,
            // while a fresh instance reports CREATED synchronously. Both paths cast the activity
            // through getNavManager.
            UiUtils.post(() -> getNavManager().onFragmentResponse(this, RESPONSE_RESTORED));
        } else {
            // created
            getNavManager().onFragmentResponse(this, RESPONSE_CREATED);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mActive is true only between onViewCreated and onDestroyView, so isActive() is false
        // before the view exists and after it is torn down.
        mActive = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActive = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Parcels.wrap makes the NavOptions storable in the Bundle; onCreate reverses it with
        // Parcels.unwrap under the same KEY_NAV.
        outState.putParcelable(KEY_NAV, Parcels.wrap(mNavOptions));
        outState.putString(KEY_TARGET, mTargetTag);
    }

    //endregion

    @Override
    public INavManager getNavManager() {
        return (INavManager) getActivity();
    }

    @Override
    public boolean onFragmentResponse(INavFragment sender, int responseCode) {
        // Returns false for every code; subclasses override it to handle responses.
        return false;
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    public boolean isFloatingFragment() {
        // Always false here; subclasses can override it.
        return false;
    }
}

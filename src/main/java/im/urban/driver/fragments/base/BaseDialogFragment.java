/*
 * Adapts DialogFragment to INavFragment so dialogs can be driven by the same navigation manager as
 * full-screen fragments. Navigation options are fixed, the target tag survives recreation through
 * the saved-state Bundle, and dismissal is forwarded to an optional listener before the framework
 * handles it.
 */
package im.urban.driver.fragments.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import im.urban.driver.activities.nav.INavManager;
import im.urban.driver.activities.nav.NavOptions;

public class BaseDialogFragment extends DialogFragment implements INavFragment {

    private final static String TAG = BaseDialogFragment.class.getSimpleName();

    private static final String KEY_TAG = "tag";

    // fields

    private DialogInterface.OnDismissListener mOnDismissListener;
    private String mTargetTag;

    //region interface

    public BaseDialogFragment() {
    }

    /**
     * Always returns the shared DEFAULT preset, whatever was passed to setNavOptions.
     */
    @Override
    public NavOptions getNavOptions() {
        return NavOptions.DEFAULT;
    }

    /**
     * Intentionally empty: dialogs keep the fixed options returned by getNavOptions.
     */
    @Override
    public void setNavOptions(NavOptions navOptions) {
    }

    @Override
    public void setTargetTag(String targetTag) {
        mTargetTag = targetTag;
    }

    @Override
    public String getTargetTag() {
        return mTargetTag;
    }

    //endregion

    //region lifecycle

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under KEY_TAG, so that onCreate can give a recreated dialog the same target.
        outState.putString(KEY_TAG, mTargetTag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null Bundle means a fresh instance; the tag then stays as set through setTargetTag.
        if (savedInstanceState != null) {
            mTargetTag = savedInstanceState.getString(KEY_TAG);
        }
    }

    //endregion

    @Override
    public INavManager getNavManager() {
        // The host activity must implement INavManager or the cast fails; before attach,
        // getActivity() returns null.
        return (INavManager) getActivity();
    }

    @Override
    public boolean isActive() {
        // Always true, so a dialog never reports itself as inactive.
        return true;
    }

    //region Dismiss

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before super.onDismiss. It is not put in saved state, so a recreated
        // dialog has none until it is set again.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    //endregion

    public DialogInterface.OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

}

/*
 * Wraps either an Activity or a support Fragment so callers can get a Context and request runtime
 * permissions without caring which one they hold; when an activity was given it always wins,
 * otherwise the fragment is used.
 */
package im.urban.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

/**
 * Simple class for getting context or something else
 */
public class ContextHolder {

    private Activity mActivity;
    private Fragment mFragment;

    public ContextHolder(Activity activity) {
        mActivity = activity;
    }

    public ContextHolder(Fragment fragment) {
        mFragment = fragment;
    }

    public Context getContext() {
        // Falls back to the fragment, whose context is null while it is not attached to an
        // activity.
        return mActivity != null ? mActivity : mFragment.getContext();
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        if (mActivity != null) {
            ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
        } else {
            // On this path the permission result is delivered to the fragment's own callback
            // rather than the activity's.
            mFragment.requestPermissions(permissions, requestCode);
        }
    }
}

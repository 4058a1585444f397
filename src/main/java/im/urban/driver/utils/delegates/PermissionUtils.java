/*
 * Collects permission names in a TreeSet, so duplicates collapse. doRequest then asks, in one call
 * through the ContextHolder with request code 59, for only those not yet granted. isAllGranted
 * checks the same set and returns true when the set is empty.
 */
package im.urban.driver.utils.delegates;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import im.urban.driver.utils.ContextHolder;

import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

public class PermissionUtils {

    private Set<String>   mPermissions = new TreeSet<>();
    private ContextHolder mContextHolder;

    private static final int REQUEST_CODE = 59;

    public PermissionUtils(Activity activity) {
        mContextHolder = new ContextHolder(activity);
    }

    public PermissionUtils(Fragment fragment) {
        mContextHolder = new ContextHolder(fragment);
    }

    /**
     * Returns this so that calls can be chained before doRequest.
     */
    public PermissionUtils add(String permission) {
        mPermissions.add(permission);
        return this;
    }

    /**
     * Makes no request when every collected permission is already granted.
     */
    public PermissionUtils doRequest() {
        LinkedList<String> requests = new LinkedList<>();

        for (String permission : mPermissions) {
            if (!isGranted(permission)) {
                requests.add(permission);
            }
        }

        if (requests.size() != 0) {
            String[] permissions = new String[requests.size()];
            requests.toArray(permissions);
            mContextHolder.requestPermissions(permissions, REQUEST_CODE);
        }

        return this;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContextHolder.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static form for callers that have only a Context.
     */
    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isAllGranted() {
        boolean isAllGranted = true;
        for (String s : mPermissions) {
            if (!isGranted(s)) {
                isAllGranted = false;
                break;
            }
        }
        return isAllGranted;
    }
}

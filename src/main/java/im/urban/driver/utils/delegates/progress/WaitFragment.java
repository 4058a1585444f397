/*
 * Adapts a fragment to IWait; only dismiss has an effect, removing the fragment through the given
 * manager, while the other calls leave it unchanged.
 */
package im.urban.driver.utils.delegates.progress;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class WaitFragment implements IWait {

    private Fragment mFragment;
    private FragmentManager mManager;

    public WaitFragment(FragmentManager manager, Fragment fragment) {
        mFragment = fragment;
        mManager = manager;
    }

    @Override
    public void dismiss() {
        // The fragment must already be added through this manager for the removal to matter;
        // commit schedules the transaction rather than running it at once.
        mManager.beginTransaction().remove(mFragment).commit();
    }

    @Override
    public void setTitle(String s) {

    }

    @Override
    public void setMessage(String message) {

    }

    @Override
    public void setCancelable(boolean b) {

    }

    @Override
    public void show() {

    }

    @Override
    public void setCancelListener(Runnable runnable) {

    }
}

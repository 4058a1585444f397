/*
 * Base activity that hosts fragment navigation by passing launches, back requests and fragment
 * responses to a NavDelegate over the support fragment manager. onCreate builds the delegate, and
 * getNavDelegate builds one lazily if a call comes first. onResume and onPause record in the
 * Activities registry whether this activity class is in the foreground, and onResume also drains
 * the queued post actions. A back press is first offered to the delegate as a
 * RESPONSE_BACK_PRESSED response from the current fragment. Subclasses supply applyNavFlags.
 */
package im.urban.driver.activities.nav;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import im.urban.driver.Activities;
import im.urban.driver.R;
import im.urban.driver.fragments.base.BaseDialogFragment;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.utils.delegates.NavDelegate;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Base activity that acts as the navigation manager for its fragments.
 */
public abstract class NavActivity extends AppCompatActivity implements INavManager {
    private NavDelegate mNavDelegate;
    /**
     * Actions queued to run on the next onResume, in insertion order; adding the same Runnable
     * instance twice keeps only one entry.
     */
    public LinkedHashSet<Runnable> mPostActions = new LinkedHashSet<>();

    protected void showError(int strRes) {
        Toast.makeText(this, strRes, Toast.LENGTH_SHORT).show();
    }

    protected void showError(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String str) {
        showError(str);
    }

    private NavDelegate getNavDelegate() {
        if (mNavDelegate == null)
            mNavDelegate = new NavDelegate(this, getSupportFragmentManager());
        return mNavDelegate;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int flag = 0;
        // On API 21 and later the layout extends under the status bar, which draws its own
        // background in status_bar_color; below 21 the flag stays 0, so the visibility call sets
        // no flags.
        if (Build.VERSION.SDK_INT >= 21) {
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        }
        if (Build.VERSION.SDK_INT >= 23) {}
        getWindow().getDecorView().setSystemUiVisibility(flag);

        // Created eagerly here, replacing any delegate that getNavDelegate built before onCreate.
        mNavDelegate = new NavDelegate(this, getSupportFragmentManager());
    }

    @Override
    protected void onResume() {
        super.onResume();

        Activities.instance().setActive(getClass(), true);

        // Each queued action runs once, then the set is emptied so it does not run again on a
        // later resume.
        for (Runnable r : mPostActions)
            r.run();
        mPostActions.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Activities.instance().setActive(getClass(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPostActions.clear();
    }

    /**
     * Reflects the last onResume or onPause of any instance of this class, since only the class is
     * passed to the registry.
     */
    public boolean isActive() {
        return Activities.instance().isActive(getClass());
    }

    @Override
    public void onBackPressed() {
        boolean result = onFragmentResponse(currentFragment(), BaseFragment.RESPONSE_BACK_PRESSED);

        // Default back handling runs only when the delegate reports the press as unhandled.
        if (!result)
            super.onBackPressed();
    }

    /**
     * Skips the fragment response and goes straight to the activity's default back handling.
     */
    public void forceBack() {
        super.onBackPressed();
    }

    @Override
    public Context getNavContext() {
        return this;
    }

    public void launchFragment(INavFragment sender, NavOptions navOptions) {
        getNavDelegate().launchFragment(sender, null, navOptions);
    }

    public void launchFragment(INavFragment sender, INavFragment target, NavOptions navOptions) {
        getNavDelegate().launchFragment(sender, target, navOptions);
    }

    public BaseFragment currentFragment() {
        return getNavDelegate().currentFragment();
    }

    @Override
    public boolean onFragmentResponse(INavFragment sender, int what) {
        return getNavDelegate().onFragmentResponse(sender, what);
    }

    public void forceBackTo(String tag) {
        getNavDelegate().backTo(tag);
    }

    public Collection<BaseDialogFragment> getActiveDialogs() {
        return mNavDelegate.getActiveDialogs();
    }

    public abstract void applyNavFlags(NavOptions navOptions);
}

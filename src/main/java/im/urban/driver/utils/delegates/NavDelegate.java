/*
 * Drives fragment navigation in the R.id.container view and tells the INavManager when the visible
 * fragment changes. launchFragment either commits a BaseFragment with optional animations and back
 * stack, or shows a DialogFragment under its reflected TAG. Back-stack changes and launches
 * without a back stack both reach doOnFragmentChanged through mDeliverFragmentChanges.
 * doOnFragmentChanged applies the fragment's nav flags, notifies the manager and asks the fragment
 * to refresh. mCurrentFragment caches the container's fragment and is re-read from the
 * FragmentManager in several places. Results travel by target tag: launchFragment stores the
 * target's tag, and onFragmentResponse finds that fragment by it.
 */
package im.urban.driver.utils.delegates;

import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import im.urban.driver.R;
import im.urban.driver.activities.nav.INavManager;
import im.urban.driver.activities.nav.INavResponse;
import im.urban.driver.activities.nav.NavOptions;
import im.urban.driver.fragments.base.BaseDialogFragment;
import im.urban.driver.fragments.base.BaseFragment;
import im.urban.driver.fragments.base.INavFragment;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.functional.Stream;
import im.urban.driver.utils.functional.Stubs;
import im.urban.driver.utils.ui.UiUtils;

import java.util.Collection;

public class NavDelegate {

    public static final String          TAG                     = NavDelegate.class.getSimpleName();
    private             BaseFragment    mCurrentFragment;
    private             FragmentManager mManager;
    private             INavManager     mLauncher;

    /**
     * When true, the next back-stack change is skipped and the flag is cleared, so it suppresses
     * exactly one callback.
     */
    private boolean                  mRestrictCallbacks        = false;
    /**
     * Each set(null) on this PostListener, built with 50L, leads to doOnFragmentChanged.
     */
    private Stubs.PostListener<Object> mDeliverFragmentChanges = new Stubs.PostListener<>(50L, o -> doOnFragmentChanged());

    public NavDelegate(INavManager launcher, FragmentManager manager) {
        mManager = manager;
        mLauncher = launcher;

        // Reads the container fragment immediately and again in a posted runnable, so the second
        // check runs after this callback returns. The change is delivered only if the fragment is
        // active at that point.
        mManager.addOnBackStackChangedListener(() -> {
            if (mRestrictCallbacks) {
                mRestrictCallbacks = false;
            } else {
                if ((mCurrentFragment = (BaseFragment) mManager.findFragmentById(R.id.container)) != null) {
                    UiUtils.post(() -> {
                        mCurrentFragment = (BaseFragment) mManager.findFragmentById(R.id.container);
                        if (mCurrentFragment != null && mCurrentFragment.isActive()) {
                            mDeliverFragmentChanges.set(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * The tag comes from pickupTag. A target without a tag is reported and not linked, so it will
     * not receive responses.
     */
    public void launchFragment(INavFragment fragment, @Nullable INavFragment target, NavOptions navOptions) {
        String tag = pickupTag(fragment);

        if (target != null) {
            if (TextUtils.isEmpty(target.getTag())) {
                Debug.err(TAG, "Can't set the target for fragment %s. Target hasn't TAG!", fragment);
            } else {
                fragment.setTargetTag(target.getTag());
            }
        }

        if (fragment instanceof BaseFragment) {
            FragmentTransaction transaction      = mManager.beginTransaction();
            boolean             needBackStack    = navOptions.enableBackStack();
            boolean             disableAnimation = navOptions.contains(NavOptions.DISABLE_ANIMATION);

            fragment.setNavOptions(navOptions);

            // With no back stack, every entry is popped first (a null name with INCLUSIVE pops the
            // whole stack), so the new fragment becomes the root.
            if (!needBackStack) {
                mManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            if (!disableAnimation) {
                transaction.setCustomAnimations(
                        navOptions.enterAnimationRes,
                        navOptions.exitAnimationRes,
                        navOptions.popEnterAnimationRes,
                        navOptions.popExitAnimationRes);
            }

            if (needBackStack) {
                transaction.addToBackStack(null);
            }

            boolean add = navOptions.contains(NavOptions.ADD_ON_TOP);
            if (add) {
                transaction.add(R.id.container, (BaseFragment) fragment, tag);
            } else {
                transaction.replace(R.id.container, (BaseFragment) fragment, tag);
            }
            transaction.commit();

            // Set right away because commit() is asynchronous, and the container would still
            // return the old fragment.
            mCurrentFragment = (BaseFragment) fragment;

            // Launches without a back stack are notified here; launches that add to the back stack
            // are reported by the back-stack listener instead.
            UiUtils.post(() -> {
                if (!needBackStack) {
                    mDeliverFragmentChanges.set(null);
                }
            });
        } else if (fragment instanceof DialogFragment) {
            // A dialog whose class has no TAG is logged and never shown.
            if (tag != null) {
                ((DialogFragment) fragment).show(mManager, tag);
            } else {
                Debug.err(TAG, "Dialog fragment must have a tag! Use NavOptions.setTag()");
            }
        }
    }

    public BaseFragment currentFragment() {
        if (mCurrentFragment == null) {
            mCurrentFragment = (BaseFragment) mManager.findFragmentById(R.id.container);
        }
        return mCurrentFragment;
    }

    /**
     * Routes responseCode to the fragment named by the sender's target tag, which must implement
     * INavResponse; a missing or non-conforming target is only logged. Always returns false.
     */
    public boolean onFragmentResponse(INavFragment fragment, int responseCode) {
        if (fragment != null) {
            String targetTag = fragment.getTargetTag();
            if (targetTag != null) {
                Fragment targetFragment = mManager.findFragmentByTag(targetTag);
                if (targetFragment == null) {
                    Debug.err(TAG, "Fragment with tag '%s' not found", targetTag);
                } else {
                    if (!(targetFragment instanceof INavResponse)) {
                        Debug.err(TAG, "Fragment %s must implement INavResponse interface if you want to receive the results inside it!", fragment.toString());
                    } else {
                        ((INavResponse) targetFragment).onFragmentResponse(fragment, responseCode);
                    }
                }
            }
        }
        return false;
    }

    // Pops the back stack until the fragment with the given tag (or, without a tag,
    // the first tagged non-floating fragment) is on top, or the stack is empty.
    public void backTo(@Nullable String tag) {
        boolean any;
        if (tag != null) {
            if (mManager.findFragmentByTag(tag) != null) {
                any = false;
            } else {
                Debug.err(TAG, "No such fragment: %s", tag);
                return;
            }
        } else {
            any = true;
        }

        // The loop also stops when the stack is empty, so a tag that never reaches the top leaves
        // the root fragment showing.
        while (true) {
            if (currentFragment().getTag() != null
                    && (any ? !currentFragment().isFloatingFragment() : currentFragment().getTag().equals(tag))) {
                break;
            }
            mManager.popBackStackImmediate();
            if (mManager.getBackStackEntryCount() == 0) {
                break;
            }
        }
    }

    /**
     * Filters everything the manager holds down to BaseDialogFragment instances.
     */
    public Collection<BaseDialogFragment> getActiveDialogs() {
        return Stream.from(mManager.getFragments())
                .filter(f -> f instanceof BaseDialogFragment)
                .map(BaseDialogFragment.class)
                .get();
    }

    /**
     * Falls back to the container lookup when nothing is cached, and ignores inactive fragments.
     * RESPONSE_NEED_UPDATE with a null source goes to the fragment after the manager has applied
     * its nav flags.
     */
    private void doOnFragmentChanged() {
        if (mCurrentFragment == null) {
            mCurrentFragment = (BaseFragment) mManager.findFragmentById(R.id.container);
        }
        if (mCurrentFragment != null && mCurrentFragment.isActive()) {
            Debug.log(TAG, "CHANGED! Fragment: " + mCurrentFragment.getTag());

            mLauncher.applyNavFlags(mCurrentFragment.getNavOptions());
            mLauncher.onFragmentChanged(mCurrentFragment);
            mCurrentFragment.onFragmentResponse(null, BaseFragment.RESPONSE_NEED_UPDATE);
        }
    }

    /**
     * Reads a static field named TAG from the fragment's runtime class by reflection.
     * getDeclaredField ignores inherited fields, so a subclass without its own TAG yields null.
     */
    @Nullable
    private String pickupTag(INavFragment fragment) {
        String tag = null;
        try {
            tag = fragment.getClass().getDeclaredField("TAG").get(null).toString();
        } catch (Exception e) {
            Debug.err(TAG, "Can't pickup the TAG of fragment %s. Maybe there isn't TAG variable!", fragment);
        }
        return tag;
    }
}

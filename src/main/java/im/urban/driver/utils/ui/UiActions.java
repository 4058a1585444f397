/*
 * Defers actions aimed at a screen until it is resumed. post runs an action at once while active,
 * and otherwise queues it in a static map keyed by the tag's hash code. onResume drains that
 * queue. Because the queue is static, it outlives the instance and is picked up by a recreated one
 * with the same tag. The host must therefore call the lifecycle methods from its matching
 * callbacks, with onCreate before any post.
 */
package im.urban.driver.utils.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;

@Deprecated
public class UiActions<T> {

    public interface IAction<T> {
        void onAction(T target, boolean recreated);
    }

    // Pending actions keyed by the tag's hash code
    private static SparseArray<Set<IAction>> actions = new SparseArray<>();

    private boolean mActive = false;
    private boolean mRecreated = false;
    private WeakReference<T> mTarget;
    private String mTag;

    public UiActions(@NonNull String type) {
        mTag = type;
    }

    public void onCreate(Bundle savedState, T target) {
        // Saved state marks a recreation, so queued actions are kept and later run with recreated
        // true. A fresh create drops anything still queued under this tag.
        if (savedState != null) {
            mRecreated = true;
        } else {
            destroyActions();
        }
        mTarget = new WeakReference<>(target);
    }

    public void onPause() {
        mActive = false;
    }

    public void onResume() {
        mActive = true;
        performActions();
        // Reset after draining, so only actions run on the first resume after a recreation see
        // recreated as true.
        mRecreated = false;
    }

    public void onDestroy() {
        T t = mTarget.get();
        // An Activity that is not finishing keeps its queue for the next instance. A finishing
        // Activity, any other target, or a target already collected clears it.
        if (t != null && t instanceof Activity) {
            if (((Activity) t).isFinishing()) {
                destroyActions();
            }
        } else {
            destroyActions();
        }

    }

    public void post(IAction<T> action) {
        synchronized (UiActions.class) {
            if (mActive) {
                // mTarget.get() returns null if the target has already been collected.
                action.onAction(mTarget.get(), mRecreated);
            } else {
                // Tags with equal hash codes share one queue. The LinkedHashSet keeps posting
                // order and ignores an action instance posted twice.
                Set<IAction> recipient = actions.get(mTag.hashCode());
                if (recipient == null) {
                    recipient = new LinkedHashSet<>();
                    actions.put(mTag.hashCode(), recipient);
                }
                recipient.add(action);
            }
        }
    }

    private void performActions() {
        synchronized (UiActions.class) {
            Set<IAction> list = actions.get(mTag.hashCode());
            if (list != null) {
                for (IAction action : list) {
                    action.onAction(mTarget.get(), mRecreated);
                }
                // Cleared and removed only after every queued action has run, in the order posted.
                list.clear();
                actions.remove(mTag.hashCode());
            }
        }
    }

    private void destroyActions() {
        Set<IAction> list = actions.get(mTag.hashCode());
        if (list != null) {
            list.clear();
            actions.remove(mTag.hashCode());
        }
    }
}

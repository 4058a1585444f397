/*
 * Connects HistoryFragment's two view fields to views in its inflated layout and clears them
 * again. bind finds each required view by id, casts it to the field's type and returns an
 * InnerUnbinder holding the fragment; that unbinder's unbind nulls both fields and may run only
 * once.
 */
package im.urban.driver.fragments.main.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class HistoryFragment$$ViewBinder<T extends HistoryFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The quoted text names the field in the error raised when the id is absent from source.
        view = finder.findRequiredView(source, R.id.history, "field \'mHistoryRecycleView\'");
        target.mHistoryRecycleView = finder.castView(view, R.id.history, "field \'mHistoryRecycleView\'");
        view = finder.findRequiredView(source, R.id.txt_empty, "field \'mTxtEmpty\'");
        target.mTxtEmpty = finder.castView(view, R.id.txt_empty, "field \'mTxtEmpty\'");
        return unbinder;
    }
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends HistoryFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second call fails here because the first call set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.mHistoryRecycleView = null;
            target.mTxtEmpty = null;
        }
    }
}

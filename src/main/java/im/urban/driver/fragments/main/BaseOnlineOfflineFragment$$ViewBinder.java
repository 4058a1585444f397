/*
 * Looks up the fragment's views in the source by id and assigns them to the target's fields, and
 * sends clicks on the location button to onShowMyLocation through a debouncing listener. bind
 * returns an InnerUnbinder that keeps the button view, so unbind can detach its click listener and
 * null every field that bind set. Unbinding works once: the unbinder drops its target after the
 * first call, so a second call throws.
 */
package im.urban.driver.fragments.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class BaseOnlineOfflineFragment$$ViewBinder<T extends BaseOnlineOfflineFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails if the id is absent, and the description string names both the
        // field and the method, so the error says what needed the view.
        view = finder.findRequiredView(source, R.id.btn_show_my_location, "field 'mBtnMyLocation' and method 'onShowMyLocation'");
        target.mBtnMyLocation = finder.castView(view, R.id.btn_show_my_location, "field 'mBtnMyLocation'");
        // The view is kept on the unbinder so that unbind can remove the listener from this exact
        // view after the target's field has been cleared.
        unbinder.btnShowMyLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShowMyLocation();
            }
        });
        view = finder.findRequiredView(source, R.id.online_container, "field 'mOnlineContainer'");
        target.mOnlineContainer = finder.castView(view, R.id.online_container, "field 'mOnlineContainer'");
        view = finder.findRequiredView(source, R.id.txt_rate, "field 'mTxtRate'");
        target.mTxtRate = finder.castView(view, R.id.txt_rate, "field 'mTxtRate'");
        view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtName'");
        target.mTxtName = finder.castView(view, R.id.txt_name, "field 'mTxtName'");
        view = finder.findRequiredView(source, R.id.txt_car, "field 'mTxtCar'");
        target.mTxtCar = finder.castView(view, R.id.txt_car, "field 'mTxtCar'");
        return unbinder;
    }

    /**
     * A subclass binder can override this to return an unbinder that also clears its own fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    public static class InnerUnbinder<T extends BaseOnlineOfflineFragment> implements Unbinder {
        private T target;
        View btnShowMyLocationView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target is set to null after the first unbind, so a repeated call fails here
            // instead of clearing the fields again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            // The listener is removed first, and then each field that bind assigned is nulled, so
            // the fragment keeps no reference to the unbound views.
            btnShowMyLocationView.setOnClickListener(null);
            target.mBtnMyLocation = null;
            target.mOnlineContainer = null;
            target.mTxtRate = null;
            target.mTxtName = null;
            target.mTxtCar = null;
        }
    }
}

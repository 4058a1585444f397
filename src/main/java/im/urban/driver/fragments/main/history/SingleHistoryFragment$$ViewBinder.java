/*
 * Connects SingleHistoryFragment's nine view fields and its help button to the inflated layout,
 * and undoes that on unbind. bind finds and casts each required view by id, then wires the help
 * button to onBtHelp; the returned InnerUnbinder keeps both the fragment and the button, so unbind
 * can null the fields and remove the click listener. Each unbinder can be used once.
 */
package im.urban.driver.fragments.main.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class SingleHistoryFragment$$ViewBinder<T extends SingleHistoryFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Each quoted string names the field or method in the error raised when its id is missing
        // from source.
        view = finder.findRequiredView(source, R.id.txt_from_address, "field \'mTxtFromAddress\'");
        target.mTxtFromAddress = finder.castView(view, R.id.txt_from_address, "field \'mTxtFromAddress\'");
        view = finder.findRequiredView(source, R.id.txt_to_address, "field \'mTxtToAddress\'");
        target.mTxtToAddress = finder.castView(view, R.id.txt_to_address, "field \'mTxtToAddress\'");
        view = finder.findRequiredView(source, R.id.img_map, "field \'mImgMap\'");
        target.mImgMap = finder.castView(view, R.id.img_map, "field \'mImgMap\'");
        view = finder.findRequiredView(source, R.id.img_avatar, "field \'mImgAvatar\'");
        target.mImgAvatar = finder.castView(view, R.id.img_avatar, "field \'mImgAvatar\'");
        view = finder.findRequiredView(source, R.id.txt_passenger_name, "field \'mTxtPassengerName\'");
        target.mTxtPassengerName = finder.castView(view, R.id.txt_passenger_name, "field \'mTxtPassengerName\'");
        view = finder.findRequiredView(source, R.id.txt_price, "field \'mTxtCost\'");
        target.mTxtCost = finder.castView(view, R.id.txt_price, "field \'mTxtCost\'");
        view = finder.findRequiredView(source, R.id.txt_car, "field \'mTxtCar\'");
        target.mTxtCar = finder.castView(view, R.id.txt_car, "field \'mTxtCar\'");
        view = finder.findRequiredView(source, R.id.txt_loading, "field \'mTxtLoading\'");
        target.mTxtLoading = finder.castView(view, R.id.txt_loading, "field \'mTxtLoading\'");
        view = finder.findRequiredView(source, R.id.rate, "field \'mRatingBar\'");
        target.mRatingBar = finder.castView(view, R.id.rate, "field \'mRatingBar\'");
        // The help button has no field in the fragment; keeping it in the unbinder is what lets
        // unbind detach the listener later.
        view = finder.findRequiredView(source, R.id.btn_help, "method \'onBtHelp\'");
        unbinder.helpView = view;
        // DebouncingOnClickListener ignores a click that follows another one too quickly, so a
        // double tap calls onBtHelp only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtHelp(p0);
            }
        });
        return unbinder;
    }
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends SingleHistoryFragment> implements Unbinder {
        private T target;

        View helpView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Throws on a second call because target is set to null after the first.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.mTxtFromAddress = null;
            target.mTxtToAddress = null;
            target.mImgMap = null;
            target.mImgAvatar = null;
            target.mTxtPassengerName = null;
            target.mTxtCost = null;
            target.mTxtCar = null;
            target.mTxtLoading = null;
            target.mRatingBar = null;

            // Removing the listener stops the button from holding the fragment through the target
            // captured by the anonymous listener.
            helpView.setOnClickListener(null);
        }
    }
}

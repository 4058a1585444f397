/*
 * Connects an OrderIntakeFragment to its inflated layout. bind looks up every required view by id,
 * casts it to the field's type and stores it on the fragment. It also attaches click listeners
 * that forward to the fragment's confirm and cancel handlers. The three clickable views are kept
 * on the InnerUnbinder that bind returns. Calling unbind on it once nulls every bound field and
 * removes those listeners. A second call throws, because the unbinder drops its target after the
 * first.
 */
package im.urban.driver.fragments.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class OrderIntakeFragment$$ViewBinder<T extends OrderIntakeFragment>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Created first so that each click view can be recorded on it as it is bound.
        // createUnbinder is the hook a subclass can override to supply its own unbinder.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is missing from
        // the layout. A layout that drops any of these views therefore breaks binding instead of
        // leaving a null field.
        view = finder.findRequiredView(source, R.id.timer, "field 'mViewTimer'");
        target.mViewTimer = finder.castView(view, R.id.timer, "field 'mViewTimer'");
        view = finder.findRequiredView(source, R.id.info_container, "field 'mInfoContainer'");
        target.mInfoContainer = finder.castView(view, R.id.info_container, "field 'mInfoContainer'");
        view = finder.findRequiredView(source, R.id.second_confirm_container, "field 'mSecondConfirmContainer'");
        target.mSecondConfirmContainer = finder.castView(view, R.id.second_confirm_container, "field 'mSecondConfirmContainer'");
        view = finder.findRequiredView(source, R.id.second_confirm_container_place, "field 'mSecondInfoPlace'");
        target.mSecondInfoPlace = finder.castView(view, R.id.second_confirm_container_place, "field 'mSecondInfoPlace'");
        view = finder.findRequiredView(source, R.id.txt_rate, "field 'mTxtRate'");
        target.mTxtRate = finder.castView(view, R.id.txt_rate, "field 'mTxtRate'");
        view = finder.findRequiredView(source, R.id.txt_num, "field 'mTxtNum'");
        target.mTxtNum = finder.castView(view, R.id.txt_num, "field 'mTxtNum'");
        view = finder.findRequiredView(source, R.id.ivHighCoeff, "field 'mIvHighCoeff'");
        target.mIvHighCoeff = finder.castView(view, R.id.ivHighCoeff, "field 'mIvHighCoeff'");
        view = finder.findRequiredView(source, R.id.txt_address, "field 'mTxtAddress'");
        target.mTxtAddress = finder.castView(view, R.id.txt_address, "field 'mTxtAddress'");
        view = finder.findRequiredView(source, R.id.txt_time, "field 'mTxtTime'");
        target.mTxtTime = finder.castView(view, R.id.txt_time, "field 'mTxtTime'");
        view = finder.findRequiredView(source, R.id.button_container, "field 'mButtonContainer'");
        target.mButtonContainer = finder.castView(view, R.id.button_container, "field 'mButtonContainer'");
        view = finder.findRequiredView(source, R.id.hole_container, "field 'mHoleContainer'");
        target.mHoleContainer = finder.castView(view, R.id.hole_container, "field 'mHoleContainer'");
        view = finder.findRequiredView(source, R.id.avatar_container, "field 'mAvatarContainer'");
        target.mAvatarContainer = finder.castView(view, R.id.avatar_container, "field 'mAvatarContainer'");
        view = finder.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar'");
        target.mImgAvatar = finder.castView(view, R.id.img_avatar, "field 'mImgAvatar'");
        view = finder.findRequiredView(source, R.id.img_star, "field 'mImgStar'");
        target.mImgStar = finder.castView(view, R.id.img_star, "field 'mImgStar'");
        // This view backs both a field and a click handler, so its description names both for the
        // error message.
        view = finder.findRequiredView(source, R.id.btn_second_confirm, "field 'mBtnSecondConfirm' and method 'onSecondConfirm'");
        target.mBtnSecondConfirm = finder.castView(view, R.id.btn_second_confirm, "field 'mBtnSecondConfirm'");
        // Kept so unbind can detach the listener through the unbinder, independently of the
        // fragment field.
        unbinder.secondConfirmView = view;
        // The debouncing listener ignores further taps until it re-enables itself, so one quick
        // double tap does not run onSecondConfirm twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSecondConfirm();
            }
        });
        view = finder.findRequiredView(source, R.id.img_circle_mask, "field 'mImgCircleMask'");
        target.mImgCircleMask = finder.castView(view, R.id.img_circle_mask, "field 'mImgCircleMask'");
        view = finder.findRequiredView(source, R.id.stub, "field 'mStub'");
        // No cast here, because the field is a plain View and takes the found view directly.
        target.mStub = view;
        view = finder.findRequiredView(source, R.id.back_shadow, "field 'mBackShadow'");
        target.mBackShadow = view;
        view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mDivider = view;
        view = finder.findRequiredView(source, R.id.tvTimer, "field 'mTvTimer'");
        target.mTvTimer = finder.castView(view, R.id.tvTimer, "field 'mTvTimer'");
        // Bound only for its click; the fragment has no field for this button.
        view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onFirstConfirm'");
        unbinder.confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFirstConfirm();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
        unbinder.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel();
            }
        });
        // Looks the four text views up again and groups them into one array. The elements are the
        // views held by mTxtRate, mTxtNum, mTxtAddress and mTxtTime, in that order.
        target.mTextViews = Utils.arrayOf(
                finder.<TextView>findRequiredView(source, R.id.txt_rate, "field 'mTextViews'"),
                finder.<TextView>findRequiredView(source, R.id.txt_num, "field 'mTextViews'"),
                finder.<TextView>findRequiredView(source, R.id.txt_address, "field 'mTextViews'"),
                finder.<TextView>findRequiredView(source, R.id.txt_time, "field 'mTextViews'")
        );
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the fragment and the three views that received click listeners, so the bindings can be
     * reversed without any new lookups.
     */
    protected static class InnerUnbinder<T extends OrderIntakeFragment> implements Unbinder {
        /**
         * Non-null until the first unbind; null marks the bindings as already cleared.
         */
        private T target;

        View secondConfirmView;

        View confirmView;

        View cancelView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Rejects a second unbind, which would otherwise pass a null target to the clearing
            // method.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Dropped after clearing so that the unbinder no longer references the fragment.
            target = null;
        }

        /**
         * Nulls every bound field in the order bind set them and detaches the three click
         * listeners. Afterwards the destroyed layout's views are no longer referenced by the
         * fragment and cannot call back into it.
         */
        protected void unbind(T target) {
            target.mViewTimer = null;
            target.mInfoContainer = null;
            target.mSecondConfirmContainer = null;
            target.mSecondInfoPlace = null;
            target.mTxtRate = null;
            target.mTxtNum = null;
            target.mIvHighCoeff = null;
            target.mTxtAddress = null;
            target.mTxtTime = null;
            target.mButtonContainer = null;
            target.mHoleContainer = null;
            target.mAvatarContainer = null;
            target.mImgAvatar = null;
            target.mImgStar = null;
            secondConfirmView.setOnClickListener(null);
            target.mBtnSecondConfirm = null;
            target.mImgCircleMask = null;
            target.mStub = null;
            target.mBackShadow = null;
            target.mDivider = null;
            target.mTvTimer = null;
            confirmView.setOnClickListener(null);
            cancelView.setOnClickListener(null);
            target.mTextViews = null;
        }
    }
}

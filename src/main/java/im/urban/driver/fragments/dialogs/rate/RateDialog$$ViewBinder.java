/*
 * Looks up the four views a RateDialog shows and its tappable container in a view hierarchy,
 * stores the views in the dialog's fields and routes container clicks to onOk. bind returns an
 * InnerUnbinder that keeps the container so its click listener can be removed later; unbind must
 * follow bind and may run only once.
 */
package im.urban.driver.fragments.dialogs.rate;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class RateDialog$$ViewBinder<T extends RateDialog> implements ViewBinder<T> {
	@Override public Unbinder bind(final Finder finder, final T target, Object source) {
		InnerUnbinder<T> unbinder = createUnbinder(target);
		View view;
		// findRequiredView fails with the quoted description when the id is absent, so a layout
		// missing any of these ids cannot be bound.
		view = finder.findRequiredView(source, R.id.civDrvAvatar, "field 'mImgAvatar'");
		target.mImgAvatar = finder.castView(view, R.id.civDrvAvatar, "field 'mImgAvatar'");
		view = finder.findRequiredView(source, R.id.tvDrvName, "field 'mTxtDriverName'");
		target.mTxtDriverName = finder.castView(view, R.id.tvDrvName, "field 'mTxtDriverName'");
		view = finder.findRequiredView(source, R.id.tvDrvRate, "field 'mTxtDriverRate'");
		target.mTxtDriverRate = finder.castView(view, R.id.tvDrvRate, "field 'mTxtDriverRate'");
		view = finder.findRequiredView(source, R.id.ratingBar, "field 'mRatingBar'");
		target.mRatingBar = finder.castView(view, R.id.ratingBar, "field 'mRatingBar'");
		view = finder.findRequiredView(source, R.id.container, "method 'onOk'");
		unbinder.containerView = view;
		// The debouncing listener ignores further clicks until the current one has been handled,
		// so a rapid double tap calls onOk once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onOk();
			}
		});
		return unbinder;
	}

	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<>(target);
	}

	protected static class InnerUnbinder<T extends RateDialog> implements Unbinder {
		private T target;
		View containerView;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override
		public final void unbind() {
			// A null target marks bindings already cleared, so a second unbind fails fast instead
			// of touching a released dialog.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbind(target);
			target = null;
		}

		protected void unbind(T target) {
			target.mImgAvatar = null;
			target.mTxtDriverName = null;
			target.mTxtDriverRate = null;
			target.mRatingBar = null;
			// Detaching the listener stops the anonymous listener, which holds the target, from
			// calling into the dialog after unbinding.
			containerView.setOnClickListener(null);
		}
	}
}

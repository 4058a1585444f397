/*
 * Binds the three text fields of a StatisticsDialog and routes clicks on the day, week and month
 * tabs to onTabClicked, passing the clicked view so the dialog can tell the tabs apart. Each tab
 * view is kept in the returned InnerUnbinder so its listener can be removed; unbind clears the
 * text fields, detaches all three listeners and may run only once after bind.
 */
package im.urban.driver.fragments.dialogs.statistics;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import im.urban.driver.R;

public class StatisticsDialog$$ViewBinder<T extends StatisticsDialog> implements ViewBinder<T> {
	@Override public Unbinder bind(final Finder finder, final T target, Object source) {
		InnerUnbinder<T> unbinder = createUnbinder(target);
		View view;
		// A missing id fails here, with the quoted field or method name in the message.
		view = finder.findRequiredView(source, R.id.txt_trips, "field 'mTxtTrips'");
		target.mTxtTrips = finder.castView(view, R.id.txt_trips, "field 'mTxtTrips'");
		view = finder.findRequiredView(source, R.id.txt_profit, "field 'mTxtProfit'");
		target.mTxtProfit = finder.castView(view, R.id.txt_profit, "field 'mTxtProfit'");
		view = finder.findRequiredView(source, R.id.txt_online_hours, "field 'mTxtOnlineHours'");
		target.mTxtOnlineHours = finder.castView(view, R.id.txt_online_hours, "field 'mTxtOnlineHours'");
		view = finder.findRequiredView(source, R.id.tab_day, "method 'onTabClicked'");
		unbinder.tabDayView = view;
		// The debouncing listener ignores repeated clicks until the current one has been handled.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onTabClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tab_week, "method 'onTabClicked'");
		unbinder.tabWeekView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onTabClicked(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.tab_month, "method 'onTabClicked'");
		unbinder.tabMonthView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onTabClicked(p0);
			}
		});
		return unbinder;
	}

	protected InnerUnbinder<T> createUnbinder(T target) {
		return new InnerUnbinder<>(target);
	}

	protected static class InnerUnbinder<T extends StatisticsDialog> implements Unbinder {
		private T target;
		View tabDayView;
		View tabWeekView;
		View tabMonthView;

		protected InnerUnbinder(T target) {
			this.target = target;
		}

		@Override
		public final void unbind() {
			// A null target means unbind already ran; throwing keeps a second call from acting on
			// a released dialog.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbind(target);
			target = null;
		}

		protected void unbind(T target) {
			target.mTxtTrips = null;
			target.mTxtProfit = null;
			target.mTxtOnlineHours = null;
			// Removing the listeners drops the anonymous listeners that hold the target, so these
			// views no longer call into the dialog.
			tabDayView.setOnClickListener(null);
			tabWeekView.setOnClickListener(null);
			tabMonthView.setOnClickListener(null);
		}
	}
}

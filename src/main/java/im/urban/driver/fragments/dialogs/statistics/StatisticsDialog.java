/*
 * Shows the driver's totals of trips, profit and online time over the last day, week or month. On
 * first resume it requests thirty days of records through a LoadStatistics task, which downloads
 * them and sorts them oldest first, and the result is cached in mStats. Every tab switch or new
 * result re-sums the newest 1, 7 or 30 records from that cache, so switching tabs never starts
 * another request. A failed request goes through the default error listener and also dismisses the
 * dialog.
 */
package im.urban.driver.fragments.dialogs.statistics;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.urban.driver.R;
import im.urban.driver.async.TaskService;
import im.urban.driver.fragments.base.BaseDialogNetworkFragment;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.simple.statistics.StatisticsResponseModel;
import im.urban.driver.network.simple.statistics.StatisticsService;
import im.urban.driver.utils.TimeCounter;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StatisticsDialog extends BaseDialogNetworkFragment {
	public static final String TAG = StatisticsDialog.class.getSimpleName();

	@BindView(R.id.txt_trips)
	TextView mTxtTrips;
	@BindView(R.id.txt_profit)
	TextView mTxtProfit;
	@BindView(R.id.txt_online_hours)
	TextView mTxtOnlineHours;
	private List<StatisticsResponseModel> mStats;
	/**
	 * Id of the selected tab, which decides how many records calcStatsAndUpdateView sums; starts
	 * on the day tab.
	 */
	private int mCurrentTab = R.id.tab_day;

	public static StatisticsDialog newInstance() {
		final Bundle args = new Bundle();

		final StatisticsDialog fragment = new StatisticsDialog();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final View root = View.inflate(getContext(), R.layout.dialog_statistics, null);
		final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.substrate)));
		dialog.setContentView(root);

		ButterKnife.bind(this, root);

		// A tap on the root view closes the dialog; the tabs handle their own clicks.
		root.setOnClickListener(v -> dismiss());

		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loads only while nothing is cached, so returning to the dialog does not fetch again.
		if (mStats == null) {
			loadStatistics(30);
		}
	}

	@OnClick({R.id.tab_day, R.id.tab_week, R.id.tab_month})
	void onTabClicked(View item) {
		// Tabs must be CheckedTextViews inside a RadioGroup, otherwise these casts fail.
		final CheckedTextView tab = (CheckedTextView) item;
		// Tapping the tab that is already checked does nothing.
		if (!tab.isChecked()) {
			final RadioGroup parent = (RadioGroup) item.getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (parent.getChildAt(i) instanceof CheckedTextView) {
					((CheckedTextView) parent.getChildAt(i)).setChecked(false);
				}
			}
			tab.setChecked(true);
			mCurrentTab = item.getId();

			calcStatsAndUpdateView();
		}
	}

	private void loadStatistics(int days) {
		final Calendar calendar = Calendar.getInstance();
		final Date dateEnd = calendar.getTime();
		// Moving back days minus one keeps today in the range, e.g. 30 gives today plus the 29
		// days before it.
		calendar.add(Calendar.DAY_OF_YEAR, -days + 1); // This add includes today
		final Date dateStart = calendar.getTime();

		final LoadStatistics loadStatistics = new LoadStatistics(getContext(), dateStart, dateEnd);
		loadStatistics.addResponseListener(response -> onGotStatistics(response));
		addDefaultErrorListener(loadStatistics);
		loadStatistics.addErrorListener(model -> dismiss());
		doRequest(loadStatistics, true);
	}

	final void onGotStatistics(List<StatisticsResponseModel> response) {
		mStats = response;

		calcStatsAndUpdateView();
	}

	private void calcStatsAndUpdateView() {
		// Before the first response arrives there is nothing to sum, so a tab tap only changes the
		// selection and the next result is summed for that tab.
		if (mStats != null) {
			switch (mCurrentTab) {
				case R.id.tab_day: {
					calcStatsAndUpdateView(1);
					break;
				}
				case R.id.tab_week: {
					calcStatsAndUpdateView(7);
					break;
				}
				case R.id.tab_month: {
					calcStatsAndUpdateView(30);
					break;
				}
				// An unknown tab id leaves the texts unchanged.
				default:
					break;
			}
		}
	}

	private void calcStatsAndUpdateView(int days) {
		double totalTimeOnline = 0;
		double totalProfit = 0;
		int totalTrips = 0;

		// The list is sorted oldest first, so walking from its end sums the newest records and the
		// countdown stops after days entries, e.g. the week tab sums the last 7 of 30 records, or
		// all 4 of 4; an empty list shows zeros.
		for (int i = mStats.size() - 1; i >= 0; i--) {
			StatisticsResponseModel stat = mStats.get(i);

			// Missing values count as zero.
			totalTimeOnline += stat.timeOnline == null ? 0 : stat.timeOnline;
			totalProfit += stat.profit == null ? 0 : stat.profit;
			totalTrips += stat.completedOrders == null ? 0 : stat.completedOrders;

			if (--days == 0) {
				break;
			}
		}

		// The cast drops fractional seconds before the total is split into hours and minutes.
		TimeCounter timeCounter = TimeCounter.fromSeconds((long) totalTimeOnline);
		mTxtOnlineHours.setText(getString(R.string.hours_format, timeCounter.getHours(), timeCounter.getMinutes()));
		mTxtProfit.setText(getString(R.string.price_format, totalProfit));
		mTxtTrips.setText(String.valueOf(totalTrips));
	}

	/**
	 * Task that downloads the records for its date range and returns them sorted by date, or null
	 * on error.
	 */
	static class LoadStatistics extends TaskService<List<StatisticsResponseModel>> {
		private Date mDateEnd;
		private Date mDateStart;

		LoadStatistics(final Context context, Date dateStart, Date dateEnd) {
			super(context);
			mDateEnd = dateEnd;
			mDateStart = dateStart;
		}

		@Override
		public List<StatisticsResponseModel> task() {
			List<StatisticsResponseModel> stats = downloadStats();
			// Null means the download failed and the error code has already been set.
			if (stats != null) {
				Collections.sort(stats, mComparator);
			}

			return stats;
		}

		/**
		 * Unparseable dates sort before all parseable ones, and two unparseable dates count as
		 * equal.
		 */
		private Comparator<StatisticsResponseModel> mComparator = (lhs, rhs) -> {
			final Date left = parseDate(lhs.dateSt);
			final Date right = parseDate(rhs.dateSt);

			if (left == null && right == null) return 0;
			if (left == null) return -1;
			if (right == null) return 1;

			return left.compareTo(right);
		};

		private List<StatisticsResponseModel> downloadStats() {
			List<StatisticsResponseModel> list = null;
			final StatisticsService statisticsService = new StatisticsService(getContext(), null).getStatistics(mDateStart, mDateEnd);
			final BaseService.SyncResponse<List<StatisticsResponseModel>> response = statisticsService.doSyncRequest();
			// On error the code is recorded through setError and null is returned instead of a
			// list.
			if (response.errorModel != null) {
				setError(response.errorModel.getCode());
			} else {
				list = response.response;
			}

			return list;
		}

		@Nullable
		private Date parseDate(String dateString) {
			Date date = null;
			try {
				// Any parse failure, including a null string, yields null.
				date = StatisticsService.DATE_FORMAT.parse(dateString);
			} catch (Exception ignore) {}

			return date;
		}
	}
}

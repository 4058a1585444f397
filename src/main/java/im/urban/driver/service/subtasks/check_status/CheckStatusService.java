/*
 * Polls a transaction's status every three seconds through a singleton whose one-shot
 * CountDownTimer is re-armed after each check. Each finish reads the saved TrackInfo and requests
 * the status. It then updates the pickup time and, when valid and different, the destination. On
 * CANCEL or FINISH it broadcasts or notifies and stops. Otherwise it re-arms. onInit must supply a
 * context before start, since the callbacks use it.
 */
package im.urban.driver.service.subtasks.check_status;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;

import im.urban.driver.Activities;
import im.urban.driver.DriverApp;
import im.urban.driver.activities.MainActivity;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.network.base.IRequest;
import im.urban.driver.network.simple.transaction.TransactionService;
import im.urban.driver.notifications.Notifications;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.AppService;
import im.urban.driver.service.AppServiceCalls;
import im.urban.driver.service.subtasks.IService;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.HellUtils;

import java.net.HttpURLConnection;

public class CheckStatusService implements IService {

	private static CheckStatusService instance;

	/**
	 * Lazily created on the first call and reused afterwards.
	 */
	public static CheckStatusService getInstance() {
		if (instance == null) {
			instance = new CheckStatusService();
		}
		return instance;
	}

	private CheckStatusService() {
	}

	public static final String TAG = CheckStatusService.class.getSimpleName();
	Context mContext;
	boolean mActive = false;
	public static final long MY_STATUS_TIME = 3000;

	@Override
	public boolean isStarted() {
		return mActive;
	}

	/**
	 * Tick interval equals the total duration, so onTick has nothing to do; looping comes only
	 * from restartIfPossible calling start again.
	 */
	private CountDownTimer mMyStatusTimer = new CountDownTimer(MY_STATUS_TIME, MY_STATUS_TIME) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			Debug.log(TAG, "Checking status...");

			final TrackInfo trackInfo = DriverPrefs.instance().getTrackInfo();
			// With no saved track, or a transactionId of 0 or less, no request is sent and the
			// timer just re-arms.
			if (trackInfo != null && trackInfo.transactionId > 0) {
				IRequest myStatusRequest = new TransactionService(mContext, (response) -> {
					HellUtils.Address address = new HellUtils.Address(response.mDestAddress, null, null);
					if (response.mTimeToPickup != null) {
						trackInfo.pickupTime = response.mTimeToPickup;
					}

					// Destination is replaced and saved only when the response address is fully
					// valid and differs from the current one; the dest-address entry is then set
					// to true.
					if (address.isAllValid() && !address.equals(trackInfo.getDestinationAddress().get())) {
						trackInfo.getDestinationAddress().set(address);
						DriverPrefs.instance().getDestAddressEntry().set(true);
						DriverPrefs.instance().saveTrackInfo(trackInfo);
					}

					if ("CANCEL".equals(response.mStatus)) {
						sendCancel();
					}
					else if ("FINISH".equals(response.mStatus)) {
						sendFinish();
					}
					else {
						restartIfPossible(0);
					}
				}).getTransactionStatus(String.valueOf(trackInfo.transactionId));

				myStatusRequest.addErrorListener((model) -> {
					restartIfPossible(model.getCode());
				});

				myStatusRequest.doAsyncRequest();
			}
			else {
				restartIfPossible(0);
			}
		}

		private void sendCancel() {
			DriverPrefs.instance().setStatus(1);
			// An active MainActivity gets a local broadcast; otherwise a cancellation notification
			// is shown.
			if (Activities.instance().isActive(MainActivity.class)) {
				Intent intent = new Intent("im.urban.driver.request_cancelled");
				LocalBroadcastManager.getInstance(DriverApp.getContext()).sendBroadcast(intent);
			}
			else {
				Notifications.showCancelledNotification();
			}
			// cancel() is the timer's own; clearing mActive keeps a later restartIfPossible from
			// re-arming.
			cancel();
			mActive = false;
			AppServiceCalls.stopCheckingStatus(mContext);
		}

		private void sendFinish() {
			Intent intent = new Intent("im.urban.driver.transaction_finish");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			cancel();
			mActive = false;
			AppServiceCalls.stopCheckingStatus(mContext);
		}

		private void restartIfPossible(int errorCode) {
			// Code 401 never re-arms and schedules an app restart instead; any other code,
			// including 0 for success, re-arms only while mActive is true, so a response arriving
			// after stop() ends the loop.
			if (mActive && errorCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
				start();
			}
			if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				AppService.scheduleAppRestart(mContext);
			}
		}

	};

	@Override
	public void onInit(Context context) {
		mContext = context;
	}

	@Override
	public void start() {
		// Cancelling first drops any countdown in progress so the three-second period starts
		// fresh.
		mMyStatusTimer.cancel();
		mActive = true;
		mMyStatusTimer.start();
	}

	@Override
	public void stop() {
		// Clearing mActive also keeps a request already in flight from re-arming the timer when it
		// returns.
		mActive = false;
		mMyStatusTimer.cancel();
	}

}

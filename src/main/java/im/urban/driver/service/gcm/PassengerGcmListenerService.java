/*
 * Handles incoming GCM messages by passing them to UiUtils.post and branching on the payload's
 * dataType. A request message is accepted only when long-poll isn't running and the app status is
 * nonzero. It is parsed into a TrackInfo and saved to prefs. Two seconds later, if the status is
 * then 1, it shows a request notification and passes the request id to AppService. Every other
 * type shows a push notification built from the payload's title and message.
 */
package im.urban.driver.service.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import im.urban.driver.entities.TrackInfo;
import im.urban.driver.notifications.Notifications;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.service.AppService;
import im.urban.driver.service.subtasks.longpool.LongPoolService;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.ui.UiUtils;

public class PassengerGcmListenerService extends GcmListenerService {

	private static final String TAG = PassengerGcmListenerService.class.getSimpleName();

	private static final String ARG_TYPE = "dataType";

	public static final String ARG_REQUEST_ID = "request_id";

	private static final String TYPE_REQUEST = "request";
	private static final String TYPE_AWAKE = "awake";
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";

	@Override
	public void onMessageReceived(String from, final Bundle bundle) {
		UiUtils.post(() -> handleIncomingMessage(from, bundle));
	}

	private void handleIncomingMessage(String from, Bundle bundle) {

		String title = bundle.getString(ARG_TITLE);
		String message = bundle.getString(ARG_MESSAGE);
		String type = bundle.getString(ARG_TYPE);

		if (TYPE_REQUEST.equals(type)) {

			// apply request only when long-poll is not running and the app status is not 0
			if (!LongPoolService.getInstance().isStarted() && DriverPrefs.instance().getAppStatus().get() != 0) {
				final TrackInfo trackInfo = TrackInfo.fromBundle(bundle);
				// fromBundle can yield null, and then nothing is saved or scheduled.
				if (trackInfo != null) {
					DriverPrefs.instance().saveTrackInfo(trackInfo);
					UiUtils.postDelayed(2000L, () -> {
						// Status is read again after the delay, so a change during those two
						// seconds decides the outcome; e.g. status 2 when saved and still 2 now
						// shows nothing, while a switch to 1 shows the notification.
						if (DriverPrefs.instance().getAppStatus().get() == 1) {
							Notifications.showRequestNotification();
							AppService.gotIncomingRequest(this, trackInfo.requestId);
						}
					});
				}
			}
		}
		else if (TYPE_AWAKE.equals(type)) {
			Notifications.showPushNotification(title, message);
		}
		else {
			Notifications.showPushNotification(title, message);
		}

		Debug.log(TAG, "GOT GCM-MESSAGE: type=%s, msg=%s, title=%s", type, message, title);
		Debug.log(TAG, "GCM-CONTENT: %s", bundle != null ? bundle.toString() : "NULL");
	}

}

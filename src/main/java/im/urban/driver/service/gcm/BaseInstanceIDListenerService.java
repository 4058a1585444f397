/*
 * Reacts to an instance-ID token refresh by starting a registration service, by default
 * BaseRegistrationService; subclasses can override getRegistrationServiceIntent to start another.
 */
package im.urban.driver.service.gcm;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class BaseInstanceIDListenerService extends InstanceIDListenerService {

	private static final String TAG = BaseInstanceIDListenerService.class.getSimpleName();

	@Override
	public void onTokenRefresh() {
		try {
			Log.e(TAG, "onTokenRefresh");
			Intent intent = getRegistrationServiceIntent();
			// Any exception from building or starting the intent is logged and swallowed, so a
			// refresh never crashes the listener.
			startService(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "Failed to start register service");
		}
	}

	protected Intent getRegistrationServiceIntent() {
		return new Intent(this, BaseRegistrationService.class);
	}
}

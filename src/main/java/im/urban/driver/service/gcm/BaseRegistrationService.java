package im.urban.driver.service.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import im.urban.driver.R;
import im.urban.driver.network.simple.push_token.PushTokenRequestModel;
import im.urban.driver.network.simple.push_token.PushTokenService;
import im.urban.driver.utils.Debug;

/**
 * Gets the push token of this install and sends it to the server. Started by MainActivity and on
 * every token refresh.
 */
public class BaseRegistrationService extends IntentService {

    private static final String TAG = BaseRegistrationService.class.getSimpleName();

    public BaseRegistrationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Blocks while the token is fetched, which is why this runs on the service's worker
            // thread.
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Debug.log(TAG, "Push token: %s", token);

            sendTokenToServer(token);
        } catch (Exception e) {
            Debug.err(TAG, e);
        }
    }

    private void sendTokenToServer(String token) {
        PushTokenRequestModel requestModel = new PushTokenRequestModel();
        requestModel.mRegId = token;

        PushTokenService service = new PushTokenService(getApplicationContext(),
                response -> Debug.log(TAG, "Push token sent"));
        service.addErrorListener(error -> Debug.err(TAG, "Push token not sent: %s", error));
        service.pushToken(requestModel).doAsyncRequest();
    }
}

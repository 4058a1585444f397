/*
 * Registers a payment card in two steps: it first fetches the card parameters from the server,
 * then passes them to a card view that sends the card. Gson turns the parameter model into a
 * JSONObject, and fillJson adds fixed transaction fields to it before sendCard. The results come
 * back through the ICardViewListener callbacks and become the success or error notifications of
 * the layer. cancel stops whichever step is running.
 */
package im.urban.driver.network.complex;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.si.wayforpaylib.CardAuthView;
import com.si.wayforpaylib.ICardViewListener;

import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.IErrorListener;
import im.urban.driver.network.base.IRequest;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.network.base.RequestListenersLayer;
import im.urban.driver.network.simple.payment.AddCardParamsResponseModel;
import im.urban.driver.network.simple.payment.AddCardParamsService;
import im.urban.driver.utils.Debug;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardRequestAndAuthService extends RequestListenersLayer<Boolean> implements ICardViewListener {

    public static final String TAG = CardRequestAndAuthService.class.getSimpleName();

    /**
     * Request has stopped due to errors.
     */
    public static final int FAILED = 2;
    /**
     * Error code used when an operation could not be started or its data could not be filled.
     */
    public static final int NON_FATAL_ERROR = -10001;

    /**
     * Set on the card view in onGotCardParams before each sendCard call.
     */
    private static final String KEY = "YOUR_WAYFORPAY_KEY";

    private Context mContext;
    private AddCardParamsService mService;
    private CardAuthView mCardAuthView;

    /**
     * Created once, so the same listener instances are added to every new params service that
     * doAsyncRequest builds.
     */
    private IResponseListener<AddCardParamsResponseModel> mAddCardParamsResponseListener = this::onGotCardParams;
    private IErrorListener mErrorListener = this::onError;

    /**
     * Init with necessary params to perform further operations
     *
     * @param context a context
     * @param cardAuthView the view that sends the card data
     */
    public CardRequestAndAuthService(Context context, CardAuthView cardAuthView) {
        mContext = context;
        mCardAuthView = cardAuthView;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void cancel() {
        // The super call runs first so that isCancelled is already true if the params response
        // arrives later; onGotCardParams then ignores it.
        super.cancel();

        if (mService != null) {
            mService.cancel();
            // Cleared so the next doAsyncRequest starts from an empty field.
            mService = null;
        }

        // The card view is told to stop only while it is still sending.
        if (mCardAuthView.isBusy()) {
            mCardAuthView.cancelSending();
        }
    }

    @Override
    public void doAsyncRequest() {
        super.doAsyncRequest();

        if (mService != null) {
            Debug.err(TAG, "Already in progress!");
        }

        // Each call builds a new params service and keeps it in mService so cancel can stop it.
        mService = new AddCardParamsService(getContext(), null).loadCardParams();
        mService.addResponseListener(mAddCardParamsResponseListener);
        mService.addErrorListener(mErrorListener);
        mService.doAsyncRequest();
    }

    final void onError(BaseResponseModel errorModel) {
        notifyError(errorModel);
    }

    final void onGotCardParams(AddCardParamsResponseModel responseModel) {
        if (!isCancelled()) {
            try {
                Gson gson = new Gson();

                // Each serialised field of the model becomes a JSON key, and fillJson then adds or
                // overwrites keys on the same object.
                JSONObject jsonObject = new JSONObject(gson.toJson(responseModel));

                fillJson(jsonObject);

                // The listener is set before sendCard so the card view reports its outcome to the
                // callbacks below.
                mCardAuthView.setListener(this);
                mCardAuthView.setKey(KEY);

                // A false return means the send never started, so it is reported as
                // NON_FATAL_ERROR; otherwise the outcome arrives later through onCardAuthFinished
                // or the error callbacks.
                if (!mCardAuthView.sendCard(jsonObject)) {
                    notifyError(new BaseResponseModel().setError(NON_FATAL_ERROR, "", null));
                }
            } catch (Exception e) {
                Debug.err(TAG, e);
                // If got a failure then show a general error
                notifyError(new BaseResponseModel().setError(FAILED, "", null));
            }
        }
    }

    private void fillJson(JSONObject json) throws Exception {
        json.put("cardHolder", "Card Holder");

        json.put("holdTimeout", 120);
        json.put("merchantTransactionType", "AUTH");
        json.put("transactionType", "CHARGE");
        json.put("merchantTransactionSecureType", "NON3DS");
        json.put("apiVersion", 1);
        json.put("sdk", "wayforpay");

        // Both fields are one-element arrays holding 1, so one product at a price of 1.
        json.put("productCount", makeJsonArray(new Integer[] {1}));
        json.put("productPrice", makeJsonArray(new Integer[] {1}));

        String productName = json.optString("productName");

        // A non-empty name from the model is wrapped in a one-element array; for example "Card"
        // becomes ["Card"]. A missing or empty name is left as it is.
        if (!TextUtils.isEmpty(productName)) {
            json.put("productName", makeJsonArray(new String[] {productName}));
        }
    }

    // Wraps the given values into a JSON array
    private <T> JSONArray makeJsonArray(T[] array) {
        // The array is passed as a list, so {1} becomes the JSON array [1].
        return new JSONArray(Arrays.asList(array));
    }

    // Callbacks of CardAuthView

    @Override
    public void onCardAuthFinished(int code, String message) {
        // Only code 1100 counts as success; any other code is passed on as the error, together
        // with the view's message.
        if (code == 1100) {
            notifySuccess(true);
        } else {
            notifyError(makeError(code, message));
        }
    }

    @Override
    public void onFillDataError() {
        notifyError(makeError(NON_FATAL_ERROR));
    }

    @Override
    public void onConnectionError(boolean cancelled) {
        // A cancelled connection is reported with the shared cancel code, and any other connection
        // failure with FAILED.
        notifyError(makeError(cancelled ? IRequest.ERR_CANCELLED : FAILED));
    }

    private BaseResponseModel makeError(int error_code) {
        return makeError(error_code, "");
    }

    private BaseResponseModel makeError(int error_code, String error) {
        return new BaseResponseModel().setError(error_code, error, null);
    }
}

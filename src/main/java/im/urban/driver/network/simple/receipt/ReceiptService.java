/*
 * Fetches the receipt for one transaction with a GET to d/receipt/{transaction_id} and parses it
 * into ReceiptResponseModel. receipt prepares the Retrofit call in the inherited mCall and returns
 * the service. Two overrides supply debug offline values. One is an error model with code 401. The
 * other is a sample receipt whose addresses come from the track info stored in DriverPrefs and
 * whose other values are fixed.
 */
package im.urban.driver.network.simple.receipt;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;
import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.HellUtils;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * Receipt Simple Service
 */
public class ReceiptService extends BaseService<ReceiptResponseModel> {
    private IClient mClient = ServiceGenerator.createService(IClient.class, IClient.needToken);

    @Override
    protected BaseResponseModel getDebugOfflineError() {
        // The error carries only the code 401, with the other two setError arguments null.
        return new BaseResponseModel().setError(401, null, null);
    }

    public interface IClient {
        boolean needToken = true;

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @GET("d/receipt/{transaction_id}")
        Call<ReceiptResponseModel> receipt(@Path("transaction_id") String transactionId);
    }

    public ReceiptService(Context context, IResponseListener<ReceiptResponseModel> responseListener) {
        super(context, responseListener);
    }

    /**
     * transactionId is put into the path exactly as given.
     */
    public ReceiptService receipt(String transactionId) {
        mCall = mClient.receipt(transactionId);

        return this;
    }

    @Nullable
    @Override
    protected ReceiptResponseModel getDebugOfflineResponse() {
        ReceiptResponseModel response = new ReceiptResponseModel();
        response.mData.mFrom = new ReceiptResponseModel.Address();
        response.mData.mTo = new ReceiptResponseModel.Address();

        // Both addresses are copied from the track info held in DriverPrefs, so the sample shows
        // the stored origin and destination rather than fixed places.
        response.mData.mFrom.mAddress = DriverPrefs.instance().getTrackInfo().getFromAddress().getAddress();
        response.mData.mFrom.mLat = DriverPrefs.instance().getTrackInfo().getFromAddress().getLat();
        response.mData.mFrom.mLong = DriverPrefs.instance().getTrackInfo().getFromAddress().getLon();

        response.mData.mTo.mAddress = DriverPrefs.instance().getTrackInfo().getDestinationAddress().get().getAddress();
        response.mData.mTo.mLat = DriverPrefs.instance().getTrackInfo().getDestinationAddress().get().getLat();
        response.mData.mTo.mLong = DriverPrefs.instance().getTrackInfo().getDestinationAddress().get().getLon();

        // Fixed sample values follow. mTotalTime 1514 reads as 0 h 25 min 14 s through the model's
        // helpers, while mTotalCost, mTotalDistance and the name fields stay unset.
        response.mData.mTimeCost = 200.99d;
        response.mData.mDistanceCost = 200.00d;
        response.mData.mPickupCost = 500.00d;
        response.mData.mCreated = "12-12-12 12:12";
        response.mData.mDriverId = 123;
        response.mData.mPassengerId = 321;
        response.mData.mRateDriver = 4.1f;
        response.mData.mRatePassenger = 4.2f;
        response.mData.mTotalTime = 1514;
        response.mData.mTripImageUrl = "https://s-media-cache-ak0.pinimg.com/736x/73/fa/7f/73fa7f8984cb9a6a3a333bb09be0ce0a.jpg";

        return response;
    }
}

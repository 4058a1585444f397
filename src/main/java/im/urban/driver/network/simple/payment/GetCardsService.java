/*
 * Builds the authenticated GET for the driver's saved cards. The Retrofit client makes the call,
 * and loadCards puts it into the inherited mCall for BaseService, whose listener receives a
 * GetCardsResponseModel.
 */
package im.urban.driver.network.simple.payment;

import android.content.Context;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * Fetches the driver's saved cards.
 */
public class GetCardsService extends BaseService<GetCardsResponseModel> {

    /**
     * Created together with each service object, in the same way as in the other card services.
     */
    private IClient mClient = ServiceGenerator.createService(IClient.class, true);

    public GetCardsService(Context context, IResponseListener<GetCardsResponseModel> responseListener) {
        super(context, responseListener);
    }

    /**
     * Only stores the call; returns this for chaining.
     */
    public GetCardsService loadCards() {
        mCall = mClient.getCards();
        return this;
    }

    public interface IClient {
        boolean needToken = true;

        /**
         * Relative to the client's base URL, as the other card endpoints are.
         */
        @GET("d/cards")
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<GetCardsResponseModel> getCards();
    }
}

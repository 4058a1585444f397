/*
 * Builds the authenticated GET for the card gateway parameters. The Retrofit client makes the
 * call, and loadCardParams keeps it in the inherited mCall for BaseService, whose listener gets an
 * AddCardParamsResponseModel.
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
 * Fetches the parameters for adding a card through the card gateway.
 */
public class AddCardParamsService extends BaseService<AddCardParamsResponseModel> {

    /**
     * Each service object gets its own client when it is constructed.
     */
    private IClient mClient = ServiceGenerator.createService(IClient.class, true);

    public AddCardParamsService(Context context, IResponseListener<AddCardParamsResponseModel> responseListener) {
        super(context, responseListener);
    }

    /**
     * Only stores the call; returns this for chaining.
     */
    public AddCardParamsService loadCardParams() {
        mCall = mClient.getCardParams();
        return this;
    }

    public interface IClient {
        boolean needToken = true;

        /**
         * A relative path, resolved by Retrofit against the base URL of the client that
         * ServiceGenerator builds.
         */
        @GET("d/cards/add-params")
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<AddCardParamsResponseModel> getCardParams();
    }
}

package im.urban.driver.network.simple.payment;

import android.content.Context;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * Deletes one of the driver's saved cards; the server answers 404 when the driver has no such
 * card.
 */
public class RemoveCardService extends BaseService<BaseResponseModel> {

    private IClient mClient = ServiceGenerator.createService(IClient.class, true);

    public RemoveCardService(Context context, IResponseListener<BaseResponseModel> responseListener) {
        super(context, responseListener);
    }

    /**
     * Only stores the call; returns this for chaining.
     */
    public RemoveCardService deleteCard(int cardId) {
        mCall = mClient.deleteCard(cardId);
        return this;
    }

    public interface IClient {
        boolean needToken = true;

        @DELETE("d/cards/{card_id}")
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<BaseResponseModel> deleteCard(@Path("card_id") int cardId);
    }
}

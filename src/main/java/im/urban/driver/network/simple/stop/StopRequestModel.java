/*
 * Request body for the stop endpoint, with no fields, plus the Retrofit interface that POSTs it to
 * d/stop and maps the reply to StopResponseModel.
 */
package im.urban.driver.network.simple.stop;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class StopRequestModel {
    public interface IClient {
        boolean needToken = true;

        @POST("d/stop")
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Call<StopResponseModel> stop(@Body StopRequestModel model);
    }
}

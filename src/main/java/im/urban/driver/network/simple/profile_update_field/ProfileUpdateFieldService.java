/*
 * Sends profile changes as a JSON body in a PUT to d/profile, either as one key-value pair or as a
 * whole map, and hands the ProfileUpdateFieldResponseModel reply to BaseService. Both updateField
 * overloads serialise with a new Gson instance, wrap the JSON in a RequestBody with no media type
 * and store the Call in the inherited mCall. The debug error hook reports 403 with a counter that
 * grows on each call.
 */
package im.urban.driver.network.simple.profile_update_field;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseResponseModel;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;

@SuppressWarnings("unused")
public class ProfileUpdateFieldService extends BaseService<ProfileUpdateFieldResponseModel> {

    IClient mClient = ServiceGenerator.createService(IClient.class, true);

    public ProfileUpdateFieldService(Context context, IResponseListener<ProfileUpdateFieldResponseModel> listener) {
        super(context, listener);
    }

    /**
     * One field per request, so key "name" with value "X" becomes the body {"name":"X"}.
     */
    public ProfileUpdateFieldService updateField(String key, String value) {
        RequestBody body = createRequestBody(key, value);
        mCall = mClient.updateField(body);
        return this;
    }

    /**
     * Values may be any type Gson can serialise, so numbers and booleans keep their JSON types
     * instead of becoming strings.
     */
    public ProfileUpdateFieldService updateField(Map<String, Object> mapFields) {
        RequestBody body = RequestBody.create(null, new Gson().toJson(mapFields));
        mCall = mClient.updateField(body);
        return this;
    }

    private RequestBody createRequestBody(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return RequestBody.create(null, new Gson().toJson(map));
    }

    @SuppressWarnings("unused")
    @Override
    protected BaseResponseModel getDebugOfflineError() {
        // Pre-increments the shared counter, so the first error carries "1", the next "2", and so
        // on.
        return new BaseResponseModel().setError(403, String.valueOf(++ProfileUpdateFieldService.errorCount), null);
    }

    /**
     * Static, so the count is shared by every instance and lasts for the life of the process.
     */
    static int errorCount = 0;

    @SuppressWarnings("unused")
    @Nullable
    @Override
    protected ProfileUpdateFieldResponseModel getDebugOfflineResponse() {
        ProfileUpdateFieldResponseModel model = new ProfileUpdateFieldResponseModel();
        model.isGoingHomeTime = 10.0;
        return null;
    }

    public interface IClient {
        boolean needToken = true;

        @Headers({
                "Content-Type: application/json",
                "Accept: application/json"
        })
        @PUT("d/profile")
        Call<ProfileUpdateFieldResponseModel> updateField(@Body RequestBody body);
    }

}

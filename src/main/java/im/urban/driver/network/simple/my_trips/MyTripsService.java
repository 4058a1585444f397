/*
 * Requests the list of trips from the d/my-trips endpoint through a Retrofit client. It extends
 * BaseService typed for that list and passes the response listener to the base. The constructor
 * builds the IClient client, and myTrips() must be called to prepare the request; it returns this
 * so calls can be chained. getDebugOfflineResponse overrides the base hook with one canned trip.
 */
package im.urban.driver.network.simple.my_trips;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public class MyTripsService extends BaseService<List<MyTripsResponseModel>> {

    /**
     * Retrofit turns this interface into the HTTP client; the GET path is relative to the client's
     * base URL, and the body is read as a JSON array of trips.
     */
    public interface IClient {
        boolean needToken = true;

        @Headers({"Content-Type: application/json", "Accept: application/json"})
        @GET("d/my-trips")
        Call<List<MyTripsResponseModel>> myTrips();
    }

    private IClient mClient;

    public MyTripsService(Context context, @NonNull IResponseListener<List<MyTripsResponseModel>> responseListener) {
        super(context, responseListener);

        this.mClient = ServiceGenerator.createService(IClient.class, true);
    }

    public MyTripsService myTrips() {
        // This only prepares the call and stores it in the inherited mCall; nothing is sent here.
        this.mCall = mClient.myTrips();
        return this;
    }

    @Override
    @Nullable
    protected List<MyTripsResponseModel> getDebugOfflineResponse() {
        List<MyTripsResponseModel> trips = new ArrayList<MyTripsResponseModel>();

        MyTripsResponseModel item1 = new MyTripsResponseModel();
        item1.from = "Example Street 12, Sampletown";
        item1.to = "Sample Avenue 67, Sampletown";
        item1.created = "12-12-12 12:12";
        item1.passengerAvatar = "http://img.cinemablend.com/cb/0/f/c/5/9/e/0fc59efffd13d661c3231986d2d7c60b4cb03b10a15b266dd6694c0326a224a2.jpg";
        item1.tripImage = "http://www.codeproject.com/KB/web-image/Google_map/sampleMap.JPG";
        item1.tripImageSquare = "http://www.codeproject.com/KB/web-image/Google_map/sampleMap.JPG";
        item1.timeCost = 100.99;
        item1.pickupCost = 299.99;
        item1.distanceCost = 399.99;
        item1.passengerName = "Test Passenger";
        item1.rateDriver = 4f;
        // 12 × 60 gives 720.0. totalCost is left null, so getTotalCost adds the three parts to
        // about 800.97.
        item1.totalTime = 12d * 60;
        trips.add(item1);

        return trips;
    }
}

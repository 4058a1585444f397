/*
 * Fetches a list of statistics entries for a date range through a Retrofit GET, with both bounds
 * sent as yyyy-MM-dd strings. A caller builds the service with a listener and calls getStatistics,
 * which stores the prepared call in the inherited mCall and returns this for chaining.
 * getDebugOfflineResponse hands the base class a fixed list of entries instead.
 */
package im.urban.driver.network.simple.statistics;

import android.content.Context;
import android.support.annotation.Nullable;

import im.urban.driver.Const;
import im.urban.driver.network.ServiceGenerator;
import im.urban.driver.network.base.BaseService;
import im.urban.driver.network.base.IResponseListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public class StatisticsService extends BaseService<List<StatisticsResponseModel>> {
    private IClient mClient = ServiceGenerator.createService(IClient.class, true);
    /**
     * Static, so every instance shares it; its time zone is only set to Const.OUTPUT_TIMEZONE once
     * a StatisticsService has been constructed.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public StatisticsService(Context context, IResponseListener<List<StatisticsResponseModel>> responseListener) {
        super(context, responseListener);
        DATE_FORMAT.setTimeZone(Const.OUTPUT_TIMEZONE);
    }

    /**
     * Only prepares the call and sends nothing. Both dates are formatted in the output time zone
     * and passed as the date_start and date_end query values.
     */
    public StatisticsService getStatistics(Date dateStart, Date dateEnd) {
        mCall = mClient.getStatistics(DATE_FORMAT.format(dateStart), DATE_FORMAT.format(dateEnd));
        return this;
    }

    @Nullable
    @Override
    protected List<StatisticsResponseModel> getDebugOfflineResponse() {
        // Some date strings here, such as "inv", don't follow yyyy-MM-dd. Each entry gets a
        // payment of 1, and the first argument is in hours, so 0.5 is stored as 1800 seconds.
        List<StatisticsResponseModel> stats = new LinkedList<>();

        stats.add(new StatisticsResponseModel(123.1, 1, 1, "inv"));
        stats.add(new StatisticsResponseModel(0.6, 1, 6, "2016-02-02"));
        stats.add(new StatisticsResponseModel(1, 1, 10, "2016-06-08"));
        stats.add(new StatisticsResponseModel(0.5, 1, 5, "2016-01-03"));
        stats.add(new StatisticsResponseModel(0.2, 1, 2, "1a-1b-2015"));
        stats.add(new StatisticsResponseModel(0.7, 1, 7, "2016-05-05"));
        stats.add(new StatisticsResponseModel(0.3, 1, 3, "xx-xx-1111"));
        stats.add(new StatisticsResponseModel(0.4, 1, 4, "2016-01-01"));
        stats.add(new StatisticsResponseModel(0.8, 1, 8, "2016-06-06"));
        stats.add(new StatisticsResponseModel(0.9, 1, 9, "2016-06-07"));

        return stats;
    }

    public interface IClient {
        boolean needToken = true;

        /**
         * The JSON array in the reply is mapped to one StatisticsResponseModel per element.
         */
        @GET("d/statistics")
        @Headers({
                "Content-Type: application/json",
                "Accept: application/json"
        })
        Call<List<StatisticsResponseModel>> getStatistics(@Query("date_start") String dateStart, @Query("date_end") String dateEnd);
    }
}

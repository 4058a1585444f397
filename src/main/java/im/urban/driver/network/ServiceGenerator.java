/*
 * Builds Retrofit service proxies backed by OkHttp with Gson conversion, and caches one instance
 * per service interface. On a cache miss, createService builds a client with fixed timeouts and
 * redirects turned off. It adds a bearer token header when the interface declares that it needs
 * one and a token is stored. clearCache drops every cached proxy, so the next call rebuilds it
 * with the current token and URL.
 */
package im.urban.driver.network;

import android.text.TextUtils;

import im.urban.driver.preferences.DriverPrefs;
import im.urban.driver.utils.Debug;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    public static final String TAG = ServiceGenerator.class.getSimpleName();
    /**
     * Each timeout applied to the client is 10 * 60 = 600 seconds, which is ten minutes.
     */
    private static final int TIMEOUT_CONNECT_IN_SECONDS = 10 * 60;
    private static final int TIMEOUT_DEFAULT_IN_SECONDS = 10 * 60;
    private static final int TIMEOUT_READ_IN_SECONDS = 10 * 60;
    private static final int TIMEOUT_WRITE_IN_SECONDS = 10 * 60;

    /**
     * Keyed by interface class alone, so the URL and log flag passed on later calls do not affect
     * an instance that is already cached.
     */
    private static Map<Class, Object> servicesCache = new HashMap<>();

    public static void clearCache() {
        servicesCache.clear();
    }

    /**
     * Uses Debug.API_HOSTNAME as the base URL.
     */
    public static <T> T createService(Class<T> serviceClass, boolean log) {
        return createService(serviceClass, log, Debug.API_HOSTNAME);
    }

    public static <T> T createService(Class<T> serviceClass, boolean log, String url) {
        T service = (T) servicesCache.get(serviceClass);

        if (service == null) {
            Debug.log(TAG, "Creating service for: %s", serviceClass.getName());

            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(createClient(needToken(serviceClass), log, url))
                    .build()
                    .create(serviceClass);

            servicesCache.put(serviceClass, service);
        }

        return service;
    }

    private static OkHttpClient createClient(boolean useToken, boolean log, String url) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        okHttpClientBuilder.connectTimeout(TIMEOUT_CONNECT_IN_SECONDS, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(TIMEOUT_READ_IN_SECONDS, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(TIMEOUT_WRITE_IN_SECONDS, TimeUnit.SECONDS);
        // Redirect responses are returned to the caller as they are instead of being followed.
        okHttpClientBuilder.followRedirects(false);
        okHttpClientBuilder.followSslRedirects(false);

        // The token is read once and captured by the interceptor, so a token stored later is used
        // only after clearCache forces the service to be rebuilt.
        final String token = DriverPrefs.instance().getToken();
        if (useToken && !TextUtils.isEmpty(token)) {
            Debug.log(TAG, "Created service with token");
            okHttpClientBuilder.addInterceptor(chain -> {
                    Request origin = chain.request();
                    // header replaces any Authorization value already on the request, and the
                    // method and body are copied unchanged.
                    Request request = origin.newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .method(origin.method(), origin.body())
                            .build();
                    return chain.proceed(request);
            });
        }

        return okHttpClientBuilder.build();
    }

    // Reads the public static "needToken" field of the service interface
    private static <T> boolean needToken(Class<T> serviceClass) {
        // Any failure, such as a missing field or a value that is not a Boolean, leaves the result
        // false, and that interface gets a client without the token.
        boolean needToken = false;

        try {
            Field needTokenField = serviceClass.getField("needToken");
            Boolean tokenNeeded = (Boolean) needTokenField.get(null);
            if (tokenNeeded != null && tokenNeeded) {
                needToken = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return needToken;
    }


}

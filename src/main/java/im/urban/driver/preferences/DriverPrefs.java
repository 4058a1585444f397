package im.urban.driver.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import im.urban.driver.Const;
import im.urban.driver.DriverApp;
import im.urban.driver.entities.TrackInfo;
import im.urban.driver.network.simple.profile.ProfileResponseModel;
import im.urban.driver.network.simple.receipt.ReceiptResponseModel;
import im.urban.driver.utils.Debug;
import im.urban.driver.utils.functional.ObservableField;

/**
 * The driver's stored state: credentials, PIN, status, current trip, receipt and last location,
 * kept in SharedPreferences. Profile data, the destination-changed signal and the receiver flag
 * live only in memory.
 */
public class DriverPrefs {
    public static final String TAG = DriverPrefs.class.getSimpleName();

    private static final String PREFS_NAME = "driver_prefs";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_PIN = "pin";
    private static final String KEY_PIN_EXPIRE_TIME = "pin_expire_time";
    private static final String KEY_STATUS = "status";
    private static final String KEY_TRACK_INFO = "track_info";
    private static final String KEY_RECEIPT = "receipt";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_HOME_DISABLED_TIME = "home_disabled_time";
    private static final String KEY_LAST_REQUEST_TIME = "last_request_time";
    private static final String KEY_SKIPPED_COUNT = "skipped_count";

    private static DriverPrefs instance;

    private SharedPreferences mPrefs;

    /**
     * Mirrors the stored status; setStatus updates both.
     */
    private ObservableField<Integer> mAppStatus;
    private ObservableField<ProfileResponseModel> mProfileData = new ObservableField<>(null);
    private ObservableField<Boolean> mDestAddressEntry = new ObservableField<>(false);

    /**
     * The one TrackInfo handed to every caller. Callers change it in place, so it is read from the
     * preferences only once and replaced only by saveTrackInfo or clearTrackInfo.
     */
    private TrackInfo mTrackInfo;

    /**
     * Whether the long-poll receiver is registered in this process, so it is not persisted.
     */
    private boolean mReceiverExists = false;

    private DriverPrefs(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mAppStatus = new ObservableField<>(getStatus());
    }

    public static synchronized DriverPrefs instance() {
        if (instance == null) {
            instance = new DriverPrefs(DriverApp.getContext());
        }
        return instance;
    }

    // token

    public String getToken() {
        return mPrefs.getString(KEY_TOKEN, null);
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public void saveToken(String token) {
        mPrefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public void saveRefreshToken(String refreshToken) {
        mPrefs.edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    public void clearToken() {
        mPrefs.edit().remove(KEY_TOKEN).remove(KEY_REFRESH_TOKEN).apply();
    }

    // PIN

    public String getPin() {
        return mPrefs.getString(KEY_PIN, null);
    }

    public boolean hasPin() {
        return !TextUtils.isEmpty(getPin());
    }

    public void savePin(String pin) {
        mPrefs.edit().putString(KEY_PIN, pin).apply();
    }

    public void clearPin() {
        mPrefs.edit().remove(KEY_PIN).remove(KEY_PIN_EXPIRE_TIME).apply();
    }

    /**
     * True once the time set by setPinExpireTime has passed, and also when none was set.
     */
    public boolean isPinExpired() {
        return System.currentTimeMillis() > mPrefs.getLong(KEY_PIN_EXPIRE_TIME, 0);
    }

    public void setPinExpireTime(long time) {
        mPrefs.edit().putLong(KEY_PIN_EXPIRE_TIME, time).apply();
    }

    // status

    public int getStatus() {
        return mPrefs.getInt(KEY_STATUS, 0);
    }

    /**
     * Stores the status and then notifies the listeners of getAppStatus.
     */
    public void setStatus(int status) {
        Debug.log(TAG, "Status: %s", Const.getStatusStr(status));
        mPrefs.edit().putInt(KEY_STATUS, status).apply();
        mAppStatus.set(status);
    }

    public ObservableField<Integer> getAppStatus() {
        return mAppStatus;
    }

    public ObservableField<ProfileResponseModel> getProfileData() {
        return mProfileData;
    }

    /**
     * Set to true whenever the destination of the current trip has been changed from outside.
     */
    public ObservableField<Boolean> getDestAddressEntry() {
        return mDestAddressEntry;
    }

    // trip

    /**
     * Null when no trip is stored.
     */
    public TrackInfo getTrackInfo() {
        if (mTrackInfo == null) {
            String json = mPrefs.getString(KEY_TRACK_INFO, null);
            if (json != null) {
                mTrackInfo = TrackInfo.fromJson(json);
            }
        }
        return mTrackInfo;
    }

    public void saveTrackInfo(TrackInfo trackInfo) {
        mTrackInfo = trackInfo;
        mPrefs.edit().putString(KEY_TRACK_INFO, trackInfo.toJson()).apply();
    }

    public void clearTrackInfo() {
        mTrackInfo = null;
        mPrefs.edit().remove(KEY_TRACK_INFO).apply();
    }

    public void saveReceipt(ReceiptResponseModel receipt) {
        mPrefs.edit().putString(KEY_RECEIPT, receipt.toJson()).apply();
    }

    /**
     * Null when no receipt is stored.
     */
    public ReceiptResponseModel loadReceipt() {
        String json = mPrefs.getString(KEY_RECEIPT, null);
        return json == null ? null : ReceiptResponseModel.fromJson(json);
    }

    // location

    /**
     * Coordinates are stored as the bits of the doubles, so no precision is lost.
     */
    public void saveLocation(Location location) {
        mPrefs.edit()
                .putLong(KEY_LATITUDE, Double.doubleToRawLongBits(location.getLatitude()))
                .putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(location.getLongitude()))
                .apply();
    }

    public boolean hasLocation() {
        return mPrefs.contains(KEY_LATITUDE) && mPrefs.contains(KEY_LONGITUDE);
    }

    /**
     * 0 until a location is saved.
     */
    public double getLatitude() {
        return Double.longBitsToDouble(mPrefs.getLong(KEY_LATITUDE, Double.doubleToRawLongBits(0d)));
    }

    /**
     * 0 until a location is saved.
     */
    public double getLongitude() {
        return Double.longBitsToDouble(mPrefs.getLong(KEY_LONGITUDE, Double.doubleToRawLongBits(0d)));
    }

    /**
     * Never null; (0, 0) until a location is saved.
     */
    public LatLng getMyLocation() {
        return new LatLng(getLatitude(), getLongitude());
    }

    // go home

    public long getHomeDisabledTime() {
        return mPrefs.getLong(KEY_HOME_DISABLED_TIME, 0);
    }

    public void setHomeDisabledTime(long time) {
        mPrefs.edit().putLong(KEY_HOME_DISABLED_TIME, time).apply();
    }

    // requests

    public long getLastRequestTime() {
        return mPrefs.getLong(KEY_LAST_REQUEST_TIME, 0);
    }

    public void setLastRequestTime(long time) {
        mPrefs.edit().putLong(KEY_LAST_REQUEST_TIME, time).apply();
    }

    public int getSkippedCount() {
        return mPrefs.getInt(KEY_SKIPPED_COUNT, 0);
    }

    public void incrementSkippedCount() {
        mPrefs.edit().putInt(KEY_SKIPPED_COUNT, getSkippedCount() + 1).apply();
    }

    public void clearSkippedCount() {
        mPrefs.edit().remove(KEY_SKIPPED_COUNT).apply();
    }

    public boolean isReceiverExists() {
        return mReceiverExists;
    }

    public void setReceiverExists(boolean exists) {
        mReceiverExists = exists;
    }
}

/*
 * Trip data for the driver: passenger details, pickup and destination addresses, payment type,
 * rating and coefficient. A TrackInfo is built from a waiting-request response, from a Bundle of
 * strings or from JSON, and is parceled through Parceler. The destination address is kept in an
 * observable field. Its listener copies each value into destAddress, which is the field that JSON,
 * parceling and hasDestination read.
 */
package im.urban.driver.entities;

import android.os.Bundle;

import com.google.gson.Gson;

import im.urban.driver.network.simple.waiting_request.WaitingResponseModel;
import im.urban.driver.utils.HellUtils;
import im.urban.driver.utils.functional.ObservableField;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.parceler.Parcel;

@Parcel
public class TrackInfo {

    /**
     * US symbols make "." the decimal separator whatever the device locale is.
     */
    private static DecimalFormat format = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
    public String passengerAvatarUrl;
    public String passengerName;
    public String driverName;
    public double pickupTime;
    public double rating;
    HellUtils.Address destAddress;
    public long transactionId;
    public long requestId;
    public long startTripTime;
    public String passengerPhone;
    public int version = 1;

    String mPaymentType = "";
    /**
     * True means no cash warning is pending; resetCashWarning sets it to false.
     */
    boolean hasBeenShownCashDlg = true;
    /**
     * Starts at 0f; fromBundle uses 1.0 when its key is missing.
     */
    Float mKoeff = 0f;

    HellUtils.Address fromAddress;

    /**
     * Transient, so Gson neither writes nor reads it; the constructor creates it again for every
     * instance.
     */
    private transient ObservableField<HellUtils.Address> obsDestAddress = new ObservableField<>(null);

    public TrackInfo() {
        // Keeps destAddress equal to each value the observable passes to its listeners.
        obsDestAddress.addListener(val -> destAddress = val);
    }

    public static TrackInfo fromWaitingResponse(WaitingResponseModel model) {
        TrackInfo trackInfo = new TrackInfo();

        trackInfo.driverName = model.getDriverName();
        trackInfo.requestId = model.getData().getRequestId();
        // A new trip has no transaction yet, so the id starts at 0.
        trackInfo.transactionId = 0;
        trackInfo.pickupTime = model.getData().getDetails().getPickupTime();
        trackInfo.rating = model.getData().getDetails().getRating();
        trackInfo.passengerName = model.getPassengerName();
        trackInfo.passengerAvatarUrl = model.getPassengerAvatarUrl();
        // Set through the observable so that destAddress follows it.
        trackInfo.obsDestAddress.set(model.getToAddress());
        trackInfo.fromAddress = model.getFromAddress();
        trackInfo.passengerPhone = model.getPassengerPhone();
        trackInfo.mPaymentType = model.getData().getDetails().getPayment();
        trackInfo.hasBeenShownCashDlg = true;
        trackInfo.mKoeff = model.getData().getDetails().getKoeff();
        return trackInfo;
    }

    public static TrackInfo fromBundle(Bundle bundle) {
        final TrackInfo track = new TrackInfo();
        // Placeholder text, since the bundle carries no driver name.
        track.driverName = "{NAME}";
        track.transactionId = 0;
        track.passengerName = bundle.getString("p_name", "{NAME}");
        track.passengerAvatarUrl = bundle.getString("p_ico_url", "");
        track.passengerPhone = bundle.getString("p_phone", "");
        // No default is given, so a missing key leaves the payment type null instead of "" and
        // isCash returns false.
        track.mPaymentType = bundle.getString("payment");
        track.hasBeenShownCashDlg = true;

        String fromAddrStr = bundle.getString("from_address", "");
        // The values are parsed in order and the first failure skips the rest. For example, a
        // p_rating of "abc" keeps requestId but leaves rating and pickupTime at 0, mKoeff at 0f
        // and fromAddress null.
        try {
            track.requestId = Long.valueOf(bundle.getString("request_id", "0"));
            // The value is narrowed to float before being stored as a double: "4.7" becomes about
            // 4.6999998.
            track.rating = format.parse(bundle.getString("p_rating", "4")).floatValue();
            track.pickupTime = format.parse(bundle.getString("pickup_time", "0.0")).floatValue();
            track.mKoeff = format.parse(bundle.getString("koeff", "1.0")).floatValue();

            // Missing coordinates default to 0.0.
            final double fromLat = format.parse(bundle.getString("from_lat", "0.0")).doubleValue();
            final double fromLon = format.parse(bundle.getString("from_long", "0.0")).doubleValue();
            track.fromAddress = new HellUtils.Address(fromAddrStr, fromLat, fromLon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String toAddrStr = bundle.getString("to_address");
        // The destination gets text only, with null coordinates; a missing key gives null text.
        track.obsDestAddress.set(new HellUtils.Address(toAddrStr, null, null));
        return track;
    }

    public ObservableField<HellUtils.Address> getDestinationAddress() {
        return obsDestAddress;
    }

    public HellUtils.Address getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(HellUtils.Address address) {
        fromAddress = address;
    }

    public static TrackInfo fromJson(String json) {
        final Gson gson = new Gson();
        final TrackInfo trackInfo = gson.fromJson(json, TrackInfo.class);
        // Gson fills destAddress but not the transient observable, so this copies the value in;
        // without it getDestinationAddress would hold null.
        trackInfo.getDestinationAddress().set(trackInfo.destAddress);
        return trackInfo;
    }

    public String toJson() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public boolean hasDestination() {
        // True only when the address exists and reports itself valid through isAllValid.
        return destAddress != null && destAddress.isAllValid();
    }

    public boolean hasFromLocation() {
        return fromAddress != null && fromAddress.isAllValid();
    }

    public String getPaymentType() {
        return mPaymentType;
    }

    public void setPaymentType(String paymentType) {
        mPaymentType = paymentType;
    }

    public boolean isCash() {
        // The constant is written first, so a null payment type gives false instead of throwing.
        return "cash".equalsIgnoreCase(getPaymentType());
    }

    public boolean hasBeenShownCashDlg() {
        return hasBeenShownCashDlg;
    }

    /**
     * After this call hasBeenShownCashDlg returns false, which marks the cash warning as still to
     * be shown.
     */
    public void resetCashWarning() {
        hasBeenShownCashDlg = false;
    }

    public Float getKoeff() {
        return mKoeff;
    }
}

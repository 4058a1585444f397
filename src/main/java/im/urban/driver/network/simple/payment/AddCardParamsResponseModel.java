package im.urban.driver.network.simple.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The order the card gateway checks a new card with. The JSON names are the gateway's, because
 * CardRequestAndAuthService turns this model as it is into the gateway request; for that reason it
 * does not extend BaseResponseModel, whose fields would go along.
 */
public class AddCardParamsResponseModel {
    @Expose
    @SerializedName("merchantAccount")
    public String mMerchantAccount;

    @Expose
    @SerializedName("merchantDomainName")
    public String mMerchantDomainName;

    @Expose
    @SerializedName("orderReference")
    public String mOrderReference;

    /**
     * Seconds since the epoch.
     */
    @Expose
    @SerializedName("orderDate")
    public long mOrderDate;

    @Expose
    @SerializedName("amount")
    public long mAmount;

    @Expose
    @SerializedName("currency")
    public String mCurrency;

    @Expose
    @SerializedName("productName")
    public String mProductName;
}

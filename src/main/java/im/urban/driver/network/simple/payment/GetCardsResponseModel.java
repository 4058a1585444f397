package im.urban.driver.network.simple.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.urban.driver.network.base.BaseResponseModel;

import java.util.List;

/**
 * The driver's saved cards and the id of the card used for payments.
 */
public class GetCardsResponseModel extends BaseResponseModel {
    @Expose
    @SerializedName("cards")
    public List<CardInfo> mCards;

    @Expose
    @SerializedName("active_card_id")
    public int mActiveCardId;

    public static class CardInfo {
        @Expose
        @SerializedName("id")
        public int mId;

        /**
         * Masked number, e.g. "4111 **** **** 1111".
         */
        @Expose
        @SerializedName("card_pan")
        public String mCardPan;

        /**
         * "visa" or "mastercard".
         */
        @Expose
        @SerializedName("card_type")
        public String mCardType;
    }

    //Response {
    //  "cards":[{"id":7,"card_pan":"4111 **** **** 1111","card_type":"visa"}],
    //  "active_card_id":7
    //}
}

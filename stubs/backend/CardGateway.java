// Stands in for the card payment gateway (billing) that com.si.wayforpaylib posts a card check to
// (Const.URL). It checks the request's fields and merchantSignature against the add-card parameters
// the backend issued, and declines: only a test subclass whose approves() says true gets reasonCode
// 1100, and then the card joins the backend's card list of the driver the parameters went to.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CardGateway {

    /** The merchant secret key the app signs with (CardRequestAndAuthService.KEY). */
    public static final String MERCHANT_KEY = "YOUR_WAYFORPAY_KEY";
    public static final int APPROVED = 1100, DECLINED = 4100, INVALID_REQUEST = 4101, INVALID_SIGNATURE = 4102,
            UNKNOWN_ORDER = 4103;

    /** Whether a valid, signed card check is approved. Billing stand-in: never, unless a test says so. */
    protected boolean approves(JsonObject request) {
        return false;
    }

    /** The gateway's answer to a posted card check: {merchantAccount, orderReference, reasonCode, reason, transactionStatus}. */
    final JsonObject answer(JsonObject request, Backend backend) {
        int code;
        String reason;
        try {
            check(request, backend);
            if (approves(request)) {
                backend.addCard(text(request, "orderReference"), text(request, "card"));
                code = APPROVED;
                reason = "Ok";
            } else {
                code = DECLINED;
                reason = "Declined";
            }
        } catch (Backend.ApiError e) {
            code = e.code;
            reason = e.getMessage();
        }
        return Backend.json("merchantAccount", Backend.text(request, "merchantAccount"),
                "orderReference", Backend.text(request, "orderReference"), "reasonCode", code, "reason", reason,
                "transactionStatus", code == APPROVED ? "Approved" : "Declined");
    }

    private static void check(JsonObject request, Backend backend) {
        for (String field : new String[]{"merchantDomainName", "cardHolder", "transactionType"}) {
            text(request, field);
        }
        if (!text(request, "card").matches("\\d{13,19}") || !text(request, "cardCvv").matches("\\d{3,4}")
                || !text(request, "expMonth").matches("0[1-9]|1[0-2]") || !text(request, "expYear").matches("20\\d\\d")) {
            throw new Backend.ApiError(INVALID_REQUEST, "Invalid card data");
        }
        if (!signature(request).equals(text(request, "merchantSignature"))) {
            throw new Backend.ApiError(INVALID_SIGNATURE, "Invalid signature");
        }
        JsonObject issued = backend.cardOrder(text(request, "orderReference"));
        if (issued == null) {
            throw new Backend.ApiError(UNKNOWN_ORDER, "Unknown order reference");
        }
        for (String field : new String[]{"merchantAccount", "orderDate", "amount", "currency"}) {
            if (!issued.get(field).getAsString().equals(text(request, field))) {
                throw new Backend.ApiError(INVALID_REQUEST, "The " + field + " does not match the order");
            }
        }
    }

    /**
     * HMAC-MD5 (hex) with MERCHANT_KEY over "merchantAccount;merchantDomainName;orderReference;orderDate;
     * amount;currency;productName[0];productCount[0];productPrice[0]", the text the app signs.
     */
    public static String signature(JsonObject request) {
        String signed = text(request, "merchantAccount") + ";" + text(request, "merchantDomainName") + ";"
                + text(request, "orderReference") + ";" + number(request, "orderDate") + ";"
                + text(request, "amount") + ";" + text(request, "currency") + ";"
                + first(request, "productName").getAsString() + ";" + first(request, "productCount").getAsInt() + ";"
                + first(request, "productPrice").getAsString();
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(MERCHANT_KEY.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject request, String field) {
        JsonElement value = request.get(field);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().isEmpty()) {
            throw new Backend.ApiError(INVALID_REQUEST, "Missing field " + field);
        }
        return value.getAsString();
    }

    private static long number(JsonObject request, String field) {
        try {
            return Long.parseLong(text(request, field));
        } catch (NumberFormatException e) {
            throw new Backend.ApiError(INVALID_REQUEST, "Invalid field " + field);
        }
    }

    private static JsonElement first(JsonObject request, String field) {
        JsonElement value = request.get(field);
        if (value == null || !value.isJsonArray() || ((JsonArray) value).size() == 0) {
            throw new Backend.ApiError(INVALID_REQUEST, "Missing field " + field);
        }
        return ((JsonArray) value).get(0);
    }
}

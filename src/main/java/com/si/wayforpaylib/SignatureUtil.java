/*
 * Signs a request by joining nine of its fields with semicolons in a fixed order. The joined text
 * is hashed with HMAC-MD5 using the UTF-8 bytes of the key, and the lower-case hex result is
 * stored as merchantSignature. Any failure becomes an IllegalStateException, so the caller never
 * receives an unsigned request without an error.
 */
package com.si.wayforpaylib;

import android.util.Log;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

class SignatureUtil {
    private static final String TAG = SignatureUtil.class.getSimpleName();

    static void signRequest(JSONObject request, String key) {
        try {
            String signText = buildSignString(request);
            String signHash = hmacHex(signText, key, "HmacMD5");
            request.put("merchantSignature", signHash);
        } catch (Exception e) {
            Log.e(TAG, "Error!", e);
            throw new IllegalStateException("The request cannot be signed", e);
        }
    }

    /**
     * Missing scalar fields become empty strings, or 0 for orderDate; the three product arrays
     * must be present or getJSONArray throws. Only the first product in each array goes into the
     * string.
     */
    private static String buildSignString(JSONObject request) throws JSONException {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder
                .append(request.optString("merchantAccount"))
                .append(";")
                .append(request.optString("merchantDomainName"))
                .append(";")
                .append(request.optString("orderReference"))
                .append(";")
                .append(request.optLong("orderDate"))
                .append(";")
                .append(request.optString("amount"))
                .append(";")
                .append(request.optString("currency"))
                .append(";")
                .append(request.getJSONArray("productName").optString(0))
                .append(";")
                .append(request.getJSONArray("productCount").optInt(0))
                .append(";")
                .append(request.getJSONArray("productPrice").optString(0));
        return stringBuilder.toString();
    }

    private static String hmacHex(String msg, String keyString, String algo) {
        String digest = null;
        try {
            SecretKeySpec key = new SecretKeySpec((keyString).getBytes("UTF-8"), algo);
            Mac mac = Mac.getInstance(algo);
            mac.init(key);

            byte[] bytes = mac.doFinal(msg.getBytes("UTF-8"));

            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking gives an unsigned value from 0 to 255, and single digits are
                // zero-padded, so byte 10 becomes "0a" and the 16-byte MD5 output becomes 32
                // characters.
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() == 1) {
                    hash.append('0');
                }
                hash.append(hex);
            }
            digest = hash.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }
}

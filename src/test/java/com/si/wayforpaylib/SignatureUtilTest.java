/*
 * Checks that SignatureUtil.signRequest adds a merchantSignature to the request that equals the
 * lowercase hex HmacMD5, keyed by the secret, of nine request values joined by semicolons in a
 * fixed order. The test computes the expected digest itself with javax.crypto and compares the
 * two.
 */
package com.si.wayforpaylib;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilTest {

    @Test
    public void theSignatureCoversTheTextsAsTheyAreAndAmountsWithTheirFraction() throws Exception {
        JSONObject request = new JSONObject().put("merchantAccount", "driver_app").put("merchantDomainName", "driver.example")
                .put("orderReference", "card-7").put("orderDate", 1765000000L).put("amount", 1.5).put("currency", "UAH")
                .put("productName", new JSONArray().put("Перевірка картки")).put("productCount", new JSONArray().put(1))
                .put("productPrice", new JSONArray().put(1.5));
        SignatureUtil.signRequest(request, "secret");

        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        StringBuilder expected = new StringBuilder();
        // The amount 1.5 appears as "1.5", and the Cyrillic product name goes in unchanged, as
        // UTF-8 bytes.
        for (byte b : mac.doFinal("driver_app;driver.example;card-7;1765000000;1.5;UAH;Перевірка картки;1;1.5"
                .getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits, matching the signature's text form.
            expected.append(String.format("%02x", b & 0xFF));
        }
        assertEquals(expected.toString(), request.getString("merchantSignature"));
    }
}

/*
 * Sends a JSON request to the card gateway over HTTP and returns the gateway's JSON answer.
 * postAuthRequest writes the body as UTF-8 and picks the normal or the error stream by status
 * code. It then hands that stream to readAll, which drains it into a string and closes it before
 * the JSONObject is parsed.
 */
package com.si.wayforpaylib.net;

import com.si.wayforpaylib.Const;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CardAuthRequest implements ICardAuthRequest {

    /**
     * Posts to the gateway set by the "im.urban.driver.gateway" system property, or to Const.URL.
     * An error answer is read too, since the gateway explains a failure in its JSON.
     */
    @Override
    public JSONObject postAuthRequest(JSONObject json) throws IOException, JSONException {
        URL url = new URL(System.getProperty("im.urban.driver.gateway", Const.URL));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(Const.CONNECT_TIMEOUT);
            connection.setReadTimeout(Const.READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");

            OutputStream out = connection.getOutputStream();
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }

            // For codes of 400 and above getInputStream throws, so the error stream is taken
            // instead.
            InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getInputStream()
                    : connection.getErrorStream();
            // getErrorStream gives null when the server sent no body, and that case becomes an
            // IOException naming the status.
            if (in == null) {
                throw new IOException("No answer, HTTP " + connection.getResponseCode());
            }
            return new JSONObject(readAll(in));
        } finally {
            // Runs also when writing, reading or parsing fails, so the connection is released on
            // every path.
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 only at the end of the stream, so the whole body is collected in
            // chunks of up to 4096 bytes.
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

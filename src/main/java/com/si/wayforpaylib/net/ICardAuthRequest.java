package com.si.wayforpaylib.net;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public interface ICardAuthRequest {
    /**
     * Sends post request with JSON to servers
     * @param json POST json
     * @return reponse in JSON format
     * @throws IOException trow if can't read response
     * @throws JSONException trow if can't create JSON response from request
     */
    JSONObject postAuthRequest(JSONObject json) throws IOException, JSONException;
}

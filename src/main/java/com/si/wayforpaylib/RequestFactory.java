package com.si.wayforpaylib;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RequestFactory {

    /**
     * Starts the request as a copy of the given data, so the caller's object is left unchanged.
     */
    static JSONObject createRequest(JSONObject data) throws JSONException {
        return new JSONObject(data.toString());
    }

    /**
     * Puts every field into the request, replacing a field of the same name.
     */
    static void addFields(JSONObject request, Map<String, Object> fields) throws JSONException {
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            request.put(field.getKey(), field.getValue());
        }
    }
}

// Stand-in for the maker's core library: a server answer, {"state":{...},"data":{...}}.
package com.ralvilia.core.net;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResultData {
    public JSONObject state;
    public JSONObject data;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            json.put("data", data);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}

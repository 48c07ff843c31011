// Stand-in for the DraraTix SDK: a web traffic offer, the page to load and the URL that completes it.
package com.draratix.android.sdk.api.data;

import org.json.JSONException;
import org.json.JSONObject;

public class WebTrafficObject {
    public final String url;
    public final String completionUrl;

    WebTrafficObject(String url, String completionUrl) {
        this.url = url;
        this.completionUrl = completionUrl;
    }

    public static WebTrafficObject fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new WebTrafficObject(object.getString("url"), object.getString("completionUrl"));
    }
}

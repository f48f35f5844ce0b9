// Stand-in for the NoHttp HTTP client's JSON object request: the body is parsed as an org.json.JSONObject.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class JsonObjectRequest extends Request<JSONObject> {

    public JsonObjectRequest(String url, RequestMethod method) {
        super(url, method);
        setHeader("Accept", "application/json");
    }

    @Override
    protected JSONObject parseResponse(Headers headers, byte[] body) throws Exception {
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }
}

// Stand-in for the NoHttp HTTP client's Headers: the response code of a response.
package com.yolanda.nohttp;

public class Headers {

    private final int mResponseCode;

    public Headers(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}

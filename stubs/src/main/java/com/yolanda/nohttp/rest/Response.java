// Stand-in for the NoHttp HTTP client's rest.Response: the parsed result, or the error, of one request.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class Response<T> {

    private final Request<T> mRequest;
    private final T mResult;
    private final Headers mHeaders;
    private final Exception mException;
    private final boolean mFromCache;

    Response(Request<T> request, T result, Headers headers, Exception exception, boolean fromCache) {
        mRequest = request;
        mResult = result;
        mHeaders = headers;
        mException = exception;
        mFromCache = fromCache;
    }

    /** The parsed body; null when the request failed. */
    public T get() {
        return mResult;
    }

    public boolean isSucceed() {
        return mException == null;
    }

    /** The HTTP status, or 0 when no response was received. */
    public int responseCode() {
        return mHeaders == null ? 0 : mHeaders.getResponseCode();
    }

    @Override
    public String toString() {
        return mRequest.getRequestMethod() + " " + mRequest.url() + " -> " + responseCode()
                + (mFromCache ? " (cache)" : "") + ": "
                + (mException != null ? mException.toString() : String.valueOf(mResult));
    }
}

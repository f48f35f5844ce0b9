// Stand-in for the NoHttp HTTP client's rest.RequestQueue: runs requests on worker threads and reports
// onStart, onSucceed or onFailed, then onFinish on the main thread.
package com.yolanda.nohttp.rest;

import android.content.Context;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.Threads;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public class RequestQueue {

    private final ExecutorService mWorkers;

    public RequestQueue(int threadCount) {
        mWorkers = Threads.newPool(threadCount, "NoHttp-request");
    }

    /** @param what passed back to every callback, to tell requests apart */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (mWorkers.isShutdown()) {
            return;
        }
        mWorkers.execute(() -> {
            Threads.post(() -> listener.onStart(what));
            final Response<T> response = execute(request);
            Threads.post(() -> {
                if (response.isSucceed()) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    /** Stops the workers: waiting requests are dropped and later ones are not run. */
    public void stop() {
        mWorkers.shutdownNow();
    }

    /**
     * A response counts as succeeded when it has a status below 400 and its body parses; otherwise
     * the cache is tried (REQUEST_NETWORK_FAILED_READ_CACHE) before reporting the failure.
     */
    private static <T> Response<T> execute(Request<T> request) {
        Headers headers = null;
        Exception error;
        try {
            HttpURLConnection connection = request.connect();
            try {
                headers = new Headers(connection.getResponseCode());
                byte[] body = BasicRequest.readBody(connection);
                if (headers.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + headers.getResponseCode() + ": "
                            + new String(body, StandardCharsets.UTF_8));
                }
                T result = request.parseResponse(headers, body);
                File cache = cacheFile(request);
                if (cache != null) {
                    cache.getParentFile().mkdirs();
                    Files.write(cache.toPath(), body);
                }
                return new Response<>(request, result, headers, null, false);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            error = e;
        }
        File cache = cacheFile(request);
        if (cache != null && cache.isFile()) {
            try {
                byte[] body = Files.readAllBytes(cache.toPath());
                return new Response<>(request, request.parseResponse(headers, body), headers, null, true);
            } catch (Exception ignored) {
                // a broken cache entry: report the network error
            }
        }
        return new Response<>(request, null, headers, error, false);
    }

    /** The cache file of a request, or null when it does not use the cache or NoHttp has no context. */
    private static File cacheFile(Request<?> request) {
        Context context = NoHttp.getContext();
        if (request.getCacheMode() != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE || context == null) {
            return null;
        }
        String key = request.getRequestMethod() + " " + request.url();
        return new File(new File(context.getCacheDir(), "nohttp"),
                UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
    }
}

// Stand-in for the NoHttp HTTP client's CacheMode: whether a request may answer from the local cache.
package com.yolanda.nohttp.rest;

public enum CacheMode {
    /** Network only (this stand-in keeps no HTTP cache). */
    DEFAULT,
    /** Network first; a successful body is cached and read back when the network request fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}

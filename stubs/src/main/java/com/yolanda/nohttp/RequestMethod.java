// Stand-in for the NoHttp HTTP client's RequestMethod: the HTTP verbs a request can use.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST, PUT;

    /** Whether this verb sends a request body. */
    public boolean allowRequestBody() {
        return this == POST || this == PUT;
    }
}

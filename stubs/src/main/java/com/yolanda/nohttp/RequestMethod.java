// Stand-in for the NoHttp HTTP client's RequestMethod: the HTTP verbs a request can use.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE, HEAD;

    /** Whether this verb sends a request body (params go to the query string otherwise). */
    public boolean allowRequestBody() {
        return this == POST || this == PUT;
    }
}

// Stand-in for the NoHttp HTTP client's Headers: the response code and header fields of a response.
package com.yolanda.nohttp;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {

    private final int mResponseCode;
    private final Map<String, List<String>> mFields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(int responseCode, Map<String, List<String>> fields) {
        mResponseCode = responseCode;
        if (fields != null) {
            for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
                // HttpURLConnection keeps the status line under a null key.
                if (entry.getKey() != null) {
                    mFields.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    /** First value of the named header, or null. */
    public String getValue(String name) {
        List<String> values = mFields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    @Override
    public String toString() {
        return mResponseCode + " " + mFields;
    }
}

// Stand-in for the NoHttp HTTP client's OnUploadListener: progress of one uploaded file, on the main thread.
package com.yolanda.nohttp;

public interface OnUploadListener {

    void onStart(int what);

    void onCancel(int what);

    /** @param progress 0..100 */
    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}

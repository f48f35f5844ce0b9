// Stand-in for the NoHttp HTTP client's DownloadListener: the course of one download, on the main thread.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /**
     * @param isResume        the download continues a partly downloaded file
     * @param rangeSize       bytes already on disk before this transfer
     * @param responseHeaders the response headers
     * @param allCount        the full file size, or -1 when the server does not say
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** @param progress 0..100, @param fileCount bytes on disk so far */
    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}

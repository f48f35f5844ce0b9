// Stand-in for the NoHttp HTTP client's DownloadQueue: downloads on worker threads into
// "<name>.nohttp", renames it to the file name when complete, and reports on the main thread.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.Threads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;

/**
 * This stub gives no way to cancel a waiting or running download and never calls onCancel, unlike
 * NoHttp, where cancelling the request stops the transfer and reports onCancel to the
 * DownloadListener.
 */
public class DownloadQueue {

    private final ExecutorService mWorkers;

    public DownloadQueue(int threadCount) {
        mWorkers = Threads.newPool(threadCount, "NoHttp-download");
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        mWorkers.execute(() -> {
            try {
                final String path = download(what, request, listener);
                Threads.post(() -> listener.onFinish(what, path));
            } catch (final Exception e) {
                Threads.post(() -> listener.onDownloadError(what, e));
            }
        });
    }

    private static String download(final int what, DownloadRequest request, final DownloadListener listener)
            throws IOException {
        File dir = new File(request.getFileDir());
        dir.mkdirs();
        File target = new File(dir, request.getFileName());
        if (target.exists()) {
            if (!request.isDeleteOld()) {
                return target.getAbsolutePath();
            }
            target.delete();
        }
        File temp = new File(dir, request.getFileName() + ".nohttp");
        long have = request.isRange() && temp.isFile() ? temp.length() : 0;
        if (have > 0) {
            request.setHeader("Range", "bytes=" + have + "-");
        }

        HttpURLConnection connection = request.connect();
        try {
            int code = connection.getResponseCode();
            final Headers headers = new Headers(code);
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + request.url());
            }
            final boolean resume = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!resume) {
                have = 0;
            }
            long length = connection.getContentLengthLong();
            final long all = length < 0 ? -1 : have + length;
            final long rangeSize = have;
            Threads.post(() -> listener.onStart(what, resume, rangeSize, headers, all));

            long done = have;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp, resume)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    int progress = all > 0 ? (int) (done * 100 / all) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final int p = progress;
                        final long bytes = done;
                        Threads.post(() -> listener.onProgress(what, p, bytes));
                    }
                }
            }
            if (all > 0 && done < all) {
                throw new IOException("Download ended at " + done + " of " + all + " bytes");
            }
            if (lastProgress != 100) {
                final long bytes = done;
                Threads.post(() -> listener.onProgress(what, 100, bytes));
            }
        } finally {
            connection.disconnect();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("Cannot rename " + temp + " to " + target);
        }
        return target.getAbsolutePath();
    }
}

// Stand-in for the NoHttp HTTP client's FileBinary: a file sent as one part of a multipart upload,
// reporting its upload progress to an OnUploadListener.
package com.yolanda.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * This stub never calls onCancel, because nothing here can cancel an upload, unlike NoHttp, where
 * cancelling the request stops writing the file part and reports onCancel to the OnUploadListener.
 */
public class FileBinary {

    private final File mFile;
    private final String mFileName;
    private int mWhat;
    private OnUploadListener mListener;

    public FileBinary(File file, String fileName) {
        mFile = file;
        mFileName = fileName;
    }

    public void setUploadListener(int what, OnUploadListener listener) {
        mWhat = what;
        mListener = listener;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getMimeType() {
        String type = URLConnection.guessContentTypeFromName(mFileName);
        return type == null ? "application/octet-stream" : type;
    }

    public long getLength() {
        return mFile.length();
    }

    /** Copies the file to the request body, reporting start, progress (0..100), finish or error. */
    public void writeTo(OutputStream out) throws IOException {
        notifyListener(0, null);
        long total = getLength();
        long done = 0;
        int lastProgress = -1;
        try (InputStream in = new FileInputStream(mFile)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                int progress = total > 0 ? (int) (done * 100 / total) : 100;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    notifyListener(1, progress);
                }
            }
        } catch (IOException e) {
            notifyListener(3, e);
            throw e;
        }
        notifyListener(2, null);
    }

    /** kind: 0 start, 1 progress, 2 finish, 3 error. */
    private void notifyListener(final int kind, final Object value) {
        final OnUploadListener listener = mListener;
        if (listener == null) {
            return;
        }
        final int what = mWhat;
        Threads.post(() -> {
            switch (kind) {
                case 0: listener.onStart(what); break;
                case 1: listener.onProgress(what, (Integer) value); break;
                case 2: listener.onFinish(what); break;
                default: listener.onError(what, (Exception) value); break;
            }
        });
    }
}

// Stand-in for the update-check service: there is never a newer build, so the listener hears
// onNoUpdateAvailable on the main thread.
package com.pgyersdk.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PgyUpdateManager {

    public static void register(Context context, final UpdateManagerListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoUpdateAvailable();
            }
        });
    }
}

// Stand-in for the update-check service: there is never a newer build, so the listener hears
// onNoUpdateAvailable on the main thread, unless unregister came first.
package com.pgyersdk.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PgyUpdateManager {

    private static UpdateManagerListener sListener;

    public static void register(Context context, final UpdateManagerListener listener) {
        if (listener == null) {
            return;
        }
        sListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener == listener) {
                    listener.onNoUpdateAvailable();
                }
            }
        });
    }

    public static void unregister() {
        sListener = null;
    }
}

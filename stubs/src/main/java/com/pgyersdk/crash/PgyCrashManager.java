// Stand-in for the crash-report service: registering and unregistering do nothing (nothing is
// reported anywhere).
package com.pgyersdk.crash;

import android.content.Context;

public final class PgyCrashManager {

    public static void register(Context context) {
    }

    public static void unregister() {
    }
}

// Stand-in for the SMS verification service. No text is sent: a code request completes at once
// (afterEvent on the main thread); the tracker server stand-in checks only the form of the code the
// user types (4 to 6 digits).
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> HANDLERS = new ArrayList<>();
    private static boolean sInitialised;

    public static synchronized void initSDK(Context context, String appKey, String appSecret) {
        sInitialised = true;
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    /**
     * Asks for a code for the phone. Every registered handler hears
     * afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE) on the main
     * thread, or RESULT_ERROR with an exception when initSDK was not called or the phone is empty.
     */
    public static void getVerificationCode(String country, String phone) {
        final boolean ok;
        final List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            ok = sInitialised && phone != null && phone.trim().length() > 0;
            handlers = new ArrayList<>(HANDLERS);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    if (ok) {
                        handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
                    } else {
                        handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                                new IllegalStateException("SMS service not initialised or no phone number"));
                    }
                }
            }
        });
    }
}

// Stand-in for the SMS service's event handler: afterEvent hears how a request ended.
package cn.smssdk;

public class EventHandler {

    /**
     * @param event  an SMSSDK.EVENT_* constant
     * @param result SMSSDK.RESULT_COMPLETE, or SMSSDK.RESULT_ERROR with a Throwable as data
     */
    public void afterEvent(int event, int result, Object data) {
    }
}

/*
 * Declares an Activity subclass that adds nothing, so it behaves as a plain Activity.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.Activity;

public class SmoothMoveActivity extends Activity {
}

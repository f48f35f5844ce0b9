/*
 * Tests three start-up paths under Robolectric, each opening LoginActivity through the base
 * class's start helper. On a first run, login leads to WelcomAcitvity, and its last page's enter
 * button returns to login. After signIn(), login goes on to MainActivity with four tabs. With the
 * welcome marked as seen and no sign-in, login stays open and shows the tokenless toast.
 */
package com.belvevo.tedtrackernomal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.belvevo.tedtrackernomal.acivity.LoginActivity;
import com.belvevo.tedtrackernomal.acivity.MainActivity;
import com.belvevo.tedtrackernomal.acivity.WelcomAcitvity;
import com.belvevo.tedtrackernomal.utils.MyApplication2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the app's start. */
public class StartTest extends ServerTestBase {

    @Test
    public void firstRunShowsTheWelcomePagesThenLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication2);
        LoginActivity login = start(LoginActivity.class, null);
        WelcomAcitvity welcome = next(login, WelcomAcitvity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_welecon);
        // The pager's page count and the number of children in welcom_lin are both expected to be
        // 4, so a change to one must be matched in the other.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) welcome.findViewById(R.id.welcom_lin)).getChildCount());
        // Index 3 is the last of the four pages; the test taps btn_enter only after moving there.
        pager.setCurrentItem(3);
        click(welcome, R.id.btn_enter);
        assertTrue(welcome.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedTokenOpensMainWithFourTabs() throws Exception {
        signIn();
        LoginActivity login = start(LoginActivity.class, null);
        MainActivity main = waitForNext(login, MainActivity.class);
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.rg)).getChildCount());
    }

    @Test
    public void withoutATokenLoginStays() {
        // Storing firstIn=false marks the welcome as already seen. The first test leaves this
        // unset and is sent to WelcomAcitvity, so this step is what keeps this run on the login
        // path.
        context().getSharedPreferences("firstIn", 0).edit().putBoolean("firstIn", false).commit();
        LoginActivity login = start(LoginActivity.class, null);
        waitForToast(login.getString(R.string.tokenless));
        assertTrue(!login.isFinishing());
    }
}

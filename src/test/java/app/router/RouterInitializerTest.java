/*
 * Checks that RouterInitializer starts the router only once. It clears the initializer's private
 * static flag by reflection, calls initialize twice with the Robolectric application, and counts
 * the router's init log lines under its tag.
 */
package app.router;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RouterInitializerTest {

    @Test
    public void initializeStartsTheRouterOnce() throws Exception {
        Field done = RouterInitializer.class.getDeclaredField("mInitialized");
        done.setAccessible(true);
        // The flag is static, so a true value left by an earlier initialize in the same class
        // loader would make both calls skip the init and the count would be 0 instead of 1.
        done.set(null, false);
        RouterInitializer.initialize(RuntimeEnvironment.getApplication());
        RouterInitializer.initialize(RuntimeEnvironment.getApplication());
        assertEquals(1, ShadowLog.getLogsForTag("GravityEngine.TRouter").stream()
                .filter(l -> l.msg.equals("RouterImpl init.")).count());
    }
}

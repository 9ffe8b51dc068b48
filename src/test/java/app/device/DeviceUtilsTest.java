/*
 * Robolectric tests for DeviceUtils. The CPU ABI is expected to come from the overridden system
 * property. Root detection is checked by pointing RootDetector.SU_PATHS at a missing path, then
 * adding a real temporary file, then setting test-keys build tags.
 */
package app.device;

import static org.junit.Assert.*;

import android.content.Context;

import app.security.RootDetector;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void cpuAbiIsTheDeviceProperty() {
        ShadowSystemProperties.override("ro.product.cpu.abi", "x86_64");
        assertEquals("x86_64", DeviceUtils.getCpuAbi());
    }

    @Test
    public void rootedWithSuBinaryOrTestKeys() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // SU_PATHS is package-private in another package, so reflection swaps it. The original
        // array is restored in finally so later tests see the real list.
        Field paths = RootDetector.class.getDeclaredField("SU_PATHS");
        paths.setAccessible(true);
        Object old = paths.get(null);
        File su = File.createTempFile("fake-su", null);
        String none = su.getPath() + ".none";
        try {
            paths.set(null, new String[]{none});
            assertFalse(DeviceUtils.isRooted(c));
            paths.set(null, new String[]{none, su.getPath()});
            assertTrue(DeviceUtils.isRooted(c));
            paths.set(null, new String[]{none});
            // Only the missing path is left, so the true result here comes from the tags alone.
            ShadowBuild.setTags("test-keys");
            assertTrue(DeviceUtils.isRooted(c));
        } finally {
            paths.set(null, old);
            su.delete();
        }
    }
}

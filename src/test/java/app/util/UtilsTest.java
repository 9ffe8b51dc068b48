/*
 * Exercises the app.util helpers under Robolectric: DebugLog gating, JSON conversion through
 * JsonUtils and JsonModelParser with a JsonParsable model, and PrefsStore's per-type storage. It
 * also covers clipboard copying and property loading in AppUtils, StringUtils checks and masking,
 * and the density, password-toggle, countdown and delayed-run view helpers. Time-dependent steps
 * are driven by idling the paused main looper for exact durations, so each expected state is
 * checked at a known instant.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * A minimal model that fills itself from a JSONObject. optInt and optString give 0 and "" for
     * absent keys, so the list items below without "b" still parse.
     */
    public static class Model implements JsonParsable {
        public int a;
        public String b;

        public void parseJson(JSONObject root) { a = root.optInt("a"); b = root.optString("b"); }
    }

    @Test
    public void debugLogWritesOnlyWhenEnabled() {
        ShadowLog.reset();
        // The static flag is forced off first because an earlier test may have left it on, so
        // "off" must not be logged and exactly 2 entries are expected.
        ReflectionHelpers.setStaticField(DebugLog.class, "enabled", false);
        DebugLog.info("off");
        DebugLog.enable(true);
        DebugLog.info("i");
        DebugLog.error("e");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DebugLog");
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("i", logs.get(0).msg);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("e", logs.get(1).msg);
    }

    @Test
    public void jsonConvertsBothWays() {
        Model m = (Model) JsonUtils.fromJson("{\"a\":2,\"b\":\"x\"}", Model.class);
        assertEquals(2, m.a);
        // Serialising the parsed model yields the exact input text, which checks both directions
        // together.
        assertEquals("{\"a\":2,\"b\":\"x\"}", JsonUtils.toJson(m));
        ArrayList<Model> list = JsonUtils.fromJsonList("[{\"a\":3},{\"a\":4}]", new TypeToken<ArrayList<Model>>() { }.getType());
        assertEquals(4, list.get(1).a);
        m = (Model) JsonModelParser.parse(Model.class, "{\"a\":5,\"b\":\"y\"}");
        assertEquals(5, m.a);
        assertEquals("y", m.b);
        // Text that is not JSON and null input both give null instead of an exception.
        assertNull(JsonModelParser.parse(Model.class, "not json"));
        assertNull(JsonModelParser.parse(Model.class, null));
    }

    @Test
    public void prefsStoreKeepsEachType() {
        PrefsStore p = PrefsStore.getInstance(RuntimeEnvironment.getApplication());
        Object[] values = {"s", 7, true, 1.5f, 8L};
        Object[] defaults = {"", 0, false, 0f, 0L};
        for (int i = 0; i < values.length; i++) {
            p.put("ut" + i, values[i]);
            // Each value is read back with a default of its own type, and must return equal to the
            // stored value, with its type kept.
            assertEquals(values[i], p.get("ut" + i, defaults[i]));
        }
        // A missing key returns the supplied default unchanged.
        assertEquals(3, p.get("ut.none", 3));
        p.put("ut.d", 2.5d);
        // A double is not one of the kept types here: it comes back as its string form "2.5".
        assertEquals("2.5", p.get("ut.d", null));
    }

    @Test
    public void appUtilsCopyAndLoadProperties() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.copyToClipboard(a, "code");
        // Idling the main looper first lets any work posted by copyToClipboard finish before the
        // clip is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = a.getSystemService(ClipboardManager.class);
        assertEquals("code", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // The properties are read from a named file visible to the activity, and a missing file
        // gives null instead of an empty map.
        Map props = AppUtils.loadProperties(a, "ht_developer_config.properties");
        assertEquals("https://sdk-api.example/agreement/user.html", props.get("user_agreement_url"));
        assertNull(AppUtils.loadProperties(a, "none.properties"));
    }

    @Test
    public void stringUtilsCheckAndMask() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        // Eleven digits starting "13" pass. A second digit of 2, or only ten digits, is rejected.
        assertTrue(StringUtils.isPhoneNumber("13912345678"));
        assertFalse(StringUtils.isPhoneNumber("12912345678"));
        assertFalse(StringUtils.isPhoneNumber("1391234567"));
        // For eleven characters the first three and last four are kept with four stars between.
        // "ab" is returned as is, "abcd" keeps its ends around two stars, and the 14-character
        // input becomes "12**234".
        assertEquals("139****1391", StringUtils.maskPhone("13913911391"));
        assertEquals("ab", StringUtils.maskPhone("ab"));
        assertEquals("a**d", StringUtils.maskPhone("abcd"));
        assertEquals("12**234", StringUtils.maskPhone("12345678901234"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void viewsToggleCountDownAndScale() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Under the hdpi qualifier the density is 1.5, so 3 dp is 4.5 px, rounded to 5.
        assertEquals(5, DensityUtils.dpToPx(a, 3));

        EditText input = new EditText(a);
        ImageView icon = new ImageView(a);
        input.setText("abc");
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Starting from the hidden state, one toggle shows the text, sets the second icon and puts
        // the cursor at the end (3 for "abc"). A second toggle restores the masking and the first
        // icon.
        ViewUtils.togglePasswordVisibility(input, icon, android.R.drawable.ic_delete, android.R.drawable.ic_input_add);
        assertEquals(HideReturnsTransformationMethod.getInstance(), input.getTransformationMethod());
        assertEquals(android.R.drawable.ic_input_add, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(3, input.getSelectionEnd());
        ViewUtils.togglePasswordVisibility(input, icon, android.R.drawable.ic_delete, android.R.drawable.ic_input_add);
        assertEquals(PasswordTransformationMethod.getInstance(), input.getTransformationMethod());
        assertEquals(android.R.drawable.ic_delete, shadowOf(icon.getDrawable()).getCreatedFromResId());

        Button b = new Button(a);
        // After one second the button reads "59" and cannot be clicked. After 60 more seconds it
        // shows the given text and is clickable again.
        ViewUtils.startCountdown(b, "again");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59", b.getText().toString());
        assertFalse(b.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("again", b.getText().toString());
        assertTrue(b.isClickable());
    }

    @Test
    public void uiThreadUtilsRunsOnTheMainLooperAfterTheDelay() throws Exception {
        List<Boolean> ran = new ArrayList<>();
        // The task is posted from a worker thread. It must not run at 499 ms, must run exactly
        // once by 500 ms, and must run on the main looper's thread.
        Thread t = new Thread(() -> UiThreadUtils.runOnUiThreadDelayed(() -> ran.add(Looper.getMainLooper().isCurrentThread()), 500));
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(true), ran);
    }
}

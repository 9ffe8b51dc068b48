// Stand-in for the analytics engine's configuration (obfuscated, served by no registry): a run
// sets whether the engine is enabled and the metaId it was configured with.
package cn.gravity.android.utils;

public class GEConfig {
    /** Whether the engine is enabled. */
    public static boolean enabled = true;
    /** The configured metaId; null when none was configured. */
    public static String metaId = null;

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getMetaId() {
        return metaId;
    }
}

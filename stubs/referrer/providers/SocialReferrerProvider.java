// Stand-in for the social apps' install-referrer provider that install.referrer.MetaReferrerUtil
// queries (one of its three InstallReferrerProvider authorities). A run registers it under one of
// them and sets the row it answers: install_referrer, is_ct, actual_timestamp.
package referrer.providers;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class SocialReferrerProvider extends MarketReferrerProvider {
    public static String installReferrer = null;
    public static int isCt = 0;
    public static long actualTimestamp = 0;
    /** The id the last query was handed (the last path segment of its uri). */
    public static String requestedId = null;
    /** How many queries it answered. */
    public static int queries = 0;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        queries++;
        requestedId = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(
                new String[]{"install_referrer", "is_ct", "actual_timestamp"});
        cursor.addRow(new Object[]{installReferrer, isCt, actualTimestamp});
        return cursor;
    }
}

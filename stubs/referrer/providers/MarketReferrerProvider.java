// Stand-in for the app market's install-referrer provider that install.referrer.HuaweiReferrerUtil
// queries (authority com.huawei.appmarket.commondata). A run registers it under that authority and
// sets what it answers: one row of columnCount columns, 0 the package name it was handed, 1..3 the
// times, 4 the attribution JSON text.
package referrer.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;

public class MarketReferrerProvider extends ContentProvider {
    public static String appGalleryTime = null;
    public static String installedTime = null;
    public static String downloadTime = null;
    /** Attribution JSON text; null or "" for none. */
    public static String attribution = null;
    /** Columns in the answer, 0..5; fewer than 5 is what the caller rejects. */
    public static int columnCount = 5;
    /** The package name the last query was handed. */
    public static String packageName = null;
    /** How many queries it answered. */
    public static int queries = 0;

    private static final String[] COLUMNS =
            {"packageName", "appGalleryTime", "installedTime", "downloadTime", "attribution"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        queries++;
        packageName = selectionArgs[0];
        Object[] row = {packageName, appGalleryTime, installedTime, downloadTime, attribution};
        MatrixCursor cursor = new MatrixCursor(Arrays.copyOf(COLUMNS, columnCount));
        cursor.addRow(Arrays.copyOf(row, columnCount));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

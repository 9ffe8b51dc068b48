/*
 * Converts dp to pixels using the default display's density and rounds to the nearest pixel; at
 * density 2.75, 10 dp gives (int)(27.5+0.5) = 28.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public abstract class DensityUtils {

    public static int dpToPx(Context context, int dp) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        return (int) (dp * dm.density + 0.5f);
    }

}

/*
 * Delivers loadBitmapAsync results on its worker thread: a bitmap or error text.
 */
package app.net;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onSuccess(Bitmap bitmap);

    public void onFailure(String errMsg);
}

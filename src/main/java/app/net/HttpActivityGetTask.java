/*
 * Executor job behind getAsyncOnActivity that performs a blocking GET with retries, then posts the
 * outcome to the main thread as a GetResponseRunnable or GetFailureRunnable.
 */
package app.net;

import android.app.Activity;

import app.util.UiThreadUtils;

class HttpActivityGetTask implements Runnable {

    final HttpRequest request;
    final HttpCallback callback;
    final Activity activity;

    HttpActivityGetTask(HttpRequest pRequest, HttpCallback pCallback, Activity pActivity) {
        this.request = pRequest;
        this.callback = pCallback;
        this.activity = pActivity;
    }

    @Override
    public void run() {
        // The first attempt counts as 1. With maxRetries 3 the GET runs at most three times: the
        // third exception makes tryCount 4, which exceeds 3 and ends the loop.
        int tryCount = 1;
        while (true) {
            try {
                HttpResponse response = HttpUtil.doGet(request);
                Runnable callbackResponse = new GetResponseRunnable(this, response);
                // Success always goes through UiThreadUtils, whether or not an activity was
                // supplied.
                UiThreadUtils.runOnUiThread(callbackResponse);
                break;
            } catch (Exception ex) {
                tryCount++;
                if (!(tryCount > request.maxRetries)) {
                    continue;
                }
                Runnable callbackFailure = new GetFailureRunnable(this, ex);
                // Failure uses the supplied activity's UI thread and falls back to UiThreadUtils
                // when none was given.
                if (activity != null) {
                    activity.runOnUiThread(callbackFailure);
                } else {
                    UiThreadUtils.runOnUiThread(callbackFailure);
                }
                break;
            }
        }
    }


}

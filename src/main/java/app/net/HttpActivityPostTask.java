/*
 * Executor job behind postAsyncOnActivity that posts the body with retries, then wraps the
 * response or last exception in a PostResponseRunnable or PostFailureRunnable for the activity's
 * UI thread.
 */
package app.net;

import android.app.Activity;

class HttpActivityPostTask implements Runnable {

    final HttpRequest request;
    final String body;
    final Activity activity;
    final HttpCallback callback;

    HttpActivityPostTask(HttpRequest request, String body, Activity activity, HttpCallback callback) {
        this.request = request;
        this.body = body;
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public void run() {
        // Counting matches the GET task: the first attempt is 1, and a failure ends the loop only
        // once tryCount exceeds maxRetries, so maxRetries 2 allows two POSTs.
        int tryCount = 1;
        while (true) {
            try {
                // doPost returns non-200 statuses instead of throwing, so those are not retried;
                // PostResponseRunnable turns them into failures.
                HttpResponse response = HttpUtil.doPost(request, body);
                // Results are delivered only through the activity; with no activity given, neither
                // callback method runs.
                if (activity != null) {
                    Runnable callbackResponse = new PostResponseRunnable(this, response);
                    activity.runOnUiThread(callbackResponse);
                }

                break;
            } catch (Exception ex) {
                tryCount++;
                if (!(tryCount > request.maxRetries)) {
                    continue;
                }

                if (activity != null) {
                    Runnable callbackFailure = new PostFailureRunnable(this, ex);
                    activity.runOnUiThread(callbackFailure);
                }
                break;
            }
        }
    }
}

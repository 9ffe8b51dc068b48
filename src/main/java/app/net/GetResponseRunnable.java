/*
 * Runs on the UI thread after a GET returns and routes the response to the task's callback: status
 * 200 goes to onResponse, any other status becomes a generic IOException for onFailure.
 */
package app.net;

import java.io.IOException;

class GetResponseRunnable implements Runnable {

    final HttpActivityGetTask task;
    final HttpResponse response;

    GetResponseRunnable(HttpActivityGetTask pTask, HttpResponse pResposne) {
        this.task = pTask;
        this.response = pResposne;
    }

    @Override
    public void run() {
        HttpCallback callback = task.callback;
        if (callback != null) {
            // Only an exact 200 counts, so a 201 or 304 reaches onFailure and its body is dropped.
            if (response.statusCode == 200) {
                callback.onResponse(response);
            } else {
                callback.onFailure(task.request, new IOException("Server Side is Error!"));
            }
        }
    }
}

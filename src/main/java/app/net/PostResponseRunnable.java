/*
 * Runs on the activity's UI thread after a POST returns: status 200 goes to onResponse, and any
 * other status goes to onFailure with a generic IOException.
 */
package app.net;

import java.io.IOException;

class PostResponseRunnable implements Runnable {
    final HttpActivityPostTask task;
    final HttpResponse response;

    PostResponseRunnable(HttpActivityPostTask task, HttpResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {

        if (response.statusCode == 200) {
            task.callback.onResponse(response);
        } else {
            task.callback.onFailure(task.request, new IOException("Server Side is Error!"));
        }
    }
}

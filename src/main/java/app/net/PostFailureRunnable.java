/*
 * Hands a POST task's final exception and its request to the task's callback, run on the
 * activity's UI thread.
 */
package app.net;

class PostFailureRunnable implements Runnable {

    final HttpActivityPostTask task;
    final Exception exception;

    PostFailureRunnable(HttpActivityPostTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.callback.onFailure(task.request, exception);
    }
}

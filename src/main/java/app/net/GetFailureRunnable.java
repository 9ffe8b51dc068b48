/*
 * Hands a GET task's final exception and original request to the task's callback on the UI thread;
 * nothing runs when the callback is null.
 */
package app.net;

class GetFailureRunnable implements Runnable {

    final HttpActivityGetTask task;
    final Exception exception;

    GetFailureRunnable(HttpActivityGetTask pTask, Exception pException) {
        this.task = pTask;
        this.exception = pException;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onFailure(task.request, exception);
        }
    }
}

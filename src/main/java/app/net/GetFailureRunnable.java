package app.net;

/**
 * Delivers the exception from the last attempt after every attempt failed. A null callback drops
 * it.
 */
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
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(task.request.url).append("\n请求头：").append(task.request.headers).append("\n" + "请求结果：")
                    .append(exception.getMessage());
            task.callback.onFailure(task.request, exception);
        }
    }
}

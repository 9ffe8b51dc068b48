package app.net;

/**
 * Reports the exception from the final attempt. Unlike the GET variant, the callback must be
 * non-null.
 */
class PostFailureRunnable implements Runnable {

    final HttpActivityPostTask task;
    final Exception exception;

    PostFailureRunnable(HttpActivityPostTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(task.request.url).append("\n请求头：").append(task.request.headers).append("\n请求内容：").append(task.body).append("\n" + "请求结果：")
                .append(exception.getMessage());
        task.callback.onFailure(task.request, exception);
    }
}

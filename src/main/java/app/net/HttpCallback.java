/*
 * Receives HTTP outcomes: either a response, or the failed request together with its exception.
 */
package app.net;

public interface HttpCallback {
    public void onResponse(HttpResponse response);

    public void onFailure(HttpRequest request, Exception exception);


}

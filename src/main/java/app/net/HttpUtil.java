/*
 * Static HTTP helpers built on HttpURLConnection. The synchronous doHead, doGet and doPost build a
 * connection from an HttpRequest and return an HttpResponse. The async methods queue work on one
 * shared executor. postAsync, headAsync, postAsyncWithRetry and loadBitmapAsync call their
 * callbacks on the worker thread. getAsyncOnActivity and postAsyncOnActivity delegate to task
 * classes that post results to the UI thread. Every retry loop counts the first attempt and stops
 * once the count exceeds request.maxRetries.
 */
package app.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public abstract class HttpUtil {


    /**
     * Fixed pool of three threads with an unbounded queue: at most three requests run at once, and
     * any further jobs wait in line.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());


    /**
     * Reads the whole stream as UTF-8 line by line and drops line terminators, so the lines 'a'
     * and 'b' come back as 'ab'. Closing the reader also closes the stream.
     */
    private static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

        String line = reader.readLine();
        StringBuffer stringBuffer = new StringBuffer();

        while (line != null) {
            stringBuffer.append(line);
            line = reader.readLine();
        }

        reader.close();
        return stringBuffer.toString();
    }

    /**
     * Sends a HEAD request and returns only the status and headers, with no body.
     */
    public static HttpResponse doHead(HttpRequest request) throws IOException {


        URL url = null;
        HttpURLConnection connection = null;
        try {
            url = new URL(request.url);
        } catch (MalformedURLException ex) {
            // Rewraps a malformed URL as IOException, so headAsync's IOException retry loop
            // catches it too.
            throw new IOException("Create Url object error! url=" + request.url);
        }
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(request.connectTimeout);
            connection.setReadTimeout(request.readTimeout);
            connection.setUseCaches(false);
            // Asks for gzip and for the connection to close after the reply; caller headers are
            // applied afterwards and replace these on equal keys.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Connection", "close");

            if (request.headers != null) {
                Iterator iterator = request.headers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Reading the status sends the request, so every property must be set before this
            // line.
            int statusCode = connection.getResponseCode();


            HttpResponse response = new HttpResponse();
            response.statusCode = statusCode;
            response.headers = connection.getHeaderFields();
            return response;

        } finally {
            // The finally block disconnects even when reading the status throws.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Performs a blocking GET and reads the full body as text. A malformed URL surfaces as
     * MalformedURLException, which is itself an IOException.
     */
    public static HttpResponse doGet(HttpRequest request) throws IOException {

        URL url = new URL(request.url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(request.connectTimeout);
        connection.setReadTimeout(request.readTimeout);
        connection.setUseCaches(false);

        if (request.headers != null) {
            Iterator iterator = request.headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        int statusCode = connection.getResponseCode();
        HttpResponse response = new HttpResponse();

        response.statusCode = statusCode;
        response.headers = connection.getHeaderFields();
        // Only an exact 'gzip' Content-Encoding is unwrapped; any other encoding is read as raw
        // text.
        String enc = connection.getHeaderField("Content-Encoding");

        // HttpURLConnection throws here for 4xx and 5xx replies, so those statuses reach the
        // caller as an IOException rather than as a response.
        InputStream in = connection.getInputStream();
        if ("gzip".equals(enc)) {
            in = new GZIPInputStream(in);
        }
        response.body = readStream(in);
        if (in != null) {
            in.close();
        }
        connection.disconnect();
        return response;

    }


    /**
     * Sends the body as UTF-8 and returns status and headers. The response body is read only for
     * status 200; other statuses come back with a null body instead of an exception.
     */
    public static HttpResponse doPost(HttpRequest request, String body) throws IOException {

        URL url = new URL(request.url);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Output must be enabled, and all properties set, before getOutputStream opens the
        // request.
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(request.connectTimeout);
        connection.setReadTimeout(request.readTimeout);
        connection.setUseCaches(false);
        // This default content type is overridden by a Content-Type entry in request.headers.
        connection.setRequestProperty("Content-Type", "application/json");
        if (request.headers != null) {
            Iterator iterator = request.headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        OutputStream out = connection.getOutputStream();

        byte[] bytes = body.getBytes("UTF-8");
        out.write(bytes);

        // Reading the status completes the upload and waits for the reply.
        int statusCode = connection.getResponseCode();

        InputStream in = null;
        HttpResponse response = new HttpResponse();
        response.statusCode = statusCode;
        response.headers = connection.getHeaderFields();

        if (statusCode == 200) {
            in = connection.getInputStream();
            response.body = readStream(in);
            in.close();
        }
        out.close();
        if (in != null) {
            in.close();
        }
        connection.disconnect();
        return response;
    }


    /**
     * Runs one POST on the executor with no retry. A non-200 status becomes onFailure with a
     * generic IOException; a thrown exception is logged and then passed on.
     */
    public static void postAsync(final HttpRequest request, final String body, final HttpCallback callback) {

        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    HttpResponse response = doPost(request, body);
                    if (response.statusCode == 200) {
                        callback.onResponse(response);
                    } else {
                        callback.onFailure(request, new IOException("Server Side is Error!"));
                    }
                } catch (Exception ex) {
                    DebugLog.error(ex.getMessage());
                    callback.onFailure(request, ex);
                }
            }
        };

        executor.execute(runnable);
    }

    /**
     * Runs HEAD with retries. Only an IOException triggers another attempt; a non-200 status ends
     * the loop at once with onFailure.
     */
    public static void headAsync(final HttpRequest request, final HttpCallback callback) {

        Runnable runnable = new Runnable() {
            public void run() {
                // 第一次请求也计入次数，最多共请求 maxRetries 次
                int tryCount = 1;
                while (true) {
                    try {
                        HttpResponse response = doHead(request);
                        if (response.statusCode == 200) {
                            callback.onResponse(response);
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                        }
                        break;
                    } catch (IOException ex) {
                        tryCount++;
                        if (!(tryCount > request.maxRetries)) {
                            continue;
                        }
                        callback.onFailure(request, ex);
                        break;
                    }
                }
            }
        };

        executor.execute(runnable);


    }

    /**
     * Queues an HttpActivityGetTask, which posts its result to the UI thread, through the activity
     * when one is given.
     */
    public static void getAsyncOnActivity(Activity activity, final HttpRequest request, final HttpCallback callback) {
        HttpActivityGetTask task = new HttpActivityGetTask(request, callback, activity);
        executor.execute(task);
    }


    /**
     * Fetches an image with default connection settings and decodes it on the executor.
     */
    public static void loadBitmapAsync(final String path, final BitmapCallback callback) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    URL url = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    inputStream = connection.getInputStream();
                    if (connection.getResponseCode() == 200) {
                        // decodeStream returns null for data it cannot decode, and that null is
                        // passed to onSuccess.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        callback.onSuccess(bitmap);
                    } else {
                        callback.onFailure("http code not 200 but " + connection.getResponseCode());
                    }
                } catch (IOException e) {
                    // MalformedURLException is an IOException, so a bad path is reported here as
                    // well.
                    callback.onFailure("load image io exception " + e.getMessage());
                } finally {
                    // Errors on close are ignored; the callback has already run by then.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {

                    }
                }
            }
        });
    }

    /**
     * Queues an HttpActivityPostTask; the callback is reached only through the given activity's UI
     * thread.
     */
    public static void postAsyncOnActivity(Activity activity, final HttpRequest request, final String body, final HttpCallback callback) {

        HttpActivityPostTask task = new HttpActivityPostTask(request, body, activity, callback);
        executor.execute(task);
    }

    /**
     * Like postAsync, but a thrown exception is retried up to request.maxRetries attempts in
     * total, while a non-200 status gets onFailure without a retry. With maxRetries 0 or 1 there
     * is a single attempt, because the first failure makes tryCount 2, which already exceeds the
     * limit.
     */
    public static void postAsyncWithRetry(final HttpRequest request, final String body, final HttpCallback callback) {

        Runnable runnable = new Runnable() {
            public void run() {
                int tryCount = 1;
                while (true) {
                    try {
                        HttpResponse response = doPost(request, body);
                        if (response.statusCode == 200) {
                            callback.onResponse(response);
                        } else {
                            callback.onFailure(request, new IOException("Server Side is Error!"));
                        }
                        break;
                    } catch (Exception ex) {
                        tryCount++;
                        if (!(tryCount > request.maxRetries)) {
                            continue;
                        }

                        callback.onFailure(request, ex);
                        break;
                    }
                }
            }
        };

        executor.execute(runnable);
    }

}

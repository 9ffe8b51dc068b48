/*
 * Mutable request settings read by HttpUtil: the URL, optional headers, timeouts, and an attempt
 * limit used by the retrying helpers.
 */
package app.net;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.util.DebugLog;

public class HttpRequest {
    public String url;
    public Map headers;

    /**
     * Timeouts are in milliseconds and are passed straight to HttpURLConnection.
     */
    public int connectTimeout = 20000;
    public int readTimeout = 20000;

    /**
     * Total attempts, including the first one.
     */
    public int maxRetries = 3;

    public HttpRequest(String url) {
        // Only URLs containing a space are rewritten. The part after the last slash is
        // form-encoded, then every '+' becomes %20, so '.../a b.png' becomes '.../a%20b.png'.
        if (url.contains(" ")) {
            try {
                String path = url.substring(0, url.lastIndexOf("/") + 1);
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                fileName = URLEncoder.encode(fileName, "UTF-8");
                url = path + fileName;
                url = url.replaceAll("\\+", "%20");
            } catch (Exception e) {
                DebugLog.error("Request_request Exception: " + e.getMessage());
            }
        }
        this.url = url;
    }

    /**
     * Creates the map on first use; a repeated key replaces the earlier value.
     */
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }

    public void setHeaders(Map headers) {
        this.headers = headers;
    }
}

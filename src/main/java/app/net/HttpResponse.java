package app.net;

import java.util.Map;

public class HttpResponse {
    /**
     * Stays -1 until a status is read. The body stays null for HEAD and for a non-200 POST.
     */
    public int statusCode = -1;
    public Map headers = null;
    public String body = null;
}

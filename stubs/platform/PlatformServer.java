package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's server, on 127.0.0.1: login, order creation, the pay switch, the
 * channel parameters and the order status, each answering {"code":0,"data":{...}} built from the
 * request. The meta-data htMainUrl points the SDK at the URL that start() returns.
 */
public class PlatformServer {
    /** When set, every request gets this body instead of the built answer. */
    public static String answer;
    /** The isGamePay value the pay switch answers. */
    public static int isGamePay = 0;
    /** What it was handed: "path body" per request. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> orders = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", PlatformServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(path + " " + body);
        String response;
        try {
            response = answer != null ? answer
                    : new JSONObject().put("code", 0).put("data", data(path, new JSONObject(body))).toString();
        } catch (JSONException e) {
            response = "{\"code\":1,\"msg\":\"bad request\"}";
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject data(String path, JSONObject request) throws JSONException {
        JSONObject data = new JSONObject();
        String snKey = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/login/index/")) {
            String uid = request.optString("uid");
            data.put("openId", snKey + "_" + uid);
            data.put("snOpenId", uid);
            data.put("timestamp", System.currentTimeMillis() / 1000);
            data.put("sign", Integer.toHexString((snKey + uid + request.optString("timestamp")).hashCode()));
            data.put("snKey", snKey);
            data.put("snUserInfoJson", new JSONObject().put("uid", uid).put("oaid", request.optString("oaid")).toString());
        } else if (path.startsWith("/pay/create/")) {
            String orderId = snKey + "_" + request.optString("gameOrderNo") + "_" + (orders.size() + 1);
            orders.add(orderId);
            data.put("orderId", orderId);
            data.put("amount", request.optString("amount"));
            data.put("productId", request.optString("productId"));
            data.put("productDesc", request.optString("productDescribe"));
            data.put("productName", request.optString("productName"));
            data.put("roleId", request.optString("roleId"));
            data.put("roleName", request.optString("roleName"));
            data.put("serverId", request.optString("areaId"));
            data.put("serverName", request.optString("areaName"));
        } else if (path.startsWith("/ext/getIsGamePay/")) {
            data.put("isGamePay", isGamePay);
        } else if (path.startsWith("/login/params/")) {
            data.put("snKey", request.optString("snKey"));
            data.put("system", request.optString("system"));
        } else if (path.startsWith("/innerExt/checkOrderStatus/")) {
            String orderId = request.optString("orderId");
            data.put("orderId", orderId);
            data.put("exists", orders.contains(orderId));
        }
        return data;
    }
}

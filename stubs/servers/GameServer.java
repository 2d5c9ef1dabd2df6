/*
 * STAND-IN for the game server that ApiClient talks to (test.gamehost.example, mapped to 127.0.0.1
 * by stubs/hosts), on 127.0.0.1:80: a login token per device id, a unified-order echo, a
 * pay-callback check that answers undelivered unless a test's own markPaid call marks the
 * order paid, and a redeem-code check. Answers are {"code":0,"data":...} or {"code":n,"msg":...},
 * each with a Date header. The ad settings paths answer the ad config, rule and params that
 * setAdSettings last set, as {"success":true,...}, or {"success":false} while none is set.
 * Further paths are added to ROUTES.
 */
package servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GameServer {

    /** A path's answer to one request: the answer text, sent with status 200. */
    public interface Route {
        String answer(HttpExchange exchange, String body);
    }

    public static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();

    private static final Map<String, Long> USERS = new ConcurrentHashMap<>();
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> PAID = new ConcurrentHashMap<>();
    private static final Map<String, String> REDEEM_CODES = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> AD_SETTINGS = new ConcurrentHashMap<>();
    private static HttpServer server;

    static {
        ROUTES.put("/yunsdk/client/user/login", (exchange, body) -> login(JSON.parseObject(body)));
        ROUTES.put("/yunsdk/client/order/unify", (exchange, body) ->
                TOKENS.containsKey(String.valueOf(exchange.getRequestHeaders().getFirst("token")))
                        ? ok(JSON.parseObject(body)) : fail(7, "token invalid"));
        ROUTES.put("/yunsdk/client/order/check", (exchange, body) -> {
            JSONObject order = JSON.parseObject(body);
            return PAID.containsKey(String.valueOf(order.getString("orderId")))
                    ? ok(order.getString("productId")) : fail(1, "order not delivered");
        });
        ROUTES.put("/yunsdk/client/redeem/check", (exchange, body) -> {
            String result = REDEEM_CODES.get(String.valueOf(JSON.parseObject(body).getString("code")));
            return result != null ? ok(result) : fail(1105, "redeem code invalid");
        });
    }

    private GameServer() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", GameServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Test-only: the channel has confirmed this order as paid. */
    public static void markPaid(String orderId) {
        PAID.put(orderId, Boolean.TRUE);
    }

    /** Test-only: issues a redeem code worth "open_all" or a productId. */
    public static void addRedeemCode(String code, String result) {
        REDEEM_CODES.put(code, result);
    }

    static {
        for (String path : new String[] {"/ad/config", "/ad/rule", "/ad/params"}) {
            ROUTES.put(path, (exchange, body) -> {
                JSONObject answer = new JSONObject();
                JSONObject settings = AD_SETTINGS.get(path);
                if (settings != null) {
                    answer.putAll(settings);
                }
                answer.put("success", settings != null);
                return answer.toJSONString();
            });
        }
    }

    /** Sets the ad settings answered at /ad/config, /ad/rule or /ad/params. */
    public static void setAdSettings(String path, JSONObject settings) {
        AD_SETTINGS.put(path, settings);
    }

    private static String login(JSONObject request) {
        String deviceId = request.getString("deviceID");
        if (deviceId == null || deviceId.isEmpty()) {
            return fail(2, "no device id");
        }
        long userId = USERS.computeIfAbsent(deviceId, id -> 10000L + USERS.size());
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, userId);
        JSONObject data = new JSONObject();
        data.put("userID", userId);
        data.put("sdkUserID", deviceId);
        data.put("sdkUserName", "user" + userId);
        data.put("token", token);
        data.put("extension", request.getString("extension"));
        return ok(data);
    }

    public static String ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("data", data);
        return answer.toJSONString();
    }

    public static String fail(int code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer.toJSONString();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Route route = ROUTES.get(exchange.getRequestURI().getPath());
        String text;
        try {
            text = route == null ? fail(404, "no such path") : route.answer(exchange, body);
        } catch (RuntimeException e) {
            text = fail(400, "bad request: " + e);
        }
        byte[] answer = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Date",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        exchange.sendResponseHeaders(route == null ? 404 : 200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}

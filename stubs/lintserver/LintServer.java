/*
 * Serves JSON answers under /user/ on the loopback address, from an array of accounts read once
 * from the data file. /user/token matches the form body's username and password and issues a
 * random token that lasts one hour, kept in two maps shared across requests. Every other path
 * needs that token as a Bearer header. /user/api-token returns the account's apiToken,
 * /user/summary counts the reports of the queried type by status -1, 0 or 1, and any other path
 * returns one 1-based page of them. Each answer carries code 0, or the HTTP status on failure.
 */
package lintserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the APK-lint server behind K's URLs, which can't be had here; not the real server.
 * It answers the app's four calls on 127.0.0.1 from a JSON data file of accounts
 * (username, password, apiToken, reports) and from the tokens that it has handed out.
 * Run: java lintserver.LintServer PORT DATA_FILE
 */
public class LintServer implements HttpHandler {

    private static final long HOUR = 3600 * 1000L;

    private final JsonArray mAccounts;
    private final Map<String, JsonObject> mSessions = new ConcurrentHashMap<>();
    private final Map<String, Long> mExpiry = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    public LintServer(int port, String dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            mAccounts = new Gson().fromJson(in, JsonArray.class);
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/user/", this);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("LintServer on 127.0.0.1:" + new LintServer(Integer.parseInt(args[0]), args[1]).getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        String token = auth.startsWith("Bearer ") ? auth.substring(7) : "";
        JsonObject account = mSessions.get(token);
        JsonObject answer = new JsonObject();
        int status = 200;

        if (path.equals("/user/token")) {
            Map<String, String> form = parse(new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).readLine());
            account = null;
            for (JsonElement element : mAccounts) {
                JsonObject each = element.getAsJsonObject();
                if (each.get("username").getAsString().equals(form.get("username"))
                        && each.get("password").getAsString().equals(form.get("password"))) {
                    account = each;
                }
            }
            if (account == null) {
                status = 401;
                answer.addProperty("message", "wrong account or password");
            }
            else {
                long now = System.currentTimeMillis();
                token = UUID.randomUUID().toString();
                mSessions.put(token, account);
                mExpiry.put(token, now + HOUR);
                JsonObject oauth = new JsonObject();
                oauth.addProperty("accessToken", token);
                oauth.addProperty("accessTokenExpiresAt", Instant.ofEpochMilli(now + HOUR).toString());
                answer.add("data", oauth);
            }
        }
        else if (account == null || mExpiry.get(token) < System.currentTimeMillis()) {
            status = 401;
            answer.addProperty("message", "invalid or expired token");
        }
        else if (path.equals("/user/api-token")) {
            answer.add("data", account.get("apiToken"));
        }
        else {
            JsonArray reports = new JsonArray();
            int[] counts = new int[3];
            for (JsonElement report : account.getAsJsonArray("reports")) {
                if (report.getAsJsonObject().get("type").getAsString().equals(query.get("type"))) {
                    reports.add(report);
                    counts[report.getAsJsonObject().get("status").getAsInt() + 1]++;
                }
            }
            if (path.equals("/user/summary")) {
                JsonObject summary = new JsonObject();
                summary.addProperty("error", counts[0]);
                summary.addProperty("wait", counts[1]);
                summary.addProperty("pass", counts[2]);
                summary.addProperty("total", reports.size());
                answer.add("data", summary);
            }
            else {
                /**
                 * 第 page 页 (从 1 开始), 每页 size 条
                 */
                int size = Integer.parseInt(query.get("size"));
                JsonArray page = new JsonArray();
                for (int i = (Integer.parseInt(query.get("page")) - 1) * size; i >= 0 && i < reports.size() && page.size() < size; i++) {
                    page.add(reports.get(i));
                }
                answer.add("data", page);
            }
        }

        answer.addProperty("code", status == 200 ? 0 : status);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Map<String, String> parse(String text) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        for (String pair : String.valueOf(text).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }
}

/*
 * Stand-in for the tenant portal's server, which can't be had here: a small working replacement
 * that serves the endpoints of EndpointsInterface on a port of this machine, with accounts kept
 * in memory.
 *
 *   java stubs/portal/PortalServer.java 8089 demo@example.com:demo123 [more e-mail:password ...]
 *
 * Login checks e-mail and password and sets an access_token cookie; register creates an account
 * (bad fields or a taken e-mail answer 400 with a flat {field: message} object); reset_password
 * accepts a known e-mail only; bank_redirect turns a payment QR text (ST0001x|Key=Value|...) into
 * a bank URL; fcm_entry stores and deletes push tokens of a logged-in session.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {

    private static final Pattern EMAIL = Pattern.compile("^(.+)@(.+)\\.[A-Za-z]{2,6}$");
    private static final Pattern FIELD = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|null|true|false|-?[0-9.]+)");

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> fcmTokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer();
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            portal.passwords.put(account[0], account[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", portal::handle);
        server.start();
        System.out.println("Portal stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> body = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        try {
            if (method.equals("POST") && path.equals("/auth/api/v1/auth/login/")) {
                login(exchange, body);
            } else if (method.equals("POST") && path.equals("/auth/api/v1/account/register/tenant/")) {
                register(exchange, body);
            } else if (method.equals("POST") && path.equals("/auth/api/v1/account/reset_password/")) {
                resetPassword(exchange, body);
            } else if (method.equals("POST") && path.equals("/lkzh/api/v4/public/bank_redirect/")) {
                bankRedirect(exchange, body);
            } else if (method.equals("POST") && path.equals("/lkzh/api/v4/notifications/fcm_entry/")) {
                if (session(exchange) == null) {
                    send(exchange, 401, json("detail", "Not logged in"));
                    return;
                }
                fcmTokens.add(body.get("fcm_token"));
                send(exchange, 201, json("fcm_token", body.get("fcm_token"), "device_os", body.getOrDefault("device_os", "Android")));
            } else if (method.equals("DELETE") && path.equals("/lkzh/api/v4/notifications/fcm_entry/delete/")) {
                String token = query(exchange).get("fcm_token");
                send(exchange, fcmTokens.remove(token) ? 204 : 404, "");
            } else {
                send(exchange, 404, json("detail", "Not found"));
            }
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, Map<String, String> body) throws IOException {
        String username = body.get("username");
        String password = passwords.get(username);
        if (password == null || !password.equals(body.get("password"))) {
            send(exchange, 400, json("detail", "Wrong e-mail or password"));
            return;
        }
        if (body.get("fcm_token") != null) {
            fcmTokens.add(body.get("fcm_token"));
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, username);
        exchange.getResponseHeaders().add("Set-Cookie", "access_token=" + token + "; Path=/; HttpOnly");
        send(exchange, 200, json("status", "ok"));
    }

    private void register(HttpExchange exchange, Map<String, String> body) throws IOException {
        String number = body.get("number"), lastName = body.get("last_name"), email = body.get("username");
        Map<String, String> errors = new LinkedHashMap<>();
        if (number == null || !number.matches("[0-9]+")) {
            errors.put("number", "Account number must be digits");
        }
        if (lastName == null || lastName.isBlank()) {
            errors.put("last_name", "Last name is required");
        }
        if (email == null || !EMAIL.matcher(email).matches()) {
            errors.put("username", "Enter a valid e-mail");
        } else if (passwords.containsKey(email)) {
            errors.put("username", "An account with this e-mail already exists");
        }
        if (!errors.isEmpty()) {
            send(exchange, 400, json(errors));
            return;
        }
        String password = UUID.randomUUID().toString().substring(0, 8);
        passwords.put(email, password);
        System.out.println("Registered " + email + " with password " + password);
        send(exchange, 201, json("status", "created"));
    }

    private void resetPassword(HttpExchange exchange, Map<String, String> body) throws IOException {
        String email = body.get("username");
        if (email == null || !passwords.containsKey(email)) {
            send(exchange, 400, json("username", "No account with this e-mail"));
            return;
        }
        String password = UUID.randomUUID().toString().substring(0, 8);
        passwords.put(email, password);
        System.out.println("Reset " + email + " to password " + password);
        send(exchange, 200, json("status", "sent"));
    }

    /** A payment QR text: a ST0001 header, then Key=Value fields split by its separator. */
    private void bankRedirect(HttpExchange exchange, Map<String, String> body) throws IOException {
        String text = body.get("text");
        if (text == null || !text.matches("ST0001[0-9]\\|.*")) {
            send(exchange, 400, json("text", "Not a payment QR code"));
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : text.substring(8).split("\\|")) {
            String[] pair = part.split("=", 2);
            if (pair.length == 2) {
                fields.put(pair[0], pair[1]);
            }
        }
        if (!fields.getOrDefault("BIC", "").matches("[0-9]{9}") || !fields.getOrDefault("PersonalAcc", "").matches("[0-9]{20}")) {
            send(exchange, 400, json("text", "The payment has no valid BIC or account"));
            return;
        }
        StringBuilder url = new StringBuilder("https://pay.bank.example/").append(fields.get("BIC")).append("/?");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!field.getKey().equals("BIC")) {
                url.append(encode(field.getKey())).append('=').append(encode(field.getValue())).append('&');
            }
        }
        url.setLength(url.length() - 1);
        send(exchange, 200, json("bank_url", url.toString()));
    }

    private String session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("access_token") && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String part : query.split("&")) {
                String[] pair = part.split("=", 2);
                values.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length == 2 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    /** The flat JSON objects the app sends: string values kept, others as their text, null as null. */
    private static Map<String, String> parse(String json) {
        Map<String, String> values = new LinkedHashMap<>();
        Matcher matcher = FIELD.matcher(json);
        while (matcher.find()) {
            String value = matcher.group(3) != null ? matcher.group(3).replaceAll("\\\\(.)", "$1")
                    : matcher.group(2).equals("null") ? null : matcher.group(2);
            values.put(matcher.group(1), value);
        }
        return values;
    }

    private static String json(String... keysAndValues) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return json(values);
    }

    private static String json(Map<String, String> values) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (out.length() > 1) {
                out.append(',');
            }
            out.append('"').append(entry.getKey()).append("\":\"")
                    .append(entry.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append('}').toString();
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the image-style API's OAuth token endpoint (client credentials), which is not
 * reachable here. A loopback server of its own, never compiled into the app. Start it with
 *   java stubs/tokenserver/tokenserver/TokenServer.java [src/main/res/values/http.xml]
 * It serves the token URL, client id and client secret that file holds.
 */
package tokenserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TokenServer {

    /**
     * Serves tokenUrl's path on 127.0.0.1 at tokenUrl's port: a fresh token for grant_type
     * client_credentials with this client's id and secret, 401 invalid_client for any other client.
     */
    public static HttpServer start(String tokenUrl, String clientId, String clientSecret) throws IOException {
        URI uri = URI.create(tokenUrl);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Query and body parameters are merged, with the body winning, and any method is
            // accepted. The Authorization header is ignored, so credentials sent by HTTP Basic get
            // 401 here, unlike OAuth 2.0 token endpoints, which accept that form.
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(body));
            if (!"client_credentials".equals(params.get("grant_type"))) {
                reply(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
            } else if (!clientId.equals(params.get("client_id")) || !clientSecret.equals(params.get("client_secret"))) {
                reply(exchange, 401, "{\"error\":\"invalid_client\"}");
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                reply(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":2592000}");
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String setting(String xml, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>").matcher(xml);
        if (!m.find()) throw new IllegalArgumentException("no string " + name);
        return m.group(1).trim();
    }

    public static void main(String[] args) throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get(args.length > 0 ? args[0] : "src/main/res/values/http.xml")), StandardCharsets.UTF_8);
        String url = setting(xml, "auth_token_url");
        start(url, setting(xml, "auth_client_id"), setting(xml, "auth_client_secret"));
        System.out.println("token server stand-in at " + url);
    }
}

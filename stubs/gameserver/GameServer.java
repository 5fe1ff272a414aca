/*
 * Stand-in for the game's server, which can't be had here. It answers the app's two calls over
 * HTTP: PutGoogle keeps a device's push token, and GetGooglePm serves a message by its id.
 * Start it with: java -cp target/classes gameserver.GameServer PORT [ID=MESSAGE ...]
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    /** The push tokens that devices have sent, in the order they came. */
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    private final Map<String, String> messages;
    private final HttpServer server;

    public GameServer(int port, Map<String, String> messages) throws IOException {
        this.messages = messages;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Mobile/PutGoogle", exchange -> {
            tokens.add(form(exchange).get("GoogleApi"));
            answer(exchange, "ok");
        });
        server.createContext("/Mobile/GetGooglePm", exchange -> {
            String message = messages.get(form(exchange).get("id"));
            answer(exchange, message == null ? "" : message);
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> messages = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            messages.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        GameServer server = new GameServer(Integer.parseInt(args[0]), messages);
        System.out.println("Game server stand-in on http://127.0.0.1:" + server.port());
    }
}

/*
 * Stand-in for the ad config server that GWADLocalData.requestNetworkConfig asks. It listens on
 * 127.0.0.1 and answers GWADNetwork's form POST (params = the Base64 JSON request) with the scenes
 * of a JSON file: a JSON object whose values are the scenes, each Base64-encoded.
 *
 * Run: java stubs/adconfig/AdConfigServer.java PORT SCENES.json
 * PORT is the port of config_url in src/main/assets/GWADAppConfig.json; SCENES.json is a JSON
 * array of scene objects (app_id, ad_srv, scene_id, ad_type, ad_priority), read on each request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The decoded params are only printed and never pick scenes, so every request gets all scenes from
 * the file, keyed scene0, scene1 and so on in file order. Only objects or arrays sitting directly
 * in the top-level array count as scenes. The file is reread on each request, and a malformed file
 * or bad Base64 gives status 400 with the exception text.
 */
public class AdConfigServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path scenesFile = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, scenesFile);
            } catch (RuntimeException e) {
                send(exchange, 400, e.toString());
            }
        });
        server.start();
        System.out.println("ad config server on 127.0.0.1:" + port + ", scenes from " + scenesFile);
    }

    private static void answer(HttpExchange exchange, Path scenesFile) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!exchange.getRequestMethod().equals("POST") || !form.containsKey("params")) {
            send(exchange, 400, "expected a form POST with params");
            return;
        }
        String request = new String(Base64.getMimeDecoder().decode(form.get("params")), StandardCharsets.UTF_8);
        System.out.println("request " + request);
        StringBuilder reply = new StringBuilder("{");
        List<String> scenes = splitArray(Files.readString(scenesFile, StandardCharsets.UTF_8));
        for (int i = 0; i < scenes.size(); i++) {
            String encoded = Base64.getEncoder().encodeToString(scenes.get(i).getBytes(StandardCharsets.UTF_8));
            reply.append(i > 0 ? "," : "").append("\"scene").append(i).append("\":\"").append(encoded).append('"');
        }
        send(exchange, 200, reply.append('}').toString());
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * The text of each element of a JSON array, found by nesting depth outside strings.
     */
    private static List<String> splitArray(String json) {
        List<String> elements = new ArrayList<>();
        int depth = 0;
        int start = -1;
        boolean inString = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                if (depth++ == 1) {
                    start = i;
                }
            } else if (c == '}' || c == ']') {
                if (--depth == 1) {
                    elements.add(json.substring(start, i + 1));
                }
            }
        }
        if (depth != 0 || inString) {
            throw new IllegalArgumentException("the scenes file is not a complete JSON array");
        }
        return elements;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}

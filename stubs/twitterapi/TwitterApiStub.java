// Stand-in for the Twitter REST API, which can't be reached here: an HTTP server on loopback that
// takes statuses/update.json's status, keeps it, and answers it as twitter4j reads a posted status.
// Run: java stubs/twitterapi/TwitterApiStub.java PORT, then start the app with
// -Dtwitter4j.restBaseURL=http://127.0.0.1:PORT/
package twitterapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TwitterApiStub {

    public final List<String> statuses = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TwitterApiStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Any request here is accepted without checking its OAuth signature, unlike the Twitter
        // API, which rejects unauthenticated calls; a repeated status is also kept rather than
        // refused as a duplicate.
        server.createContext("/statuses/update.json", exchange -> {
            String status = null;
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.startsWith("status=")) {
                    status = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
                }
            }
            int code = 403;
            String json = "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}";
            if (status != null) {
                statuses.add(status);
                code = 200;
                json = "{\"id\":" + statuses.size() + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"")
                        + "\"}";
            }
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TwitterApiStub stub = new TwitterApiStub(Integer.parseInt(args[0]));
        System.out.println("Twitter API stand-in at " + stub.baseUrl());
    }
}

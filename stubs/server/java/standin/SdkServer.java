package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the SDK's server (the processor's base URL), on this machine only. It answers
 * config.SdkClient's network probe (GET /probe) and its status check (GET /sdk/NAME/status: 200
 * "ok" or "suspended", 403 "terminated" or "expired", as set with {@link #setState}), and accepts
 * S3-style uploads (PUT /upload/REGION/SUFFIX/ID), keeping each body so a run can read it back.
 */
public final class SdkServer implements AutoCloseable {
    private final HttpServer server;
    private volatile String state = "ok";
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<String> uploadOrder = new CopyOnWriteArrayList<>();

    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/probe", ex -> reply(ex, 200, "OK"));
        server.createContext("/sdk/", ex -> {
            String s = state;
            boolean refused = s.equals("terminated") || s.equals("expired");
            reply(ex, refused ? 403 : 200, s);
        });
        server.createContext("/upload/", ex -> {
            if (!ex.getRequestMethod().equals("PUT")) {
                reply(ex, 405, "PUT only");
                return;
            }
            String key = ex.getRequestURI().getPath().substring("/upload/".length());
            uploads.put(key, ex.getRequestBody().readAllBytes());
            uploadOrder.add(key);
            reply(ex, 200, "");
        });
        server.start();
    }

    /** Base URL to give as the setting, e.g. -Dserver.cdn.sdk-vendor.example=URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** "ok", "suspended", "terminated" or "expired". */
    public void setState(String state) {
        this.state = state;
    }

    /** The upload paths received, in order. */
    public List<String> uploadKeys() {
        return uploadOrder;
    }

    public String upload(String key) {
        byte[] body = uploads.get(key);
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the stand-in on its own: java ... standin.SdkServer [PORT]. */
    public static void main(String[] args) throws IOException {
        SdkServer s = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("SDK stand-in server at " + s.url());
    }
}

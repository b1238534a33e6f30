package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * STAND-IN for the supported-device list service and the About page server, on this machine only.
 * It serves files of stubs/server/data: GET /supportDevice/json/ID answers devices.json (a JSON
 * array of {"p": rating, "d": device}); GET /app/4.0/misc/LANG/PAGE/... answers PAGE_LANG.html
 * (LANG zs, zt or en), or 404 when there is no such file.
 */
public final class PagesServer implements AutoCloseable {
    private final HttpServer server;
    private final Path data = Paths.get("stubs/server/data");

    public PagesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/supportDevice/json/", ex -> reply(ex, data.resolve("devices.json"), "application/json"));
        server.createContext("/app/4.0/misc/", ex -> {
            String[] parts = ex.getRequestURI().getPath().split("/");
            Path page = parts.length > 5 && parts[4].matches("\\w+") && parts[5].matches("\\w+")
                    ? data.resolve(parts[5] + "_" + parts[4] + ".html") : null;
            reply(ex, page, "text/html; charset=utf-8");
        });
        server.start();
    }

    /** Base URL to give as the setting, e.g. -Dserver.misc.devices.example=URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange ex, Path file, String type) throws IOException {
        boolean found = file != null && Files.isRegularFile(file);
        byte[] bytes = found ? Files.readAllBytes(file) : "not found".getBytes();
        ex.getResponseHeaders().set("Content-Type", found ? type : "text/plain");
        ex.sendResponseHeaders(found ? 200 : 404, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the product catalog service (www.catalog.example), on this machine only.
 * GET /app/resource/jsonservice?data=JSON looks up JSON's "gtin" in stubs/server/data/catalog.json
 * (GTIN -> array of {"company": {"name"}, "product": {"html": {"body"}}, "images": [{"image"}]})
 * and answers {"result": [{"data": that array}]}; an unknown GTIN gets {"result": [{}]}, a result
 * without data. GET /app/resource/libx/getfile/NAME serves stubs/server/data/catalog/NAME.
 * MockWebServer is only its HTTP engine: it takes the raw JSON in the query that the JDK's server
 * refuses.
 */
public final class CatalogServer implements AutoCloseable {
    private static final String SERVICE = "/app/resource/jsonservice?data=";
    private static final String FILES = "/app/resource/libx/getfile/";

    private final MockWebServer server = new MockWebServer();
    private final Path data = Paths.get("stubs/server/data");

    public CatalogServer(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request.getPath());
                } catch (IOException | JSONException e) {
                    return new MockResponse().setResponseCode(400).setBody(String.valueOf(e.getMessage()));
                }
            }
        });
        server.start(InetAddress.getLoopbackAddress(), port);
    }

    /** Base URL to give as the setting -Dserver.www.catalog.example=URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    private MockResponse answer(String path) throws IOException, JSONException {
        if (path.startsWith(SERVICE)) {
            // '+' is literal in the query the app sends
            String query = URLDecoder.decode(path.substring(SERVICE.length()).replace("+", "%2B"), StandardCharsets.UTF_8);
            String gtin = new JSONObject(query).optString("gtin");
            JSONObject catalog = new JSONObject(new String(Files.readAllBytes(data.resolve("catalog.json")), StandardCharsets.UTF_8));
            JSONObject result = new JSONObject();
            JSONArray products = catalog.optJSONArray(gtin);
            if (products != null) {
                result.put("data", products);
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(new JSONObject().put("result", new JSONArray().put(result)).toString());
        }
        String name = path.startsWith(FILES) ? path.substring(FILES.length()) : "";
        Path file = data.resolve("catalog").resolve(name);
        if (!name.matches("\\w[\\w.-]*") || !Files.isRegularFile(file)) {
            return new MockResponse().setResponseCode(404).setBody("not found");
        }
        String type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(Files.readAllBytes(file)));
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}

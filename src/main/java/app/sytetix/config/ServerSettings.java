package app.sytetix.config;

import java.net.URI;

/**
 * Where the servers are. The system property "server.HOST" points the scheme and host of every URL
 * on HOST elsewhere (e.g. -Dserver.www.catalog.example=http://127.0.0.1:8081), so that a run reaches
 * local stand-ins by a setting; unset, each URL stays as written.
 */
public final class ServerSettings {
    private ServerSettings() {
    }

    public static String url(String url) {
        String host = URI.create(url).getHost();
        String base = host == null ? null : System.getProperty("server." + host);
        if (base == null) {
            return url;
        }
        return base.replaceAll("/+$", "") + url.substring(url.indexOf(host) + host.length());
    }
}

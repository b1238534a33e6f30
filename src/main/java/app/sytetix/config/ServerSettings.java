package app.sytetix.config;

/**
 * Where the servers are. The system property "server.HOST" points the scheme and host of every URL
 * on HOST elsewhere (e.g. -Dserver.www.catalog.example=http://127.0.0.1:8081), so that a run reaches
 * local stand-ins by a setting; unset, each URL stays as written. The host is read as written, so a
 * URL whose query carries characters a URI refuses still goes through.
 */
public final class ServerSettings {
    private ServerSettings() {
    }

    public static String url(String url) {
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        start += 3;
        int end = start;
        while (end < url.length() && "/:?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String base = System.getProperty("server." + url.substring(start, end));
        if (base == null) {
            return url;
        }
        return base.replaceAll("/+$", "") + url.substring(end);
    }
}

/*
 * OkHttp DNS resolver that answers repeated lookups from an in-memory least-recently-used cache.
 * It resolves each host name only on a cache miss, through InetAddress.getAllByName.
 */
package app.sytetix.config;

import androidx.collection.LruCache;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Dns;

import java.net.InetAddress;
import java.util.List;

public final class CachingDns implements Dns {
    /**
     * Holds at most 100 host names. The least recently used entry is evicted past that. Entries
     * have no expiry, so a cached address list is reused until it is evicted.
     */
    private final LruCache cache = new LruCache(100);

    @Override
    public List lookup(String hostname) {
        try {
            Intrinsics.checkNotNullParameter(hostname, "hostname");
            List list = (List) this.cache.get(hostname);
            // A hit returns the same List instance each time, without resolving the name again.
            if (list != null) {
                return list;
            }
            InetAddress[] allByName = InetAddress.getAllByName(hostname);
            Intrinsics.checkNotNullExpressionValue(allByName, "getAllByName(...)");
            List addresses = ArraysKt.toList(allByName);
            // Only successful lookups are stored. A failed resolution throws before this line, so
            // it is retried on the next call.
            this.cache.put(hostname, addresses);
            return addresses;
        } catch (Throwable thrown) {
            // Lets the undeclared UnknownHostException through unchanged
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked exception is rethrown
     * without a throws clause. The method never returns normally. The RuntimeException return type
     * only lets the caller write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

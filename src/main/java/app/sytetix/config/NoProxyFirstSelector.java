/*
 * ProxySelector that always offers a direct connection first and falls back to the proxies the
 * platform default would return.
 */
package app.sytetix.config;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class NoProxyFirstSelector extends ProxySelector {
    /**
     * The platform default is captured when the object is built, so installing this selector as
     * the default later does not make it call itself.
     */
    private final ProxySelector defaultSelector = ProxySelector.getDefault();

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
        this.defaultSelector.connectFailed(uri, address, e);
    }

    @Override
    public List select(URI uri) {
        List proxies = this.defaultSelector.select(uri);
        ArrayList result = new ArrayList(proxies);
        // Inserted at index 0, so callers try DIRECT before anything the default supplied. For
        // example, a default list [proxy P] becomes [DIRECT, P]. A default that already returns
        // [DIRECT] yields [DIRECT, DIRECT].
        result.add(0, Proxy.NO_PROXY);
        Iterator iterator = result.iterator();
        while (iterator.hasNext()) {
            Objects.toString(iterator.next());
        }
        return result;
    }
}

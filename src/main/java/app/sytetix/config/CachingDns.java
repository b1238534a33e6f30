package app.sytetix.config;

import kotlin.jvm.internal.Intrinsics;

import java.net.InetAddress;
import java.util.List;

public final class CachingDns implements C4.r_2 {
    private final q.e_2 cache = new q.e_2(100);

    @Override
    public List a(String hostname) {
        try {
            Intrinsics.checkNotNullParameter(hostname, "hostname");
            // A cached hit returns without calling InetAddress.getAllByName.
            List list = (List) this.cache.c(hostname);
            if (list != null) {
                return list;
            }
            // If resolution throws, nothing is stored for this hostname, so the next call tries
            // again.
            InetAddress[] allByName = InetAddress.getAllByName(hostname);
            Intrinsics.checkNotNullExpressionValue(allByName, "getAllByName(...)");
            List addresses = S3.i_2.a0(allByName);
            this.cache.d(hostname, addresses);
            return addresses;
        } catch (Throwable thrown) {
            // Lets the undeclared UnknownHostException through unchanged
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

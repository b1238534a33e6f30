package app.sytetix.config;

import C4.C_2;
import C4.E_2;
import C4.x_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

// Removes "no-store, " from the Cache-Control values and adds "no-cache"
public final class CacheControlInterceptor implements x_2 {
    @Override
    public E_2 a(x_2.a_2 chain) {
        Intrinsics.checkNotNullParameter(chain, "chain");
        // The request is forwarded as received; only the response headers are rebuilt.
        C_2 request = chain.o();
        E_2 response = chain.a(request);
        Objects.toString(request.j());
        E_2.a_2 builder = null;
        List cacheControlValues = response.O("Cache-Control");
        if (cacheControlValues != null) {
            Iterable iterable = (Iterable) cacheControlValues;
            ArrayList cleanedValues = new ArrayList(S3.o_2.u(iterable, 10));
            Iterator valueIterator = iterable.iterator();
            while (valueIterator.hasNext()) {
                String value = (String) valueIterator.next();
                Intrinsics.checkNotNull(value);
                cleanedValues.add(n4.n_2.D(value, "no-store, ", "", false, 4, null));
            }
            Iterator cleanedIterator = cleanedValues.iterator();
            while (cleanedIterator.hasNext()) {
                cleanedIterator.next();
                Objects.toString(request.j());
            }
            builder = response.a0();
            Iterator headerIterator = cleanedValues.iterator();
            while (headerIterator.hasNext()) {
                builder.a("Cache-Control", (String) headerIterator.next());
            }
        }
        // When the response carries no Cache-Control list, a builder is still created so
        // "no-cache" is added to every response.
        if (builder == null) {
            builder = response.a0();
        }
        E_2 result = builder.a("Cache-Control", "no-cache").c();
        Intrinsics.checkNotNullExpressionValue(result, "build(...)");
        return result;
    }
}

/*
 * OkHttp interceptor that runs the request down the chain and rewrites the Cache-Control header of
 * the response it gets back. It strips the exact text "no-store, " from each Cache-Control value
 * and writes the cleaned values onto a response builder. It then sets Cache-Control to no-cache on
 * that builder and returns the built response.
 */
package app.sytetix.config;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

// Removes "no-store, " from the Cache-Control values and adds "no-cache"
public final class CacheControlInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        // The request is forwarded unchanged. Only the returned response is altered, so this acts
        // on the response after the network or cache has produced it.
        Response response = chain.proceed(request);
        Objects.toString(request.url());
        Response.Builder builder = null;
        // OkHttp returns an empty list when the header is absent, so the loops below simply do
        // nothing in that case.
        List cacheControlValues = response.headers("Cache-Control");
        if (cacheControlValues != null) {
            ArrayList cleanedValues = new ArrayList(CollectionsKt.collectionSizeOrDefault(cacheControlValues, 10));
            Iterator valueIterator = cacheControlValues.iterator();
            while (valueIterator.hasNext()) {
                String value = (String) valueIterator.next();
                Intrinsics.checkNotNull(value);
                // Replacement is case-sensitive and needs the trailing comma and space. "no-store,
                // max-age=0" becomes "max-age=0", but "max-age=0, no-store" stays as it is.
                cleanedValues.add(StringsKt.replace(value, "no-store, ", "", false));
            }
            Iterator cleanedIterator = cleanedValues.iterator();
            while (cleanedIterator.hasNext()) {
                cleanedIterator.next();
                Objects.toString(request.url());
            }
            builder = response.newBuilder();
            Iterator headerIterator = cleanedValues.iterator();
            while (headerIterator.hasNext()) {
                // header() replaces any existing value with the same name rather than appending.
                // Each pass therefore overwrites the previous one.
                builder.header("Cache-Control", (String) headerIterator.next());
            }
        }
        if (builder == null) {
            builder = response.newBuilder();
        }
        // Because header() replaces, the built response carries Cache-Control: no-cache as its
        // single value, whatever the loop wrote before it.
        Response result = builder.header("Cache-Control", "no-cache").build();
        Intrinsics.checkNotNullExpressionValue(result, "build(...)");
        return result;
    }
}

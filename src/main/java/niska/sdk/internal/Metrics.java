/*
 * Counts events per MetricType and measures the time elapsed since construction or the last reset.
 * The constructor fills the map with one AtomicInteger for every enum constant, in declaration
 * order. After that, no entries are added or removed; only the counter values change. As a result,
 * increment and toString need no map locking. reset, however, zeroes the counters one at a time,
 * so it is not atomic as a whole.
 */
package niska.sdk.internal;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * @suppress
 * @exclude
 */
public final class Metrics {

    private AtomicLong startTime;

    private Map<MetricType, AtomicInteger> counters;

    public Metrics() {

        MetricType[] types = MetricType.values();
        // LinkedHashMap keeps the enum order for toString. Its capacity is derived from the six
        // constants and raised to at least 16.
        Map map = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(types.length), 16));
        for(int index = 0; index < types.length; ++index) {
            MetricType type = types[index];
            AtomicInteger counter = new AtomicInteger(0);
            Pair pair = TuplesKt.to(type, counter);
            map.put(pair.getFirst(), pair.getSecond());
        }

        this.counters = map;
        this.startTime = new AtomicLong(System.currentTimeMillis());
    }

    public final void reset() {

        Iterator iterator = this.counters.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry element = (Map.Entry)iterator.next();
            AtomicInteger it = (AtomicInteger)element.getValue();
            it.set(0);
        }

        // The start time is reset after the counters, so the next reported duration is measured
        // from this point.
        this.startTime.set(System.currentTimeMillis());
    }

    public final void increment(MetricType type) {

        Intrinsics.checkNotNullParameter(type, "type");
        AtomicInteger counter = (AtomicInteger)this.counters.get(type);
        // The constructor gives every constant a counter, so this check only guards against a
        // missing entry.
        if (counter != null) {
            counter.incrementAndGet();
        }

    }

    @Override
    public String toString() {

        // The output starts with a newline, then has one "Name:count" line per type (such as
        // "PreviewFrameCount:3") and a final "duration in ms:N" line.
        StringWriter sw = new StringWriter();
        sw.write("\n");
        Iterator iterator = this.counters.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry element = (Map.Entry)iterator.next();
            sw.write(((MetricType)element.getKey()).name());
            sw.write(":");
            sw.write(String.valueOf(((AtomicInteger)element.getValue()).get()));
            sw.write("\n");
        }

        sw.write("duration in ms:");
        sw.write(String.valueOf(System.currentTimeMillis() - this.startTime.get()));
        sw.write("\n");
        String result = sw.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    public enum MetricType {

        PreviewFrameCount,
        FocusCount,
        PreviewProcessingCount,
        CaptureProcessingCount,
        TakePictureCount,
        CornerDetectedCount;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    }

}

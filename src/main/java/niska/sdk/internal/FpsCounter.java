package niska.sdk.internal;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class FpsCounter {
    private final int maxSamples = 15;
    private ArrayList<Long> timestamps = new ArrayList<>();
    private float fps = 0.0f;

    public final float recordFrame() {
        this.timestamps.add(Long.valueOf(System.currentTimeMillis()));
        if (this.timestamps.size() > this.maxSamples) {
            this.timestamps.remove(0);
        }
        // Rate over up to 15 timestamps, one interval fewer than frames. For example, 15 frames
        // spanning 500 ms give 1000 / 500 * 14 = 28. A lone frame has span 0 and yields NaN.
        long longValue = ((Number) CollectionsKt.last(this.timestamps)).longValue() - ((Number) CollectionsKt.first(this.timestamps)).longValue();
        this.fps = ((float) TimeUnit.SECONDS.toMillis(1L)) / ((float) longValue) * (this.timestamps.size() - 1);
        return this.fps;
    }
}

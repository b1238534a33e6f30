/*
 * Kotlin-style extension helper that tells whether a Location was produced by a mock provider,
 * choosing the platform API by SDK level.
 */
package app.sytetix.config;

import android.location.Location;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public abstract class LocationUtils {
    public static final boolean isMockLocation(Location location) {
        Intrinsics.checkNotNullParameter(location, "<this>");
        // isMock exists only from API 31. Older devices fall back to isFromMockProvider.
        if (Build.VERSION.SDK_INT >= 31) {
            return location.isMock();
        }
        return location.isFromMockProvider();
    }
}

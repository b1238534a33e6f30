/*
 * Checks pieces of the SDK's client side. SdkClient.uploadBundle must deliver a bundle that the
 * server can decode with BundleCodec, and decodeBundle must give null for a truncated string. Both
 * probe callbacks must complete their future and return the HTTP connection to the pool.
 * LocationTracker must copy a location fix into a report bundle and drop its location listeners
 * once it is garbage collected.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.common.util.concurrent.SettableFuture;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import app.sytetix.config.BundleCodec;
import app.sytetix.config.LocationTracker;
import app.sytetix.config.ProbeStatusCallback;
import app.sytetix.config.ProbeStatusCallbackAlt;
import kotlin.jvm.internal.Ref;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import niska.sdk.internal.JNIProccessor;
import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void uploadedBundleReachesTheServerAndDecodes() throws Exception {
        try (SdkServer server = new SdkServer(Integer.getInteger("sdk.stub.port"))) {
            SdkClient client = new SdkClient(app, "test.history", () -> "", "GS1");
            Bundle bundle = new Bundle();
            bundle.putString("uuid", "report-1");
            bundle.putString("result", "1");
            bundle.putInt("sdk-id", 2);
            // The app uploads from worker threads (the history database refuses the main thread).
            Thread upload = new Thread(() -> client.uploadBundle(bundle));
            upload.start();
            // The server is read right after join, without polling, so the upload must be complete
            // when uploadBundle returns on its worker thread.
            upload.join();

            String key = server.uploadKeys().get(0);
            Bundle received = BundleCodec.INSTANCE.decodeBundle(server.upload(key));
            assertNotNull(received);
            assertEquals("report-1", received.getString("uuid"));
            assertEquals("1", received.getString("result"));
            // getInt returning 2 shows that the codec keeps an int as an int, not as a string.
            assertEquals(2, received.getInt("sdk-id"));
        }
    }

    @Test
    public void aStringThatIsNoReportDecodesToNothing() {
        // a report cut short after its first Base64 digits
        assertNull(BundleCodec.INSTANCE.decodeBundle("?flexH4sIA"));
    }

    @Test
    public void probesGiveTheirConnectionBack() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            OkHttpClient http = new OkHttpClient();
            // The same check runs once with ProbeStatusCallback and once with
            // ProbeStatusCallbackAlt, each against its own queued response. Both use one
            // OkHttpClient and so one connection pool.
            for (int alt = 0; alt < 2; alt++) {
                server.enqueue(new MockResponse().setBody("probe answer"));
                // The callbacks take a Kotlin Ref.ObjectRef wrapping the future, so the test
                // builds that box by hand from Java.
                Ref.ObjectRef<SettableFuture<Boolean>> holder = new Ref.ObjectRef<>();
                holder.element = SettableFuture.create();
                Callback callback = alt == 0 ? new ProbeStatusCallback(holder) : new ProbeStatusCallbackAlt(holder);
                http.newCall(new Request.Builder().url(server.url("/probe")).build()).enqueue(callback);

                assertTrue(holder.element.get(10, TimeUnit.SECONDS));
                // One idle connection in the pool after the future completes means the callback
                // has closed the response and released its connection; a leaked response would
                // leave no idle connection.
                assertEquals(1, http.connectionPool().idleConnectionCount());
            }
        }
    }

    @Test
    public void locationGoesIntoTheReport() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.25);
        location.setLongitude(114.5);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is simulated before the tracker starts, so it is already known to the location
        // manager when tracking begins.
        shadowOf(manager).simulateLocation(location);

        LocationTracker tracker = LocationTracker.Companion.getInstance(app);
        tracker.startLocating(true, null);
        // the cached fix, however accurate, does not end the tracking just started
        assertEquals(3, shadowOf(manager).getLocationUpdateListeners().size());
        Bundle bundle = new Bundle();
        tracker.saveLocationToBundle(bundle);
        // Latitude and longitude are stored as strings that print the numbers exactly as they were
        // set.
        assertEquals("22.25", bundle.getString("latitude"));
        assertEquals("114.5", bundle.getString("longitude"));
    }

    @Test
    public void aCollectedTrackerStopsListening() throws Exception {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The tracker is held only through a WeakReference, so nothing keeps it alive once its
        // constructor has registered its three listeners.
        WeakReference<LocationTracker> tracker = new WeakReference<>(new LocationTracker(app));
        assertEquals(3, shadowOf(manager).getLocationUpdateListeners().size());

        // Collection is not deterministic, so the loop runs GC and finalization up to 100 times,
        // 10 ms apart. It stops as soon as the manager has no listeners left.
        for (int i = 0; i < 100 && !shadowOf(manager).getLocationUpdateListeners().isEmpty(); i++) {
            System.gc();
            System.runFinalization();
            Thread.sleep(10);
        }
        assertNull(tracker.get());
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
    }
}

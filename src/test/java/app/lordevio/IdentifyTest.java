/*
 * Checks how ScanFragment's identify maps a key and the answer of a local SdkServer to an
 * IdentifierStatus. Before each test a server is started on the port given by the "sdk.stub.port"
 * system property and a MainActivity is fully set up, and after it the server is closed. The
 * static identify helper turns the callback-based call into a blocking one, so each test is a
 * single assertion per call.
 */
package app.lordevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import org.zenleza.realbarcode.MainActivity;

import standin.SdkServer;

/** ScanFragment.identify against the SDK's stand-in server (surefire points the processor's base URL at it). */
@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {
    /**
     * The key these tests treat as known; any other string, such as "not-a-key", is reported as
     * IdentiferExpired.
     */
    static final String KEY = "SDK_KEY_PLACEHOLDER_1";
    private SdkServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = new SdkServer(Integer.getInteger("sdk.stub.port"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.close();
    }

    /**
     * Stores whatever status the callback delivers, then polls up to 200 times, sleeping 25 ms
     * each time (about 5 s), and idles the main looper so a result posted there can run. If no
     * status arrives, it returns null, which fails the caller's assertEquals.
     */
    static IdentifierStatus identify(MainActivity activity, String key) throws InterruptedException {
        AtomicReference<IdentifierStatus> status = new AtomicReference<>();
        ScanFragment.Companion.identify(activity, key, s -> {
            status.set(s);
            return kotlin.Unit.INSTANCE;
        });
        for (int i = 0; i < 200 && status.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return status.get();
    }

    @Test
    public void knownKeyReachingTheServerIsOk() throws Exception {
        assertEquals(IdentifierStatus.IdentifierOK, identify(activity, KEY));
    }

    @Test
    public void serverStates() throws Exception {
        // The same known key gives different statuses depending only on the state the server is
        // set to: "terminated" leads to AppNotUpdateToDate and "expired" to AppHasUpdate.
        server.setState("terminated");
        assertEquals(IdentifierStatus.AppNotUpdateToDate, identify(activity, KEY));
        server.setState("expired");
        assertEquals(IdentifierStatus.AppHasUpdate, identify(activity, KEY));
    }

    @Test
    public void noServerIsNoNetwork() throws Exception {
        // Closing the server before the call leaves nothing listening on the port, so the request
        // fails to connect and identify reports no network.
        server.close();
        assertEquals(IdentifierStatus.IdentiferNoNetwork, identify(activity, KEY));
    }

    @Test
    public void unknownKeyIsExpired() throws Exception {
        assertEquals(IdentifierStatus.IdentiferExpired, identify(activity, "not-a-key"));
    }
}

/*
 * Tests the device list that MainActivity.showDeviceList brings up, which fetches its data from
 * the address held in the "server.misc.devices.example" system property. The list groups devices
 * under rating headers and hides the progress bar once data is in. An answer the fragment cannot
 * show is dropped without an exception. A fetch that keeps failing is tried exactly three times.
 * Before each test the property points at a PagesServer on a free port, and after it the property
 * is cleared.
 */
package app.niska.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zenleza.realbarcode.MainActivity;
import org.zenleza.realbarcode.R;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.PagesServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceSupportFragmentTest {
    private PagesServer server;

    @Before
    public void startServer() throws Exception {
        server = new PagesServer(0);
        // The property has to be set before any activity shows the list, because the fragment
        // takes its request address from it; the fetch-failure test overrides it with its own
        // host.
        System.setProperty("server.misc.devices.example", server.url());
    }

    @After
    public void stopServer() {
        // Clearing the property keeps this address from reaching later tests that run in the same
        // JVM.
        System.clearProperty("server.misc.devices.example");
        server.close();
    }

    @Test
    public void launcherListsServedDevicesUnderTheirRatingsAndHidesTheProgressBar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showDeviceList();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar progress = activity.findViewById(R.id.progress);
        // Polls for at most 10 s in 20 ms steps, idling the main looper each time so the UI update
        // posted after the response can run; the progress bar turning GONE marks that the list has
        // arrived.
        for (long end = System.currentTimeMillis() + 10_000;
             progress.getVisibility() != View.GONE && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());

        RecyclerView list = activity.findViewById(R.id.list);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a holder created and bound by hand, so the rows can be read
            // without a real layout pass. View type 0 marks a header, so headers get a "# " prefix
            // and headers and device rows can be checked in one ordered list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add((adapter.getItemViewType(i) == 0 ? "# " : "") + ((TextView) holder.itemView).getText());
        }
        // entries with an unknown rating or no device name are left out
        assertEquals(Arrays.asList("# Excellent", "Pixel 8", "Galaxy S23", "# Good", "Galaxy A54", "Xperia 10 V",
                "# Moderate", "Moto G54"), rows);
    }

    /**
     * Builds an OkHttp Response with no network behind it: the request, protocol and message are
     * set because the builder needs them, and the body is text/html with the given status code.
     */
    private static Response response(Request request, int code, String body) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("")
                .body(ResponseBody.create(body, MediaType.get("text/html"))).build();
    }

    @Test
    public void anAnswerThatCannotBeShownIsDroppedWithoutThrowing() throws Exception {
        Request request = new Request.Builder().url(server.url()).build();
        Call call = new OkHttpClient().newCall(request);
        // the user has left the screen before the list came
        new DeviceSupportFragment().onResponse(call, response(request, 200, "[{\"p\":\"good\",\"d\":\"Pixel 8\"}]"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showDeviceList();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The fragment added last by showDeviceList is taken to be the list.
        DeviceSupportFragment list = (DeviceSupportFragment) fragments.get(fragments.size() - 1);
        // One error status and one 200 answer whose body is HTML rather than a JSON list; both
        // must be dropped without throwing.
        list.onResponse(call, response(request, 500, "<html>Server error</html>"));
        list.onResponse(call, response(request, 200, "<html>Down for maintenance</html>"));
    }

    @Test
    public void aListThatCannotBeFetchedIsAskedForThreeTimesAtMost() throws Exception {
        // a host that drops every connection: each request fails with an IOException
        AtomicInteger requests = new AtomicInteger();
        // ServerSocket(0) picks a free port. Leaving the try block closes it, which makes accept
        // throw, so the dropper thread ends through its empty catch.
        try (ServerSocket host = new ServerSocket(0)) {
            Thread dropper = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = host.accept();
                        requests.incrementAndGet();
                        socket.close();
                    }
                } catch (Exception closed) {
                }
            });
            dropper.start();
            // Points the list at the dropping host, overriding the PagesServer address that
            // @Before set.
            System.setProperty("server.misc.devices.example", "http://127.0.0.1:" + host.getLocalPort());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.showDeviceList();
            shadowOf(Looper.getMainLooper()).idle();
            // After a fixed 2 s wait the host must have seen exactly three connections: fewer
            // means too few attempts, more means retries beyond the limit.
            Thread.sleep(2000);
            assertEquals(3, requests.get());
        }
    }
}

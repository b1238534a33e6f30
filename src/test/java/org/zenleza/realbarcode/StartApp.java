package org.zenleza.realbarcode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.browser.customtabs.CustomTabsService;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.xbill.DNS.ResolverConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import niska.sdk.internal.CaptureSettings;
import org.zenleza.realbarcode.fragment.ResultFragment;
import org.zenleza.realbarcode.fragment.WebViewFragment;
import standin.CatalogServer;
import standin.DnsServer;
import standin.SdkServer;
import standin.StandInCamera;

/**
 * The README's start command, not a test: launches the launcher Activity through the manifest's
 * App under Robolectric, with the SDK's and the catalog's stand-in servers and the stand-in camera
 * (camera1, camera id 0) showing the image file given as -Dstart.image, and writes PNGs of the
 * screens (-Dstart.out, default target/start): the scanner, then the result of the scan, then, with
 * -Dstart.product, the product page its product button opens, or, with -Dstart.report=E-MAIL, the
 * page after the report form (opened from the result's report dot) was sent with that address, the
 * DNS stand-in answering the form's MX check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StandInCamera.LegacyCamera.class, StandInCamera.CaptureSession.class, StandInCamera.SensorImage.class})
public class StartApp {
    private MainActivity activity;

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        String image = System.getProperty("start.image");
        try (SdkServer sdk = new SdkServer(Integer.getInteger("sdk.stub.port")); CatalogServer catalog = new CatalogServer(0);
             DnsServer dns = new DnsServer(0)) {
            // These properties are set before the activity is built, and the finally block clears
            // them so they do not carry over to later tests in the same JVM.
            System.setProperty("server.www.catalog.example", catalog.url());
            System.setProperty("server.cloudflare-dns.com", dns.url());
            System.setProperty("dns.server", dns.resolver());
            // dnsjava reads the dns.server property when it loads its configuration. Without this
            // refresh, a configuration loaded earlier would keep the system resolver.
            ResolverConfig.refresh();
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            // Binding to a Custom Tabs service then fails, as on a device with no browser that
            // offers one.
            shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            // Robolectric does not create this provider by itself, and Picasso takes its context
            // from it.
            Robolectric.setupContentProvider(PicassoProvider.class);
            StandInCamera.installCamera1();
            CaptureSettings.INSTANCE.getCameraApi().set(1);
            CaptureSettings.INSTANCE.getCameraId().set("0");
            if (image != null) {
                // The image is shown before the activity starts, so the scanner's first frames
                // already contain it.
                StandInCamera.show(new File(image));
            }

            // visible() attaches the window so its views get real sizes; otherwise screenshot
            // would draw a 1x1 bitmap.
            activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            run(10);
            if (image != null) {
                StandInCamera.showSurface(activity.findViewById(R.id.fragmentContainer), 480, 640);
            }
            System.out.println("Scanner screen written to " + screenshot(new File(out, "scanner.png")));
            if (image == null) {
                return;
            }

            // The loop delivers at most 200 frames. Each frame is followed by one 50 ms step, so
            // the wait lasts at least about 10 seconds of wall time before it gives up.
            for (int i = 0; i < 200 && !(top() instanceof ResultFragment); i++) {
                StandInCamera.deliverFrame();
                run(1);
            }
            run(5);
            System.out.println("Result screen written to " + screenshot(new File(out, "result.png")));
            System.out.println("Reports the SDK's stand-in received: " + sdk.uploadKeys());

            if (Boolean.getBoolean("start.product") && top() instanceof ResultFragment) {
                LinearLayout layout = ((ResultFragment) top()).getLayout();
                // The product button is taken to be the layout's fourth child (index 3). If the
                // result layout's children are reordered, this clicks something else.
                layout.getChildAt(3).performClick();
                for (int i = 0; i < 100 && !(top() instanceof WebViewFragment); i++) {
                    run(1);
                }
                // 20 steps (about 1 s) give the page time to load before it is captured.
                run(20);
                System.out.println("Product page written to " + screenshot(new File(out, "product.png")));
            }

            String email = System.getProperty("start.report");
            if (email != null && top() instanceof ResultFragment) {
                int before = sdk.uploadKeys().size();
                ((ResultFragment) top()).getDot().performClick();
                run(10);
                top().requireView().findViewById(R.id.reportButton).performClick();
                run(10);
                ((EditText) top().requireView().findViewById(R.id.emailInput)).setText(email);
                top().requireView().findViewById(R.id.submitButton).performClick();
                for (int i = 0; i < 200 && sdk.uploadKeys().size() == before; i++) {
                    run(1);
                }
                run(10);
                System.out.println("Report page written to " + screenshot(new File(out, "report.png")));
                System.out.println("Reports the SDK's stand-in received: " + sdk.uploadKeys());
            }
        } finally {
            System.clearProperty("server.www.catalog.example");
            System.clearProperty("server.cloudflare-dns.com");
            System.clearProperty("dns.server");
        }
    }

    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is treated as the one on screen. With no
        // fragments the result is null, and the instanceof checks above are then false.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /** Runs the main thread for this many steps of 50 ms, letting the app's other threads work. */
    private static void run(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // idleFor moves Robolectric's paused main-looper clock on by 50 ms and runs the tasks
            // that fall due. The real sleep gives threads that do not follow that clock, such as
            // network and server threads, time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private String screenshot(File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a view that has not been laid out
        // reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file.getAbsolutePath();
    }
}

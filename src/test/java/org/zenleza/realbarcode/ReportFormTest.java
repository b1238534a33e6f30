/*
 * Checks the report form's email and photo handling. setUp does the following in order: it sends
 * DNS lookups to a DnsServer through two system properties and a ResolverConfig refresh; starts an
 * SdkServer on the sdk.stub.port port; shows a Fail result for a LordeVio mark; opens the report
 * page; and clicks its report button, which leaves the ReceiptEmailFragment on top. The tests then
 * submit addresses whose domain has or lacks an MX record, or a malformed address, and return a
 * JPEG as a camera result. They check the error view, the field icon, the progress dialog, the
 * uploaded report bundle and the navigation that follows.
 */
package org.zenleza.realbarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.fragment.app.Fragment;

import app.barcode.ui.FaqPage;
import app.barcode.ui.PopBackFragment;
import app.barcode.ui.ReceiptEmailFragment;
import app.lordevio.FullResult;
import app.lordevio.MarkType;
import app.lordevio.ProductInfo;
import app.lordevio.VerifyResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.xbill.DNS.ResolverConfig;

import android.Manifest;
import android.os.Bundle;

import app.sytetix.config.BundleCodec;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.DnsServer;
import standin.SdkServer;

/** The report form, opened from a Fail result's themed page, with the DNS stand-in answering its MX check. */
@RunWith(RobolectricTestRunner.class)
public class ReportFormTest {
    private DnsServer dns;
    private SdkServer sdk;
    private MainActivity activity;
    private ReceiptEmailFragment form;

    @Before
    public void setUp() throws Exception {
        dns = new DnsServer(0);
        sdk = new SdkServer(Integer.getInteger("sdk.stub.port"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty("server.cloudflare-dns.com", dns.url());
        System.setProperty("dns.server", dns.resolver());
        // dnsjava keeps the resolver settings it read earlier, so refresh() makes it pick up the
        // dns.server property set just above.
        ResolverConfig.refresh();
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showResult(new FullResult(new ProductInfo(MarkType.LordeVio, "", true, "4006381333931", null, false, false,
                null, null, null, false, "Mark", null, null, null, null, null, null, null, null), VerifyResult.Fail), null);
        // showReport(false) opens the page that is cast to FaqPage below; idle() commits it before
        // its report button is looked up.
        activity.showReport(false);
        shadowOf(Looper.getMainLooper()).idle();
        ((FaqPage) top()).requireView().findViewById(R.id.reportButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form = (ReceiptEmailFragment) top();
    }

    @After
    public void tearDown() {
        // Clearing both properties lets later tests resolve names without this DnsServer.
        System.clearProperty("server.cloudflare-dns.com");
        System.clearProperty("dns.server");
        dns.close();
        sdk.close();
    }

    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /**
     * Returns the field so a test can inspect the icon that the check puts on it.
     */
    private EditText submit(String address) {
        EditText email = form.requireView().findViewById(R.id.emailInput);
        email.setText(address);
        form.requireView().findViewById(R.id.submitButton).performClick();
        return email;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The MX lookup and the upload answer off the main thread, so this loop sleeps 20 ms and
        // drains the looper for up to 10 seconds. The final assert fails the test if the condition
        // never held.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean checked() {
        // The check is over once a progress dialog has appeared and closed. Before any dialog
        // exists, getLatestDialog() is null and this returns false.
        Dialog progress = ShadowDialog.getLatestDialog();
        return progress != null && !progress.isShowing();
    }

    @Test
    public void addressWhoseDomainHasMxIsReportedAndTheSentPageShows() throws Exception {
        submit("someone@mail.example");
        waitFor(ReportFormTest::checked);
        // Both waits are needed: the dialog closing ends the MX check, and the sent page appears
        // only after that.
        waitFor(() -> top() instanceof PopBackFragment);

        // The first upload key holds the report; it decodes to a Bundle whose contact_email must
        // be the submitted address.
        Bundle report = BundleCodec.INSTANCE.decodeBundle(sdk.upload(sdk.uploadKeys().get(0)));
        assertEquals("someone@mail.example", report.getString("contact_email"));
        assertFalse(form.isAdded());
        assertTrue(top() instanceof PopBackFragment);
        assertTrue(activity.findViewById(R.id.doneButton).isShown());
        // done leaves the sent page with the themed page and the result screen
        activity.findViewById(R.id.doneButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sent page, the themed page and the result screen were all back-stack entries, so
        // zero shows that one click popped every one.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void malformedAddressShowsTheErrorAndChecksNothing() {
        submit("someone.mail.example");
        // A malformed address is rejected before any lookup: no dialog was ever created and
        // nothing was uploaded.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, form.requireView().findViewById(R.id.emailError).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(sdk.uploadKeys().isEmpty());
    }

    @Test
    public void domainWithoutMxShowsTheInvalidIconAndTheError() throws Exception {
        EditText email = submit("someone@nomail.example");
        waitFor(ReportFormTest::checked);

        // Index 2 is the right-hand drawable. It must be a GradientDrawable of the asserted color,
        // and the form stays added because nothing was sent.
        GradientDrawable icon = (GradientDrawable) email.getCompoundDrawables()[2];
        assertEquals(0xFFE53935, icon.getColor().getDefaultColor());
        assertEquals(View.VISIBLE, form.requireView().findViewById(R.id.emailError).getVisibility());
        assertTrue(sdk.uploadKeys().isEmpty());
        assertTrue(form.isAdded());
    }

    @Test
    public void photoSlotGivenAJpegShowsTheDoneIcon() throws Exception {
        TextView slot = form.requireView().findViewById(R.id.firstPhotoButton);
        slot.performClick();
        // The click starts a capture activity for result, and its intent carries in EXTRA_OUTPUT
        // the Uri where the picture must be written.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes its picture to the file behind the form's FileProvider uri
        File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // A real 64 by 48 JPEG is written before RESULT_OK is delivered, so the form finds an
        // image file when it handles the result.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // Index 1 is the top drawable. It appears once the form has handled the picture, and it
        // must then carry the asserted color.
        waitFor(() -> slot.getCompoundDrawables()[1] != null);
        assertEquals(0xFF43A047, ((GradientDrawable) slot.getCompoundDrawables()[1]).getColor().getDefaultColor());
    }
}

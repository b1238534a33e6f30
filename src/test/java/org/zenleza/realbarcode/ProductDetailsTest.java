package org.zenleza.realbarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.PicassoProvider;

import app.lordevio.FullResult;
import app.lordevio.MarkType;
import app.lordevio.ProductInfo;
import app.lordevio.VerifyResult;
import org.zenleza.realbarcode.fragment.ResultFragment;
import org.zenleza.realbarcode.fragment.WebViewFragment;
import org.zenleza.realbarcode.fragment.WebViewFragment.ContentModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import standin.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
    private CatalogServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new CatalogServer(0);
        // The catalog address is published before the activity is built, so the page opened later
        // in each test sends its requests to this server.
        System.setProperty("server.www.catalog.example", server.url());
        // Robolectric creates no manifest provider by itself; a device creates this one at app start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() runs create, start and resume, so the fragment manager is ready for showResult.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps this server's address from reaching the next test in the
        // same JVM.
        System.clearProperty("server.www.catalog.example");
        server.close();
    }

    /** Shows the result screen of a scanned barcode, presses its product button, and waits for the catalog. */
    private WebViewFragment openProduct(String gtin) throws Exception {
        // Only the mark type, the format, the true flag and the GTIN are set; every other
        // ProductInfo field is null or false.
        activity.showResult(new FullResult(new ProductInfo(MarkType.Barcode, "EAN_13", true, gtin, null, false, false,
                null, null, null, false, null, null, null, null, null, null, null, null, null), VerifyResult.Success), null);
        // Idling commits the ResultFragment before its layout is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        ((ResultFragment) fragments.get(fragments.size() - 1)).getLayout().getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragments = activity.getSupportFragmentManager().getFragments();
        // The newest fragment in the manager is taken as the page the click added.
        WebViewFragment page = (WebViewFragment) fragments.get(fragments.size() - 1);
        // The catalog answers off the main thread, so this loop sleeps and drains the main looper
        // until the state leaves Loading or 10 seconds pass; callers then assert whichever state
        // remains.
        for (long end = System.currentTimeMillis() + 10_000;
             page.getModel().getState() == ContentModel.LoadState.Loading && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    private static String shownHtml(WebViewFragment page) {
        // The test reads back what was passed to loadData by decoding it as Base64 before the
        // substring checks.
        return new String(Base64.decode(shadowOf(page.getWebView()).getLastLoadData().data, Base64.DEFAULT));
    }

    @Test
    public void knownGtinShowsItsHtmlAndImages() throws Exception {
        WebViewFragment page = openProduct("4006381333931");

        assertEquals(ContentModel.LoadState.OK, page.getModel().getState());
        // Results are keyed by company name, and this GTIN yields a single entry.
        ContentModel.Data data = page.getModel().getResults().get("Nordfeder Schreibwaren");
        // Image URLs must be absolute addresses on the same server, under its getfile path, in
        // catalog order.
        String files = server.url() + "/app/resource/libx/getfile/";
        assertEquals(List.of(files + "pen_front.png", files + "pen_side.png"), data.getImages());
        assertTrue(shownHtml(page).contains("<h2>Fineliner 0.4, blue</h2>"));
        assertEquals(2, page.getImagesView().getChildCount());
        // Picasso's results come in batches on the looper clock: advance it until the first page's image is in
        ViewGroup first = (ViewGroup) page.getImagesView().getChildAt(0);
        for (long end = System.currentTimeMillis() + 10_000;
             first.getChildAt(1).getVisibility() != View.GONE && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.GONE, first.getChildAt(1).getVisibility());
        assertNotNull(((ImageView) first.getChildAt(0)).getDrawable());
    }

    @Test
    public void twoCompaniesOfferTheChoiceAndTheChosenOneIsShown() throws Exception {
        WebViewFragment page = openProduct("9501101530003");

        // This GTIN has two companies, so a bottom sheet appears whose design_bottom_sheet content
        // holds a LinearLayout with one Button per company.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup content = sheet.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        LinearLayout buttons = (LinearLayout) content.getChildAt(0);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            names.add(button.getText().toString());
            // Clicking inside the loop still lets every button's name be collected. The click must
            // close the sheet and show the chosen company's HTML and its single image.
            if (button.getText().toString().equals("Westhill Imports")) button.performClick();
        }
        assertEquals(Set.of("Eastbrook Tea Co.", "Westhill Imports"), names);
        assertFalse(sheet.isShowing());

        assertTrue(shownHtml(page).contains("Imported by Westhill."));
        assertEquals(1, page.getImagesView().getChildCount());
    }

    @Test
    public void unknownGtinGivesRecordNotExist() throws Exception {
        assertEquals(ContentModel.LoadState.RecordNotExist, openProduct("5012345678900").getModel().getState());
    }

    @Test
    public void noServerGivesNoConnection() throws Exception {
        // The server is closed before the request, so the request fails and the state must be
        // NoConnection.
        server.close();
        assertEquals(ContentModel.LoadState.NoConnection, openProduct("4006381333931").getModel().getState());
    }

    @Test
    public void anErrorPageGivesNoConnection() throws Exception {
        try (MockWebServer errors = new MockWebServer()) {
            errors.enqueue(new MockResponse().setResponseCode(500).setBody("<html>Internal error</html>"));
            // Overriding the property after setUp points the page at a server whose only queued
            // answer is a 500 HTML page. That must count as NoConnection, not as a missing record.
            System.setProperty("server.www.catalog.example", errors.url("/").toString());
            assertEquals(ContentModel.LoadState.NoConnection, openProduct("4006381333931").getModel().getState());
        }
    }

    @Test
    public void aProductPageShownAgainFromTheBackStackHasItsContent() throws Exception {
        WebViewFragment page = openProduct("4006381333931");
        // Detaching and attaching destroys and recreates the fragment's view but keeps the
        // instance and its model. The page must refill the WebView from the loaded model and hide
        // its progress view.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();

        assertTrue(shownHtml(page).contains("<h2>Fineliner 0.4, blue</h2>"));
        assertEquals(View.GONE, page.getProgressView().getVisibility());
    }
}

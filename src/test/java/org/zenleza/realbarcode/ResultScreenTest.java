/*
 * Checks how the result screen turns a verdict into title, subtitle, logo and buttons, and what
 * each button does. Some tests go through MainActivity.showResult and the real navigation. Others
 * build the model with ResultModelBuilder around a recording listener and add a ResultFragment
 * directly, so that each click becomes a string in calls, which is compared in order. A last test
 * checks which of the default, simplified and traditional strings LocaleText picks for several
 * locale tags.
 */
package org.zenleza.realbarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsService;
import androidx.fragment.app.Fragment;

import app.barcode.ui.FaqPage;
import app.barcode.ui.LocaleStrings;
import app.barcode.ui.LocaleText;
import app.barcode.ui.ReceiptEmailFragment;
import app.lordevio.FullResult;
import app.lordevio.MarkType;
import app.lordevio.ProductInfo;
import app.lordevio.VerifyResult;
import org.zenleza.realbarcode.fragment.ResultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    private MainActivity activity;
    /**
     * Filled by the recorder in click order. JUnit 4 makes a new test object for each test method,
     * so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /** Records each ResultListener call as its name and argument. */
    private final ResultModelBuilder.ResultListener recorder = new ResultModelBuilder.ResultListener() {
        public void showProduct() { calls.add("showProduct"); }
        public void showLink(String url) { calls.add("showLink " + url); }
        public void showDevice() { calls.add("showDevice"); }
        // The flag is recorded as text, so a test can check that it was true.
        public void showReport(boolean crossChecked) { calls.add("showReport " + crossChecked); }
        public void cancel() { calls.add("cancel"); }
    };

    @Before
    public void setUp() {
        // No app here provides Custom Tabs, so binding to that service fails as on such a device.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Only the mark type, the verdict and the mark link vary; the GTIN, the true flag, the Mark
     * string and the null or false fields stay fixed.
     */
    private static FullResult result(MarkType type, VerifyResult verdict, String markLink) {
        return new FullResult(new ProductInfo(type, "", true, "4006381333931", null, false, false, null, null,
                null, false, "Mark", null, null, null, markLink, null, null, null, null), verdict);
    }

    private LinearLayout showWithRecorder(FullResult result) {
        ResultFragment fragment = new ResultFragment();
        // The model is built with the recorder, so button clicks reach the recorder.
        fragment.setModel(new ResultModelBuilder(result, activity, recorder).toModel());
        // commitNow() adds the fragment synchronously, and idle() then runs whatever it posted, so
        // the layout is complete when it is returned.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getLayout();
    }

    private static String text(LinearLayout layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    /** The result screen's layout: logo, title and subtitle come first, then one view per button. */
    private static Button button(LinearLayout layout, int i) {
        // Button 0 is therefore child 3, and a layout of four children has exactly one button.
        return (Button) layout.getChildAt(3 + i);
    }

    private Fragment top() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void successOfAMarkShowsOneButtonThatOpensTheMarkLink() {
        activity.showResult(result(MarkType.LordeVio, VerifyResult.Success, "https://mark.example/m/1"), null);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout layout = ((ResultFragment) top()).getLayout();

        assertEquals(activity.getString(R.string.title_success), text(layout, R.id.title));
        // Four children means one button. Its click starts an ACTION_VIEW intent for the mark
        // link.
        assertEquals(4, layout.getChildCount());
        button(layout, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://mark.example/m/1", opened.getDataString());
    }

    @Test
    public void successOfABarcodeShowsTheProduct() {
        LinearLayout layout = showWithRecorder(result(MarkType.Barcode, VerifyResult.Success, "https://mark.example/m/1"));

        // A barcode also gets one button, but the button asks the listener for the product instead
        // of opening the link on the result.
        assertEquals(4, layout.getChildCount());
        button(layout, 0).performClick();
        assertEquals(List.of("showProduct"), calls);
    }

    @Test
    public void notActivatedShowsTheInactiveLookWithCancelAndReport() {
        LinearLayout layout = showWithRecorder(result(MarkType.LordeVio, VerifyResult.NotActivated, null));

        assertEquals(activity.getString(R.string.title_not_activated), text(layout, R.id.title));
        assertEquals(activity.getString(R.string.subtitle_inactive), text(layout, R.id.subTitle));
        GradientDrawable logo = (GradientDrawable) ((ImageView) layout.findViewById(R.id.logo)).getDrawable();
        // The logo is checked by the fill color of its GradientDrawable.
        assertEquals(0xFF9E9E9E, logo.getColor().getDefaultColor());
        // Five children means logo, title, subtitle and two buttons.
        assertEquals(5, layout.getChildCount());
        assertEquals(activity.getString(R.string.label_cancel), button(layout, 0).getText().toString());
        assertEquals(activity.getString(R.string.label_report), button(layout, 1).getText().toString());
        button(layout, 0).performClick();
        button(layout, 1).performClick();
        // The report button of a NotActivated result passes crossChecked as true.
        assertEquals(List.of("cancel", "showReport true"), calls);
    }

    @Test
    public void failOnAnUncalibratedDeviceOffersTheDeviceScreen() {
        // The seventh ProductInfo argument is true here, unlike in result(). With a Fail verdict
        // this gives six children, that is three buttons, and the third opens the device screen.
        LinearLayout layout = showWithRecorder(new FullResult(new ProductInfo(MarkType.LordeVio, "", true, "4006381333931",
                null, false, true, null, null, null, false, "Mark", null, null, null, null, null, null, null, null),
                VerifyResult.Fail));

        assertEquals(6, layout.getChildCount());
        button(layout, 2).performClick();
        assertEquals(List.of("showDevice"), calls);
        // the device message stands on a line of its own
        assertTrue(text(layout, R.id.subTitle).startsWith("\n"));
    }

    @Test
    public void failReportOpensTheFaqPageWhoseReportButtonAddsTheReportForm() {
        activity.showResult(result(MarkType.LordeVio, VerifyResult.Fail, null), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The first button of the Fail screen opens the FAQ page; its status text is checked
        // against faq_status_counterfeit.
        button(((ResultFragment) top()).getLayout(), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FaqPage page = (FaqPage) top();
        assertEquals(activity.getString(R.string.faq_status_counterfeit),
                ((TextView) page.requireView().findViewById(R.id.statusText)).getText().toString());
        page.requireView().findViewById(R.id.reportButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof ReceiptEmailFragment);
        // The form must sit directly in the activity's fragmentContainer, not inside the FAQ
        // page's views.
        assertTrue(top().requireView().getParent() == activity.findViewById(R.id.fragmentContainer));
    }

    @Test
    public void localeRulePicksSimplifiedTraditionalOrDefault() {
        // The arguments are the default, simplified and traditional strings, in that order.
        LocaleStrings strings = new LocaleStrings("en", "zs", "zt");
        // A script subtag wins over the region: zh-Hans-HK gives simplified and zh-Hant-CN
        // traditional. Without a script, CN and SG give simplified and TW gives traditional.
        // Language en gives the default even with region CN.
        String[][] cases = {{"zh-Hans-HK", "zs"}, {"zh-CN", "zs"}, {"zh-SG", "zs"}, {"zh-Hant-CN", "zt"},
                {"zh-TW", "zt"}, {"en-CN", "en"}};
        for (String[] c : cases) {
            // Each case copies the current configuration, changes only the locale, and resolves
            // Resources through a configuration context.
            Configuration config = new Configuration(activity.getResources().getConfiguration());
            config.setLocale(Locale.forLanguageTag(c[0]));
            Resources resources = activity.createConfigurationContext(config).getResources();
            // The tag is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], LocaleText.textForLocaleStrings(resources, strings));
        }
    }
}

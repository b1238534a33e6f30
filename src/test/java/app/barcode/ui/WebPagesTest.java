package app.barcode.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zenleza.realbarcode.MainActivity;
import org.zenleza.realbarcode.R;

import standin.PagesServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static String loadedUrl(FragmentActivity activity, Fragment page) {
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, page).commitNow();
        return shadowOf((WebView) page.getView()).getLastLoadedUrl();
    }

    @Test
    public void eachPageLoadsTheUrlItsLocaleRuleGives() throws Exception {
        String[][] cases = {
                {"b+zh+Hans", "zs", "term_zs.htm", "Privacy_Policy_TC_Personal_Data_SC_comment_2016051.html"},
                {"b+zh+Hant", "zt", "term_zh.htm", "Privacy_Policy_TC_Personal_Data_TC_comment_2016051.html"},
                {"en", "en", "term_en.htm", "Privacy_Policy_TC_Personal_Data_comment_20160515_.html"},
        };
        try (PagesServer server = new PagesServer(0)) {
            System.setProperty("server.api.vendor.example", server.url());
            for (String[] c : cases) {
                RuntimeEnvironment.setQualifiers(c[0]);
                MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                assertEquals(server.url() + "/app/4.0/misc/" + c[1] + "/about_us/2/1.109",
                        loadedUrl(activity, new AboutPageFragment()));
                assertEquals("file:///android_asset/" + c[2], loadedUrl(activity, new TermsPage()));
                assertEquals("file:///android_asset/" + c[3], loadedUrl(activity, new PrivacyPolicyPage()));
            }
        } finally {
            System.clearProperty("server.api.vendor.example");
        }
    }
}

/*
 * Robolectric tests of the launcher's three info pages: one checks that each menu item opens its
 * page fragment, the other that each page's WebView loads the URL expected for the device locale.
 */
package app.barcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zenleza.realbarcode.MainActivity;
import org.zenleza.realbarcode.R;

import java.util.List;

import standin.PagesServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Adds the page synchronously with commitNow so its view exists, then reads the last URL its
     * root view, which must be a WebView, was asked to load.
     */
    private static String loadedUrl(FragmentActivity activity, Fragment page) {
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, page).commitNow();
        return shadowOf((WebView) page.getView()).getLastLoadedUrl();
    }

    @Test
    public void theLaunchersMenuShowsEachPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted main-thread work so the menu is created before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        Class<?>[] pages = {AboutPageFragment.class, TermsPage.class, PrivacyPolicyPage.class};
        String[] titles = {"About", "Terms", "Privacy"};
        assertEquals(3, menu.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
            // The call goes to onOptionsItemSelected, which returns true for these items; its
            // transaction is only committed, so the looper is idled before the check.
            assertTrue(menu.performIdentifierAction(menu.getItem(i).getItemId(), 0));
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
            // The newest added fragment is last in the list, above the scanner.
            assertTrue(pages[i].isInstance(shown.get(shown.size() - 1)));
        }
    }

    @Test
    public void eachPageLoadsTheUrlItsLocaleRuleGives() throws Exception {
        // Columns: resource qualifier, locale code in the About URL path, terms asset, privacy
        // asset; for example b+zh+Hant expects zt and term_zh.htm.
        String[][] cases = {
                {"b+zh+Hans", "zs", "term_zs.htm", "Privacy_Policy_TC_Personal_Data_SC_comment_2016051.html"},
                {"b+zh+Hant", "zt", "term_zh.htm", "Privacy_Policy_TC_Personal_Data_TC_comment_2016051.html"},
                {"en", "en", "term_en.htm", "Privacy_Policy_TC_Personal_Data_comment_20160515_.html"},
        };
        try (PagesServer server = new PagesServer(0)) {
            // The About URL is expected to start with server.url(), so its base is read from this
            // property.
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

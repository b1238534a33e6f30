/*
 * Hosts a WebView that loads the address a subclass builds from the device locale's language and a
 * country adjusted for Chinese scripts.
 */
package app.barcode.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

public abstract class WebPageFragment extends Fragment {
    public abstract String buildUrl(String language, String country);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        Objects.requireNonNull(activity);
        WebView webView = new WebView(activity);
        String language = webView.getResources().getConfiguration().locale.getLanguage();
        String script = webView.getResources().getConfiguration().locale.getScript();
        // Example: zh-Hant-TW gives language zh and country HK, and en-SG gives CN, since
        // Singapore maps to CN whatever the language. zh-TW with no script keeps TW.
        String country = webView.getResources().getConfiguration().locale.getCountry();
        // Simplified Chinese and Singapore map to CN, Traditional Chinese to HK
        if (!Objects.equals(script, "Hans")) {
            if (Objects.equals(script, "Hant")) {
                country = "HK";
            } else if (Objects.equals(country, "SG")) {
                country = "CN";
            }
        } else {
            country = "CN";
        }
        Objects.requireNonNull(language);
        Objects.requireNonNull(country);
        webView.loadUrl(buildUrl(language, country));
        // Match-parent parameters make the page fill the fragment's container.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }
}

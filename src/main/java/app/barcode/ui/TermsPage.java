/*
 * Maps language and country to a bundled terms asset for WebPageFragment, with the same three-way
 * split as PrivacyPolicyPage: Chinese with CN, Chinese elsewhere, and any other language.
 */
package app.barcode.ui;

import java.util.Objects;

public final class TermsPage extends WebPageFragment {

    @Override
    public String buildUrl(String language, String country) {
        String url = "";
        if (Objects.equals(language, "zh")) {
            if (Objects.equals(country, "CN")) {
                url = "file:///android_asset/term_zs.htm";
            } else {
                url = "file:///android_asset/term_zh.htm";
            }
        } else {
            url = "file:///android_asset/term_en.htm";
        }

        return url;
    }
}

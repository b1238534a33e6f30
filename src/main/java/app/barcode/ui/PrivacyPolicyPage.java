/*
 * Chooses a bundled privacy-policy HTML asset for WebPageFragment from the language and country it
 * is given. Chinese with country CN gets one file, Chinese with any other country a second, and
 * every other language a third, so the empty start value is never returned.
 */
package app.barcode.ui;

import java.util.Objects;

public final class PrivacyPolicyPage extends WebPageFragment {

    @Override
    public String buildUrl(String language, String country) {
        String url = "";
        if (Objects.equals(language, "zh")) {
            if (Objects.equals(country, "CN")) {
                url = "file:///android_asset/Privacy_Policy_TC_Personal_Data_SC_comment_2016051.html";
            } else {
                url = "file:///android_asset/Privacy_Policy_TC_Personal_Data_TC_comment_2016051.html";
            }
        } else {
            url = "file:///android_asset/Privacy_Policy_TC_Personal_Data_comment_20160515_.html";
        }

        return url;
    }
}

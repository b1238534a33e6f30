/*
 * Hands WebPageFragment an about-page address through ServerSettings.url: language zh with country
 * CN gets one address, other zh countries another, and every other language a third.
 */
package app.barcode.ui;

import app.sytetix.config.ServerSettings;

public final class AboutPageFragment extends WebPageFragment {
    @Override
    public String buildUrl(String lang, String country) {
        if (lang.equals("zh")) {
            return ServerSettings.url(country.equals("CN") ? "http://api.vendor.example/app/4.0/misc/zs/about_us/2/1.109" : "http://api.vendor.example/app/4.0/misc/zt/about_us/2/1.109");
        } else {
            return ServerSettings.url("http://api.vendor.example/app/4.0/misc/en/about_us/2/1.109");
        }
    }
}

/*
 * Configures the FAQ result screen by handing ResultFragment2 a fixed CustomResultTheme. The theme
 * holds the FAQ layout, three status strings, four button strings, a LocaleStrings of three page
 * addresses (the last two identical) and two further arguments, true and null, which pass through
 * unchanged.
 */
package app.barcode.ui;

import org.zenleza.realbarcode.LayoutRes;
import org.zenleza.realbarcode.StringRes;

public final class FaqPage extends ResultFragment2 {
    public FaqPage() {
        super(new CustomResultTheme(
                LayoutRes.faqPage,
                StringRes.faqStatusGenuine,
                StringRes.faqStatusCounterfeit,
                StringRes.faqStatusUnknown,
                StringRes.faqButtonProduct,
                StringRes.faqButtonScan,
                StringRes.faqButtonHelp,
                StringRes.faqButtonReport,
                new LocaleStrings(
                        "https://www.storefront.example/hk/en/faq",
                        "https://www.storefront.example/hk/zh/faq",
                        "https://www.storefront.example/hk/zh/faq"
                ), true, null));
    }
}

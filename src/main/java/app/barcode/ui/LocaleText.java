/*
 * Picks locale-dependent values from the device configuration: a string from a LocaleStrings, a
 * product mark name, or a style resource. Every method resolves the locale the same way. The
 * script subtag overrides the region: Hans becomes CN and Hant becomes HK; with no script, SG
 * becomes CN. Only the language "zh" moves away from the default, taking the simplified-side value
 * when the resolved region is CN and the traditional-side value otherwise.
 */
package app.barcode.ui;

import android.content.res.Resources;

import app.lordevio.ProductInfo;

import java.util.Objects;

import org.zenleza.realbarcode.StyleRes;

public abstract class LocaleText {

    /**
     * Resolves the theme's main link; textForThemeDefault does the same for the report link.
     */
    public static final String textForTheme(Resources resources, CustomResultTheme theme) {
        return LocaleText.textForLocaleStrings(resources, theme.getLink());
    }

    public static final String textForLocaleStrings(Resources resources, LocaleStrings strings) {
        // Any language other than zh keeps this default, whatever the region or script.
        String text = strings.getDefault();
        String language = resources.getConfiguration().locale.getLanguage();
        String script = resources.getConfiguration().locale.getScript();
        String country = resources.getConfiguration().locale.getCountry();
        // The script decides over the region: Hans counts as mainland China, Hant as Hong Kong
        if (!Objects.equals(script, "Hans")) {
            if (Objects.equals(script, "Hant")) {
                country = "HK";
            } else {
                // With neither Chinese script subtag, a Singapore region is treated like mainland
                // China and any other region is left as is.
                if (Objects.equals(country, "SG"))
                    country = "CN";
            }
        } else country = "CN";
        // Example: zh-Hant-CN resolves to HK and gets the traditional string, zh-SG resolves to CN
        // and gets the simplified one, and en-CN keeps the default.
        if (Objects.equals(language, "zh")) {
            if (Objects.equals(country, "CN"))
                text = strings.getSimplified();
            else text = strings.getTraditional();
        }

        return  text;
    }

    public static final String textForInfo(Resources resources, ProductInfo info) {
        String text = info.getMarkName();
        // Both the Zs and Zt names fall back to the plain mark name when null, so a Chinese locale
        // gets null only if getMarkName itself is null.
        String textZs = info.getMarkNameZs();
        if (textZs == null) textZs = info.getMarkName();
        String textZt = info.getMarkNameZt();
        if (textZt == null) textZt = info.getMarkName();
        String language = resources.getConfiguration().locale.getLanguage();
        String script = resources.getConfiguration().locale.getScript();
        String country = resources.getConfiguration().locale.getCountry();
        if (!Objects.equals(script, "Hans")) {
            if (Objects.equals(script, "Hant")) {
                country = "HK";
            } else {
                if (Objects.equals(country, "SG"))
                    country = "CN";
            }
        } else country = "CN";
        if (Objects.equals(language, "zh")) {
            // Same rule as textForLocaleStrings: region CN picks the Zs name, any other Chinese
            // region the Zt name.
            if (Objects.equals(country, "CN"))
                text = textZs;
            else text = textZt;
        }

        return  text;
    }

    public static final String textForThemeDefault(Resources resources, CustomResultTheme theme) {
        return LocaleText.textForLocaleStrings(resources, theme.getLinkReport());
    }

    /**
     * ReceiptEmailFragment wraps its inflater with this style, so layout resources follow the same
     * Chinese variant as the strings.
     */
    public static final int localeResourceId(Resources resources) {
        int style = StyleRes.themeDefault;

        String language = resources.getConfiguration().locale.getLanguage();
        String script = resources.getConfiguration().locale.getScript();
        String country = resources.getConfiguration().locale.getCountry();
        if (!Objects.equals(script, "Hans")) {
            if (Objects.equals(script, "Hant")) {
                country = "HK";
            } else {
                if (Objects.equals(country, "SG"))
                    country = "CN";
            }
        } else country = "CN";
        if (Objects.equals(language, "zh")) {
            if (Objects.equals(country, "CN"))
                style = StyleRes.themeSimplifiedChinese;
            else style = StyleRes.themeTraditionalChinese;
        }
        return style;
    }
}

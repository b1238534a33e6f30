package org.zenleza.realbarcode;

import android.content.res.Resources;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.lordevio.FullResult;

public abstract class ResultTextHelper {

    /**
     * Return the product name field in result based on the locale of the given resources.
     * @return product name in that locale. If the locale is not Chinese or a localized name
     *             is not available in the result, the product name in English is returned;
     *             null if the locale cannot be read.
     */
    public static final String getLocalizedProductName(FullResult result, Resources resources) {

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            throw rethrow(e);
        }

        // try to get the product name based on locale
        try {
            String language = resources.getConfiguration().locale.getLanguage();
            String script = resources.getConfiguration().locale.getScript();
            String country = resources.getConfiguration().locale.getCountry();

            // amend country if not following the convention
            if(script.equals("Hans"))
                country = "CN";
            else if(script.equals("Hant"))
                country = "HK";
            else if (country.equals("SG"))
                country = "CN";

            // match the (amended) locale against the list of supported locales
            if (language.equals("zh") && country.equals("CN")) {
                String name = result.getInfo().getMarkLinkZs();
                return name == null ? result.getInfo().getMarkLink() : name;
            }
            else if (language.equals("zh")) {
                String name = result.getInfo().getMarkLinkZt();
                return name == null ? result.getInfo().getMarkLink() : name;
            }
            else
                return result.getInfo().getMarkLink();

        } catch (Exception e) {
            // the locale could not be read
        }

        return null;
    }


    public static final String getDefaultProductName(FullResult result, Resources resources) {
        return result.getInfo().getMarkImg();
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

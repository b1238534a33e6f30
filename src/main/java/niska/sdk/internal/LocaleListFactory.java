/*
 * Builds an android.os.LocaleList from a Locale array, first entry first.
 */
package niska.sdk.internal;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListFactory {

    public static LocaleList toLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }
}

/*
 * Session callback that keeps every CustomTabsCallback default; its package-private constructor
 * limits creation to this package.
 */
package app.lordevio;

import androidx.browser.customtabs.CustomTabsCallback;

public final class TabsSessionCallback extends CustomTabsCallback {
    TabsSessionCallback() {}
}

/*
 * Opens URLs in a Custom Tab, binding at construction to the browser service of the package named
 * in chromePackage. When the service connects, the client is warmed up, a session is opened and
 * any URL already stored by setUrl is preloaded; setUrl also preloads at once if a session already
 * exists. launch uses the session and toolbar colour when they are present, and falls back to an
 * ACTION_VIEW intent if building or launching the tab throws. unbind releases the connection.
 */
package app.lordevio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

public final class CustomTabsOpener {

    private final Context context;
    private final String chromePackage = "com.android.chrome";
    private CustomTabsClient client;
    private CustomTabsSession session;
    private Integer toolbarColor;

    private Uri url;

    private final CustomTabsServiceConnection connection;


    public CustomTabsOpener(Context pContext) {
        super();

        this.context = pContext;
        this.connection = new CustomTabsServiceConnection() {

            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient pClient) {

                setClient(pClient);
                pClient.warmup(0L);

                // newSession can return null, which is why the session is checked here and in
                // launch.
                setSession(pClient.newSession(new TabsSessionCallback()));

                // Preload a URL that was set before the session became available
                Uri uri = getUrl();
                if (uri != null) {
                    CustomTabsSession s = getSession();
                    if (s != null) {
                        s.mayLaunchUrl(uri, null, null);
                    }
                }
            }


            @Override
            public void onServiceDisconnected(ComponentName name) {

                // With the session cleared, launch builds tabs without one until the service
                // reconnects.
                setClient(null);
                setSession(null);
            }
        };

        // A failed bind is ignored; no session is then created, and launch opens tabs without one.
        try {
            CustomTabsClient.bindCustomTabsService(context, chromePackage, this.connection);
        } catch (Exception e) {
        }
    }


    /** Lets go of the service, for an owner that is going away. */
    public final void unbind() {
        // Exceptions are swallowed, so calling this after a failed bind, or calling it twice, does
        // not throw.
        try {
            context.unbindService(this.connection);
        } catch (Exception e) {
        }
    }

    public final CustomTabsSession getSession() {
        return session;
    }


    public final Uri getUrl() {
        return url;
    }

    public final void launch(Uri url) {

        try {

            CustomTabsIntent.Builder builder;
            CustomTabsSession s = this.session;
            if (s != null) {
                builder = new CustomTabsIntent.Builder(s);
            } else {
                builder = new CustomTabsIntent.Builder();
            }

            // A null colour keeps the browser's default colours; otherwise one colour is used for
            // both the toolbar and the navigation bar.
            Integer color = toolbarColor;
            if (color != null) {

                int c = color.intValue();
                CustomTabColorSchemeParams colorSchemeParams =
                        new CustomTabColorSchemeParams.Builder().setToolbarColor(c).setNavigationBarColor(c).build();

                builder.setDefaultColorSchemeParams(colorSchemeParams);
            }

            builder.setShowTitle(true);
            builder.setUrlBarHidingEnabled(true);

            CustomTabsIntent customTabsIntent = builder.build();

            customTabsIntent.launchUrl(context, url);

        } catch (Exception ex) {

            // Fallback: normal browser
            Intent i = new Intent(Intent.ACTION_VIEW, url);
            // Exceptions thrown by startActivity itself are not caught here and reach the caller.
            context.startActivity(i);
        }
    }

    /**
     * The URL is kept even without a session, so the connect callback can preload it later.
     */
    public final void setUrl(Uri pUrl) {

        url = pUrl;
        CustomTabsSession s = session;

        if (s != null) {
            s.mayLaunchUrl(pUrl, null, null);
        }
    }

    public final void setClient(CustomTabsClient pClient) {
        client = pClient;
    }

    public final void setToolbarColor(Integer pToolbarColor) {
        toolbarColor = pToolbarColor;
    }


    public final void setSession(CustomTabsSession pSession) {
        session = pSession;
    }

}

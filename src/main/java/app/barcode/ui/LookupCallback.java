/*
 * Handles the OkHttp result of the DNS-over-HTTPS MX query that ReceiptEmailFragment starts. A
 * JSON body without "Answer" closes the progress dialog and shows the invalid icon and the error
 * text. An answered query, an unreadable or non-JSON body, or a transport failure all go to
 * submitEmail. In those cases the dialog closes only when the listener reports completion.
 */
package app.barcode.ui;

import kotlin.Unit;

import android.app.ProgressDialog;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

// Submits the e-mail when the MX query has an answer, otherwise marks the address as invalid
public final class LookupCallback implements Callback {
    final FragmentActivity activity;
    final ReceiptEmailFragment fragment;

    final ProgressDialog dialog;

    LookupCallback(FragmentActivity activity, ReceiptEmailFragment fragment, ProgressDialog dialog) {
        this.activity = activity;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            String body = response.body().string();
            Log.i("lookup", "lookup " + body);
            JSONObject json = new JSONObject(body);
            if (!json.has("Answer")) {
                // OkHttp calls back on a background thread, so every view change is posted to the
                // UI thread.
                activity.runOnUiThread(() -> {
                    dialog.dismiss();

                    fragment.resizeEmailIcon();
                    fragment.showError();
                });
            } else {
                // The dismiss is passed as submitEmail's done function, so the dialog stays up
                // until the listener finishes.
                activity.runOnUiThread(() -> fragment.submitEmail(() -> {
                    dialog.dismiss();
                    return Unit.INSTANCE;
                }));
            }
        } catch (Exception e) {
            // A missing body or text that is not JSON ends up here and is handled like an answered
            // query.
            Log.i("lookup", "lookup " + e.getMessage());
            activity.runOnUiThread(() -> fragment.submitEmail(() -> {
                dialog.dismiss();
                return Unit.INSTANCE;
            }));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {

        Log.i("lookup", "lookup " + e.getMessage());
        activity.runOnUiThread(() -> fragment.submitEmail(() -> {
            dialog.dismiss();
            return Unit.INSTANCE;
        }));
    }
}

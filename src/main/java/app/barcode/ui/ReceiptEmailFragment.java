/*
 * Collects a contact e-mail and two receipt photos, then hands the e-mail to a listener.
 * onCreateView themes the layout through LocaleText and wires the buttons; each edit runs
 * onTextChanged for the icon and error state, and afterTextChanged for the styling. Submit, or the
 * IME done action, checks the address pattern and then starts an MX check on a worker thread.
 * LookupCallback receives that result and calls back into resizeEmailIcon, showError or
 * submitEmail. Camera captures go to files recorded in photoPaths by request code, and
 * onActivityResult shrinks them and marks the matching button.
 */
package app.barcode.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.lordevio.DnsConfigurator;
import app.sytetix.config.ServerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.zenleza.realbarcode.DrawableRes;
import org.zenleza.realbarcode.FontRes;
import org.zenleza.realbarcode.LayoutRes;
import org.zenleza.realbarcode.ViewIdRes;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Options;
import org.xbill.DNS.Type;

public final class ReceiptEmailFragment extends Fragment implements TextWatcher, TextView.OnEditorActionListener {
    /**
     * Shown in the PopBackFragment after the listener completes a submit; stays null unless
     * setAnchorView was called.
     */
    private View anchorView;
    /**
     * Request codes double as indexes into photoPaths and as the number in the photo file name.
     */
    private final int firstPhotoCode = 0;
    private final int secondPhotoCode = 1;
    /**
     * Absolute path of the latest capture for each slot; an entry stays null until launchCamera
     * runs for that slot.
     */
    private String[] photoPaths = new String[2];
    private Typeface typeface;
    /**
     * Invoked by submitEmail with a Bundle holding contact_email and a completion function; when
     * it is null, submitEmail does nothing.
     */
    private Function2 listener;

    public ReceiptEmailFragment() {

    }


    /**
     * The region decoder opens on the calling thread, so a missing or unreadable file gives the
     * failure icon at once. Otherwise a new thread decodes at quarter size and rewrites the file
     * as JPEG quality 70, then posts the done icon back through the Handler.
     */
    private void loadCapturedImage(int request, int viewId) {
        // A Handler created here is bound to the calling thread's looper, so the post below runs
        // on the UI thread.
        final Handler handler = new Handler();
        final File file = new File(photoPaths[request]);

        if (file.exists()) {
            try {
                BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(file.getAbsolutePath(), false);
                decoder.getHeight();
                new Thread(() -> {
                    try {
                        // Downsample the captured photo and overwrite it as a smaller JPEG
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Sample size 4 keeps one pixel in four per side: a 4000x3000 photo
                        // decodes to 1000x750, about a sixteenth of the pixels.
                        options.inSampleSize = 4;

                        Bitmap bitmap = decoder.decodeRegion(new Rect(0, 0, decoder.getWidth(), decoder.getHeight()), options);
                        // The decoder is released before the output stream truncates and
                        // overwrites the same file.
                        decoder.recycle();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        }
                        handler.post(() -> {
                            // The view may be gone by the time the post runs, so both lookups are
                            // null-checked.
                            View v = this.getView();
                            if (v != null) {
                                TextView text = v.findViewById(viewId);
                                if (text != null) text.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.photoDone, 0, 0);
                            }
                        });
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }).start();
            } catch (Exception e) {
                Log.i("SyteTix", "completeImage cantdeoocde");
                View v = this.getView();
                if (v != null) {
                    TextView text = v.findViewById(viewId);
                    if (text != null) text.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.photoFailed, 0, 0);
                }
            }

        } else {
            Log.i("SyteTix", "completeImage not exist " + photoPaths[request]);
            View v = this.getView();
            if (v != null) {
                TextView text = v.findViewById(viewId);
                if (text != null)
                text.setCompoundDrawablesWithIntrinsicBounds(0, DrawableRes.photoFailed, 0, 0);
            }

        }
    }


    /**
     * The file sits in the app's external pictures directory, named after the given name plus
     * ".jpeg"; slot 1 gives storefront1.jpeg.
     */
    private File getPhotoFile(String fileName) {
        Context context = getActivity();
        assert context != null;
        File storageDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(storageDirectory, fileName + ".jpeg");
    }

    private void launchCamera(int code) {
        // An older capture for the same slot is deleted first, so a capture that writes nothing
        // leaves no file. loadCapturedImage then reports failure instead of reusing the old photo.
        if (photoPaths[code] != null) {
            final File file = new File(photoPaths[code]);
            if (file.exists()) file.delete();
        }
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = getPhotoFile("storefront" + code);

        // The authority must name a FileProvider whose paths cover the external pictures
        // directory, otherwise getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()), "com.zenleza.realbarcode", photoFile);

        Context context = getContext();
        assert context != null;
        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> resolvedActivities = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        // Each app that can handle the capture intent gets read and write access to the URI, since
        // the camera writes the photo there.
        for (ResolveInfo resolvedActivity : resolvedActivities) {
            context = getContext();
            assert context != null;
            context.grantUriPermission(
                    resolvedActivity.activityInfo.packageName,
                    uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Stored before the camera starts, because onActivityResult finds the file again by
        // request code.
        photoPaths[code] = photoFile.getAbsolutePath();
        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(i, code);
    }

    void resizeEmailIcon() {
        EditText email = this.getView().findViewById(ViewIdRes.emailInput);
        // The icon is 45% of the field height with its aspect ratio kept: a 100 px field and a
        // 48x32 drawable give h 45 and bounds 67x45. The view must exist, because getView is not
        // null-checked.
        int h = (int) (email.getHeight() * 0.45);
        Drawable db = ResourcesCompat.getDrawable(this.getResources(), DrawableRes.emailInvalid, null);
        db.setBounds(0, 0, db.getIntrinsicWidth() * h / db.getIntrinsicHeight(), h);
        email.setCompoundDrawables(null, null, db, null);
    }

    /**
     * With false, setErrorHidden sets the error text to VISIBLE.
     */
    void showError() {
        setErrorHidden(false);
    }

    private void showReceiptDialog() {
        FragmentManager manager = getFragmentManager();
        assert manager != null;
        // Adding to the back stack lets Back, or popBackStack, remove the dialog with the fade-out
        // animation.
        manager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(ViewIdRes.receiptDialogContainer, new ReceiptDialogFragment())
                .addToBackStack("ReceiptDialogFragment")
                .commit();
    }

    /**
     * The listener gets the contact_email bundle and a completion function. When it calls that
     * function, the back stack is popped, a PopBackFragment showing anchorView replaces the
     * content container, and done runs; callers use done to dismiss their progress dialog.
     */
    void submitEmail(Function0<Unit> done) {
        EditText email = this.getView().findViewById(ViewIdRes.emailInput);
        Editable editable = email.getText();
        Bundle value = new Bundle();
        value.putString("contact_email", editable.toString());
        if (listener != null)
            listener.invoke(value, (Function0<Unit>) () -> {
                FragmentManager manager = getFragmentManager();
                if (manager != null) {
                    manager.popBackStack();
                }
                PopBackFragment fragment = new PopBackFragment();
                fragment.setContentView(anchorView);
                manager = getFragmentManager();
                if (manager != null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (transaction != null) {
                        transaction = transaction.replace(ViewIdRes.contentContainer, fragment);
                        if(transaction != null) {
                            transaction.commit();
                        }
                    }
                }
                // done runs even without a fragment manager, so the caller's dialog is dismissed
                // either way.
                done.invoke();
                return Unit.INSTANCE;
            });
    }

    private void validateEmailAndLookup() {
        EditText email = this.getView().findViewById(ViewIdRes.emailInput);
        Editable editable = email.getText();
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // A non-matching address shows the error only if something was typed, so submitting an
        // empty field stays silent.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editable).matches()) {
            Log.i("SyteTix", "validate " + editable);
            if (editable.length() > 0) this.showError();
        } else {
            // The dialog is dismissed only from LookupCallback or the catch below, and both run
            // the dismissal on the UI thread.
            ProgressDialog dialog = new ProgressDialog(activity);

            dialog.show();
            new Thread(() -> {

                try {
                    String domain = editable.toString().split("@")[1];
                    DnsConfigurator.configureDns(activity);

                    Options.set("verbose");

                    Log.i("lookup", "lookup " + domain);
                    Lookup lookup = new Lookup(domain, Type.MX);

                    lookup.run();

                    // Check the mail domain for MX records via DNS over HTTPS
                    OkHttpClient client = new OkHttpClient();
                    // The response is read as DNS JSON in LookupCallback, which checks it for an
                    // "Answer" key.
                    Request request = new Request.Builder()
                            .url(ServerSettings.url("https://cloudflare-dns.com/dns-query?name="+domain+"&type=MX"))
                            .addHeader("accept", "application/dns-json")
                            .build();

                    Call call = client.newCall(request);

                    // Firebase's wrapper enqueues the call asynchronously with performance
                    // tracing; the callback keeps this fragment and the dialog.
                    FirebasePerfOkHttpClient.enqueue(call, new LookupCallback(activity, this, dialog));
                } catch (Exception e) {
                    // Any failure while building or starting the query still submits the e-mail,
                    // on the UI thread, and closes the dialog when the listener completes.
                    activity.runOnUiThread(() -> submitEmail(() -> {
                        dialog.dismiss();
                        return Unit.INSTANCE;
                    }));
                }
            }).start();
        }
    }

    public void clearShadow() {
        EditText email = this.getView().findViewById(ViewIdRes.emailInput);
        // A radius of 0 removes the shadow layer, so the colour has no visible effect.
        email.setShadowLayer(0, 0, 0, Color.RED);
    }

    /**
     * Restyles the whole text on every change. Old TypefaceSpans are removed first so they
     * don't pile up; then each letter or digit gets the custom font and each '@' is set bold.
     * typeface is loaded in onCreateView, so this must not run before that.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        Log.i("SyteTix", "Editable : " + editable);
        Typeface typeface = this.typeface;
        Objects.requireNonNull(typeface);
        TypefaceSpan[] typefaceSpans = editable.getSpans(0, editable.length(), TypefaceSpan.class);
        assert typefaceSpans != null;
        for (TypefaceSpan span : typefaceSpans) {
            editable.removeSpan(span);
        }

        Log.i("SyteTix", "span length " + typefaceSpans.length);

        for (int i = 0; i < editable.length(); i++) {
            char letter = editable.charAt(i);
            if (Character.isLetterOrDigit(letter))
                editable.setSpan(new TypefaceSpan(typeface), i, i + 1, 0);
            else if (letter == '@') {
                editable.setSpan(new StyleSpan(Typeface.BOLD), i, i + 1, 0);

            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    public void setAnchorView(View anchorView) {
        // submitEmail's completion reads this field, so it should be set before a submit finishes.
        this.anchorView = anchorView;
    }

    /**
     * The view must exist, because getView is dereferenced unchecked on the first line. GONE
     * removes the error text from the layout, VISIBLE shows it, and either branch returns early
     * when the error view is missing.
     */
    public void setErrorHidden(boolean hidden) {
        EditText email = this.getView().findViewById(ViewIdRes.emailInput);
        if (hidden) {
            TextView errorView = this.getView() == null ? null : (TextView) this.getView().findViewById(ViewIdRes.emailError);
            if (errorView == null) return;
            errorView.setVisibility(View.GONE);
        } else {
            TextView errorView = this.getView() == null ? null : (TextView) this.getView().findViewById(ViewIdRes.emailError);
            if (errorView == null) return;
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(Function2 listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Runs for every result code, including a cancelled capture; loadCapturedImage decides
        // from the file alone whether the capture worked.
        if (request == firstPhotoCode) {
            loadCapturedImage(firstPhotoCode, ViewIdRes.firstPhotoButton);
        } else if (request == secondPhotoCode) {
            loadCapturedImage(secondPhotoCode, ViewIdRes.secondPhotoButton);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        assert context != null;
        // Loaded before the text watcher is registered below, because afterTextChanged requires a
        // non-null typeface.
        typeface = ResourcesCompat.getFont(context, FontRes.emailFont);
        // Uses the same locale rule as LocaleText's strings, so a zh-Hant device gets the
        // traditional-Chinese style.
        int style = LocaleText.localeResourceId(getResources());
        LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(this.getContext(), style));
        View view = themedInflater.inflate(LayoutRes.receiptEmail, container, false);

        TextView errorView = (TextView) view.findViewById(ViewIdRes.emailError);
        // Starts hidden; within this class only showError makes it visible.
        errorView.setVisibility(View.GONE);

        view.findViewById(ViewIdRes.receiptButton).setOnClickListener((v) -> {
            showReceiptDialog();
        });

        view.findViewById(ViewIdRes.firstPhotoButton).setOnClickListener(v -> {
            launchCamera(firstPhotoCode);
        });

        ((EditText) view.findViewById(ViewIdRes.emailInput)).addTextChangedListener(this);
        ((EditText) view.findViewById(ViewIdRes.emailInput)).setOnEditorActionListener(this);

        view.findViewById(ViewIdRes.secondPhotoButton).setOnClickListener(v -> {
            launchCamera(secondPhotoCode);
        });

        view.findViewById(ViewIdRes.backButton).setOnClickListener(v -> {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.popBackStack();
            }
        });

        view.findViewById(ViewIdRes.submitButton).setOnClickListener(v -> {
            validateEmailAndLookup();
        });

        return view;
    }

    @Override
    public boolean onEditorAction(TextView view, int keyCode, KeyEvent event) {
        Log.i("onEditorAction", "onEditorAction " + keyCode + " " + event);
        // keyCode here is the IME action id. Returning false keeps the default handling, so Done
        // still closes the keyboard after validation starts.
        if (keyCode == EditorInfo.IME_ACTION_DONE) {
            validateEmailAndLookup();
        }
        return false;
    }

    /**
     * A valid address hides the error and shows the valid icon, and an empty field hides the error
     * and clears the icon. Any other text shows the invalid icon but leaves the error as it was,
     * so only a submit can reveal it.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        clearShadow();

        if (android.util.Patterns.EMAIL_ADDRESS.matcher(charSequence).matches()) {

            setErrorHidden(true);
            EditText email = (EditText) this.getView().findViewById(ViewIdRes.emailInput);
            // Same 45% sizing as resizeEmailIcon, with the width scaled by the drawable's aspect
            // ratio.
            int h = (int) (email.getHeight() * 0.45);
            Drawable db = ResourcesCompat.getDrawable(this.getResources(), DrawableRes.emailValid, null);
            db.setBounds(0, 0, db.getIntrinsicWidth() * h / db.getIntrinsicHeight(), h);
            email.setCompoundDrawables(null, null, db, null);
        } else {
            if (charSequence != null && charSequence.length() == 0) {
                setErrorHidden(true);
                EditText email = (EditText) this.getView().findViewById(ViewIdRes.emailInput);
                email.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                EditText email = (EditText) this.getView().findViewById(ViewIdRes.emailInput);
                int h = (int) (email.getHeight() * 0.45);
                Drawable db = ResourcesCompat.getDrawable(this.getResources(), DrawableRes.emailInvalid, null);
                db.setBounds(0, 0, db.getIntrinsicWidth() * h / db.getIntrinsicHeight(), h);
                email.setCompoundDrawables(null, null, db, null);
            }
        }
    }
}

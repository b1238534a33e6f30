/*
 * Shows a verification result, using the layout and labels from a CustomResultTheme. The result
 * has to be set with setResult before the view is created, because onCreateView reads it only
 * then; with no result, the inflated layout is returned untouched. onCreateView builds the
 * CustomTabsOpener that every link click later uses and that onDestroyView unbinds. It then fills
 * the view in one of two ways: Success loads a product image and offers the product link, while
 * any other result shows the fake or unknown state with problem, report and try-again buttons.
 */
package app.barcode.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;

import kotlin.jvm.functions.Function2;

import java.util.Objects;

import app.lordevio.CustomTabsOpener;
import app.lordevio.FullResult;
import app.lordevio.VerifyResult;

import org.zenleza.realbarcode.ColorRes;
import org.zenleza.realbarcode.DrawableRes;
import org.zenleza.realbarcode.ResultTextHelper;
import org.zenleza.realbarcode.StringRes;
import org.zenleza.realbarcode.ViewIdRes;

public abstract class ResultFragment2 extends Fragment {
    /**
     * Supplies the layout, every label resource and the link data, and is fixed at construction.
     */
    private final CustomResultTheme theme;
    /**
     * Created anew in each onCreateView and unbound in onDestroyView. The click handlers call
     * requireNonNull on it, so they throw if it was never created.
     */
    private CustomTabsOpener presenter;
    private FullResult result;
    /**
     * Read only when the report button is clicked and passed on to ReceiptEmailFragment, so a
     * value set after the view exists still takes effect.
     */
    private Function2 report;

    public ResultFragment2(CustomResultTheme theme) {
        super();
        this.theme = theme;
    }


    /**
     * Opens the address that LocaleText.textForTheme derives from the theme, resolved with the
     * clicked label's resources.
     */
    private static final void openThemeLink(ResultFragment2 fragment, TextView label, View it) {
        CustomTabsOpener opener = fragment.presenter;
        Objects.requireNonNull(opener);
        Resources resources = label.getResources();
        Uri uri = Uri.parse(LocaleText.textForTheme(resources, fragment.theme));
        opener.launch(uri);
    }

    /**
     * Adds a ReceiptEmailFragment over ViewIdRes.fragmentContainer, with fade animations both ways
     * and a named back stack entry, so a back press or popBackStack removes it again. It does
     * nothing when the fragment has no activity.
     */
    private static final void showReportDialog(ResultFragment2 fragment, View reportDialogAnchor, View it) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            ReceiptEmailFragment mailFragment = new ReceiptEmailFragment();
            mailFragment.setListener(fragment.report);
            mailFragment.setAnchorView(reportDialogAnchor);
            activity.getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                    .add(ViewIdRes.fragmentContainer, mailFragment)
                    .addToBackStack("PeninsulaReportDialogFramgment").commit();

            }
    }

    /**
     * The url is the one captured when the view was built; it is not read again at click time.
     */
    private static final void openLink(ResultFragment2 fragment, String url, View it) {
        CustomTabsOpener opener = fragment.presenter;
        Objects.requireNonNull(opener);
        Uri uri = Uri.parse(url);
        opener.launch(uri);
    }

    private static final void onDismissClicked(ResultFragment2 fragment, View it) {
        fragment.dismiss();
    }

    private static final void onCloseClicked(ResultFragment2 fragment, View it) {
        fragment.dismiss();
    }

    /**
     * Pops the top entry of the back stack of the manager holding this fragment. It is a no-op
     * when there is no manager.
     */
    public final void dismiss() {
        FragmentManager manager = this.getFragmentManager();
        if (manager != null) manager.popBackStack();
    }

    public final void setReport(Function2 report) {
        this.report = report;
    }

    public final void setResult(FullResult result) {
        this.result = result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws NullPointerException when the fragment is not attached, before any opener or view
        // is built.
        Objects.requireNonNull(this.getActivity());
        this.presenter = new CustomTabsOpener(this.getActivity());
        Context context = this.getContext();
        Resources resources = this.getResources();
        int themeId = LocaleText.localeResourceId(resources);
        LayoutInflater localizedInflater = inflater.cloneInContext(new ContextThemeWrapper(context, themeId));
        View view = localizedInflater.inflate(this.theme.getLayoutId(), container, false);
        FullResult res = this.result;
        if (res != null) {
            // This string becomes the opener's default address and, on success, the address the
            // product button opens. A null value gives the opener a null Uri.
            String url = ResultTextHelper.getLocalizedProductName(res, view.getResources());
            CustomTabsOpener urlOpener = this.presenter;
            Objects.requireNonNull(urlOpener);
            Uri uri = url == null ? null : Uri.parse(url);
            urlOpener.setUrl(uri);
            CustomTabsOpener colorOpener = this.presenter;
            Objects.requireNonNull(colorOpener);
            colorOpener.setToolbarColor(view.getResources().getColor(ColorRes.toolbarColor));
            VerifyResult verifyResult = res.getResult();
            // Only Success takes this branch; Fail and every other VerifyResult share the else
            // branch, which later splits on Fail.
            if (verifyResult == VerifyResult.Success) {
                Resources viewResources = view.getResources();
                String infoText = LocaleText.textForInfo(viewResources, res.getInfo());
                TextView infoLabel = (TextView)view.findViewById(ViewIdRes.infoText);
                if (infoLabel != null) {
                    infoLabel.setText(infoText);
                }

                infoLabel = (TextView)view.findViewById(ViewIdRes.infoText);
                if (infoLabel != null) {
                    infoLabel.setVisibility(View.VISIBLE);
                }

                viewResources = view.getResources();
                // The string from getDefaultProductName is what Picasso loads as the image source.
                String productTitle = ResultTextHelper.getDefaultProductName(res, viewResources);
                ImageView imageView = (ImageView)view.findViewById(ViewIdRes.resultImage);
                ProgressBar progress = (ProgressBar)view.findViewById(ViewIdRes.imageProgress);
                // Loading needs the string, the image view and the progress bar. If any is
                // missing, the placeholder is shown instead, and only when the image view itself
                // exists.
                if (productTitle == null || imageView == null || progress == null) {
                    if (imageView != null) {
                        imageView.setImageResource(DrawableRes.imagePlaceholder);
                    }
                } else {
                    // The bar keeps spinning until ImageCallback hides it on success or error.
                    progress.setIndeterminate(true);
                    progress.setVisibility(View.VISIBLE);
                    Picasso.get().load(productTitle).into(imageView, new ImageCallback(progress, imageView));
                }

                // Unlike the info and image views, the status text and both buttons are used
                // without null checks, so every theme layout must provide them.
                TextView statusText = (TextView)view.findViewById(ViewIdRes.statusText);
                statusText.setText(view.getContext().getString(this.theme.getStringReal()));
                TextView linkText = (TextView)view.findViewById(ViewIdRes.primaryButton);
                linkText.setText(linkText.getContext().getString(this.theme.getStringProduct()));
                linkText.setOnClickListener((it) -> openLink(this, url, it));
                TextView closeText = (TextView)view.findViewById(ViewIdRes.secondaryButton);
                closeText.setText(closeText.getContext().getString(this.theme.getStringScan()));
                closeText.setOnClickListener((it) -> onCloseClicked(this, it));
                imageView = (ImageView)view.findViewById(ViewIdRes.resultImage);
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }

                // A genuine result has nothing to report, so the report button is hidden.
                TextView problemText = (TextView)view.findViewById(ViewIdRes.reportButton);
                problemText.setVisibility(View.GONE);
            } else {
                CustomTabsOpener linkOpener = this.presenter;
                Objects.requireNonNull(linkOpener);
                Resources linkResources = view.getResources();
                // Replaces the product address set above, so non-success results point the opener
                // at the theme link.
                Uri linkUri = Uri.parse(LocaleText.textForTheme(linkResources, this.theme));
                linkOpener.setUrl(linkUri);
                TextView infoLabel = (TextView)view.findViewById(ViewIdRes.infoText);
                if (infoLabel != null) {
                    infoLabel.setVisibility(View.GONE);
                }

                ImageView imageView;
                // Fail shows the fake image. Any other non-success result clears the image to
                // transparent and hides it.
                if (verifyResult == VerifyResult.Fail) {
                    imageView = (ImageView)view.findViewById(ViewIdRes.resultImage);
                    if (imageView != null) {
                        imageView.setImageResource(DrawableRes.fakeResult);
                    }

                    imageView = (ImageView)view.findViewById(ViewIdRes.resultImage);
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }

                    TextView fakeLabel = (TextView)view.findViewById(ViewIdRes.statusText);
                    fakeLabel.setText(view.getContext().getString(this.theme.getStringFake()));
                } else {
                    imageView = (ImageView)view.findViewById(ViewIdRes.resultImage);
                    if (imageView != null) {
                        imageView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    imageView = (ImageView)view.findViewById(ViewIdRes.resultImage);
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }

                    TextView unLabel = (TextView)view.findViewById(ViewIdRes.statusText);
                    unLabel.setText(view.getContext().getString(this.theme.getStringUn()));
                }

                // In this branch the secondary button becomes the problem button, which opens the
                // theme link, and the primary button becomes try-again.
                TextView problemLabel = (TextView)view.findViewById(ViewIdRes.secondaryButton);
                problemLabel.setText(view.getContext().getString(this.theme.getStringProblem()));
                TextView reportLabel = (TextView)view.findViewById(ViewIdRes.reportButton);
                reportLabel.setText(view.getContext().getString(this.theme.getStringReport()));
                TextView problemButton = (TextView)view.findViewById(ViewIdRes.secondaryButton);
                problemButton.setOnClickListener((it) -> openThemeLink(this, problemButton, it));
                View reportDialogAnchor = view.findViewById(ViewIdRes.reportAnchor);
                TextView reportButton = (TextView)view.findViewById(ViewIdRes.reportButton);
                reportButton.setText(reportButton.getContext().getString(this.theme.getStringReport()));
                reportButton.setOnClickListener((it) -> showReportDialog(this, reportDialogAnchor, it));
                TextView tryAgainButton = (TextView)view.findViewById(ViewIdRes.primaryButton);
                // Fail gets the tryAgainFake text; any other non-success result gets
                // tryAgainUnknown.
                if (verifyResult == VerifyResult.Fail) {
                    tryAgainButton.setText(tryAgainButton.getContext().getString(StringRes.tryAgainFake));
                } else {
                    tryAgainButton.setText(tryAgainButton.getContext().getString(StringRes.tryAgainUnknown));
                }

                // Only visibility changes here; the dismiss listener below is still attached.
                if (!this.theme.getShowTryAgain()) {
                    tryAgainButton.setVisibility(View.GONE);
                }

                // Try-again pops the back stack through dismiss, the same action as the close
                // button on success.
                tryAgainButton.setOnClickListener((it) -> onDismissClicked(this, it));
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view binds an opener of its own.
        this.presenter.unbind();
    }

    public final CustomTabsOpener getPresenter() {
        return presenter;
    }

    public final FullResult getResult() {
        return result;
    }

    public final CustomResultTheme getTheme() {
        return theme;
    }

}

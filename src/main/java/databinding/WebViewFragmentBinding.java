/*
 * Gives typed access to the web view fragment layout: the root RelativeLayout, the image
 * ViewFlipper, the progress bar and the WebView. inflate builds the view tree and hands it to
 * bind. bind looks up the three children by id and stores them with the root. A private
 * constructor makes inflate and bind the only way to get a binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import org.zenleza.realbarcode.R;

/**
 * View binding of layout web_view_fragment, as the build's view binding writes it.
 */
public final class WebViewFragmentBinding {
    private final RelativeLayout rootView;
    public final ViewFlipper imagesView;
    public final ProgressBar progressView;
    public final WebView webView;

    private WebViewFragmentBinding(RelativeLayout rootView, ViewFlipper imagesView, ProgressBar progressView,
                                   WebView webView) {
        this.rootView = rootView;
        this.imagesView = imagesView;
        this.progressView = progressView;
        this.webView = webView;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static WebViewFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view inflates unattached so parent still supplies layout params, and it is added
        // afterwards only when attachToParent asks for it.
        View root = inflater.inflate(R.layout.web_view_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebViewFragmentBinding bind(View rootView) {
        // The cast requires the layout's root to be a RelativeLayout; an id missing from the tree
        // leaves its field null.
        return new WebViewFragmentBinding((RelativeLayout) rootView, rootView.findViewById(R.id.images_view),
                rootView.findViewById(R.id.progress_view), rootView.findViewById(R.id.web_view));
    }
}

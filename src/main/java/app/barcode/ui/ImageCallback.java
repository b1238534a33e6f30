/*
 * Picasso callback that hides the progress bar once a load ends either way. On error it also puts
 * the placeholder drawable into the image view when one is present.
 */
package app.barcode.ui;

import com.squareup.picasso.Callback;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.zenleza.realbarcode.DrawableRes;

public final class ImageCallback implements Callback {
    final ProgressBar progressBar;
    final ImageView imageView;

    ImageCallback(ProgressBar progressBar, ImageView imageView) {
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    /**
     * The image view is null-checked here, but the progress bar is used directly and must exist.
     */
    @Override
    public void onError(Exception e) {
        ImageView view = imageView;
        if (view != null) {
            view.setImageResource(DrawableRes.imagePlaceholder);
        }

        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        this.progressBar.setVisibility(View.GONE);
    }
}

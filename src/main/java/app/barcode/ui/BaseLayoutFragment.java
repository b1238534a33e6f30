/*
 * Base for dialog fragments that inflates the layout a subclass names, through a theme that
 * LocaleText.localeResourceId picks from the resources. It also wires a back button that pops the
 * back stack.
 */
package app.barcode.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;

import org.zenleza.realbarcode.ViewIdRes;

public abstract class BaseLayoutFragment extends DialogFragment {
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        Resources resources = this.getResources();
        int themeId = LocaleText.localeResourceId(resources);
        LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(context, themeId));
        View view = themedInflater.inflate(this.getLayoutId(), container, false);
        // A clickable, focusable root takes touches itself, so they do not reach views behind this
        // fragment.
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        // Every subclass layout must contain ViewIdRes.backButton, because the listener is set
        // without a null check.
        View backButton = view.findViewById(ViewIdRes.backButton);
        backButton.setOnClickListener((it) -> onBackClicked(this, it));
        return view;
    }

    private static final void onBackClicked(BaseLayoutFragment fragment, View it) {
        FragmentManager manager = fragment.getFragmentManager();
        // When the fragment is detached and has no manager, a click does nothing.
        if (manager != null) manager.popBackStack();
    }
}

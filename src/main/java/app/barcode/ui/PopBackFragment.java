package app.barcode.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.zenleza.realbarcode.LayoutRes;
import org.zenleza.realbarcode.ViewIdRes;

/**
 * Layout fragment whose done button leaves two levels at once. The layout is always popBackLayout,
 * fixed at construction.
 */
public final class PopBackFragment extends BaseLayoutFragment {
    private final int layoutId;
    private View contentView;

    public PopBackFragment() {
        this.layoutId = LayoutRes.popBackLayout;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    public final void setContentView(View view) {
        this.contentView = view;
    }

    // Pops this fragment's back stack and then the activity's back stack
    private static final void popBackTwice(PopBackFragment fragment, View it) {
        FragmentManager manager;
        manager = fragment.getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }
        // The activity's support manager is fetched separately. When this fragment sits directly
        // in the activity it is the same manager as above, so popBackStack is called on it twice.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && (manager = activity.getSupportFragmentManager()) != null) {
            manager.popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // popBackLayout must contain doneButton, or findViewById returns null and this line
            // throws.
            view.findViewById(ViewIdRes.doneButton).setOnClickListener((view1) -> popBackTwice(this, view1));
        }

        return view;
    }
}

/*
 * Shows a dialog whose content is inflated from a layout resource and whose child views, found by
 * id, run callbacks when tapped. BUILDER.build stores the layout id, a post-inflation callback and
 * the actions on a new fragment. onCreateView then inflates that layout, attaches a click listener
 * for each action whose id is found in it, and passes the view and fragment to the post action. A
 * click dismisses the dialog before running the action, and an optional dismiss listener is
 * forwarded from onDismiss.
 */
package app.niska.layout;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import res.Styles;

public final class ActionDialogFragment extends androidx.fragment.app.DialogFragment {
    public static final class Builder {
        /**
         * Calls the setters on a new fragment; the values live only in plain fields, not in the
         * fragment's arguments, so an instance the system rebuilds through the no-argument
         * constructor starts with the defaults set there.
         */
        public final ActionDialogFragment build(int layoutId,
                                                Function2 _postAction,
                                                Action... _actions) {
            ActionDialogFragment fragment = new ActionDialogFragment();
            fragment.setActions(_actions);
            fragment.setLayoutId(layoutId);
            fragment.setPostAction(_postAction);
            return fragment;
        }
        private Builder() {
        }

    }
    /**
     * The shared builder; Builder's constructor is private, so this instance is the only one.
     */
    public static final ActionDialogFragment.Builder BUILDER = new ActionDialogFragment.Builder();
    private int layoutId;
    private DialogInterface.OnDismissListener dismissListener;
    private Action[] actions;
    private Function2 postAction;

    /**
     * Dismisses first, then calls the action's callback with the dialog's root view (not the
     * clicked child) and the action's id.
     */
    private static final void handleActionClick(ActionDialogFragment fragment, Action action, View view, View clicked) {
        fragment.dismiss();
        action.getAction().invoke(view, action.getId());
    }

    /**
     * Body of the default post action; it does nothing.
     */
    private static final Unit ignore(View view, ActionDialogFragment it) {
        return Unit.INSTANCE;
    }

    public final void setActions(Action[] actions) {
        this.actions = actions;
    }
    public final void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public final void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public final void setPostAction(Function2 postAction) {
        this.postAction = postAction;
    }


    public ActionDialogFragment() {
        super();
        // Defaults are no actions, so onCreateView attaches no listeners, and a post action that
        // does nothing.
        this.actions = new Action[0];
        this.postAction = (view, fragment) -> {
            ignore((View) view, (ActionDialogFragment) fragment);
            return Unit.INSTANCE;
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to take effect before the dialog is created, which is why it runs in
        // onCreate.
        this.setStyle(STYLE_NO_TITLE, Styles.DialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The dialog already exists when onCreateView runs, so its window can be styled here.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Clears the window background so only the inflated layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        // layoutId must have been set before the view is created; it is 0 until setLayoutId runs.
        View view = inflater.inflate(this.layoutId, container, false);
        if (view != null) {
            Action[] actionList = this.actions;
            int length = actionList.length;

            for(int i = 0; i < length; ++i) {
                Action action = actionList[i];
                // Actions whose id has no matching view in the layout are skipped without error.
                View actionView = view.findViewById(action.getId());
                if (actionView != null) {
                    // The lambda captures the root view so the action receives it, not the clicked
                    // view.
                    actionView.setOnClickListener((v) -> handleActionClick(this, action, view, v));
                }
            }

            // Runs after all listeners are attached, so the caller can fill in or adjust the
            // inflated view.
            this.postAction.invoke(view, this);
            return view;
        } else {
            return null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(this.dismissListener != null) {
            // Runs after the base dismissal, both when the dialog is cancelled and when an action
            // click calls dismiss().
            this.dismissListener.onDismiss(dialog);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Window features must be requested before content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    /**
     * Pairs a view id with a callback that takes the root view and that id.
     */
    public static final class Action {
        private final int id;
        private final Function2 action;

        public final int getId() {
            return this.id;
        }
        public final Function2 getAction() {
            return this.action;
        }

        public Action(int id, Function2 action) {
            this.id = id;
            this.action = action;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Action)) {
                return false;
            } else {
                Action that = (Action) other;
                if (this.id != that.id) {
                    return false;
                } else {
                    // areEqual handles null, so two actions with the same id and null callbacks
                    // compare equal.
                    return Intrinsics.areEqual(this.action, that.action);
                }
            }
        }

        @Override
        public int hashCode() {
            // E.g. id 5 with a callback whose hash is 7 gives 5 * 31 + 7 = 162.
            return this.id * 31 + this.action.hashCode();
        }

        @Override
        public String toString() {
            return "Action(id=" + this.id + ", action=" + this.action + ")";
        }
    }
}

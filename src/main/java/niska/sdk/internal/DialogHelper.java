/*
 * Shows modal dialogs that report the user's choice through Kotlin callbacks, and reads the app's
 * label. showConfirmDialog opens a text-input dialog whose button handler passes either the typed
 * text or null to one callback. showConfirmThenResume chains two confirmations: the confirm
 * callback runs only when the positive button is pressed in both dialogs, and the resume callback
 * runs on any other answer. getAppLabel reads the label resource under a temporarily swapped
 * locale, restores the saved one afterwards and falls back step by step.
 */
package niska.sdk.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.fragment.app.FragmentManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

import kotlin.text.StringsKt;

public abstract class DialogHelper {
    public static final void showConfirmDialog(FragmentManager fragment, final Function1 confirmCommand) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(confirmCommand, "confirmCommand");
        final TransparentCalibrationDialog textInputDialog = new TransparentCalibrationDialog();
        // Called before show on this dialog.
        textInputDialog.setCancelable(false);
        // The lambda captures the dialog itself so the handler can read its text field at the
        // moment a button is pressed.
        textInputDialog.setButtonClickListener((dialog, button) ->
                handleTextInputClick(textInputDialog, confirmCommand, dialog, button));
        textInputDialog.show(fragment, "");
    }

    private static final void handleTextInputClick(TransparentCalibrationDialog textInputDialog, Function1 confirmCommand, DialogInterface dialog, int button) {
        String text = String.valueOf(textInputDialog.getBinding().textInput.getText());
        // DialogInterface.BUTTON_POSITIVE is -1, so any other button yields null, as does text for
        // which StringsKt.isBlank returns true.
        if (button != -1 || StringsKt.isBlank(text)) {
            confirmCommand.invoke(null);
        } else {
            // Only here does the text reach the callback, and it is passed untrimmed, so " abc "
            // stays " abc ".
            confirmCommand.invoke(text);
        }
    }

    /**
     * Tries three sources in turn: the labelRes string read under the locale built from "us", then
     * the non-localized label, then a fixed literal.
     */
    public static final String getAppLabel(Context context) {
        // The outer try catches any Throwable, including the checked exception
        // getResourcesForApplication can raise, and rethrows it unchanged through sneakyThrow.
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            String name = null;
            Resources res = context.getPackageManager().getResourcesForApplication(context.getApplicationInfo());
            Intrinsics.checkNotNullExpressionValue(res, "getResourcesForApplication(...)");
            CharSequence cls = context.getApplicationInfo().nonLocalizedLabel;
            // Sets name before the resource lookup so that this value survives if the lookup below
            // throws.
            if (cls != null) {
                name = cls.toString();
            }
            try {
                // LocaleList exists from API 24; older versions swap the single locale field of
                // Configuration instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    LocaleList backup = res.getConfiguration().getLocales();
                    Intrinsics.checkNotNullExpressionValue(backup, "getLocales(...)");
                    LocaleList us = new LocaleList(new Locale[]{new Locale("us")});
                    res.getConfiguration().setLocales(us);
                    // updateConfiguration applies the changed configuration to these Resources, so
                    // getString resolves against the new locale.
                    res.updateConfiguration(res.getConfiguration(), null);
                    // This read must sit between the two updateConfiguration calls so it sees the
                    // swapped locale and not the saved one. The saved locales come back even when
                    // the read throws.
                    try {
                        name = res.getString(context.getApplicationInfo().labelRes);
                    } finally {
                        res.getConfiguration().setLocales(backup);
                        res.updateConfiguration(res.getConfiguration(), null);
                    }
                } else {
                    Locale backup = res.getConfiguration().locale;
                    Locale us = new Locale("us");
                    res.getConfiguration().locale = us;
                    res.updateConfiguration(res.getConfiguration(), null);
                    try {
                        name = res.getString(context.getApplicationInfo().labelRes);
                    } finally {
                        res.getConfiguration().locale = backup;
                        res.updateConfiguration(res.getConfiguration(), null);
                    }
                }
            } catch (Exception e) {
            }
            // name is still null only when there is no non-localized label and the resource lookup
            // failed, for example when labelRes is 0.
            if (name == null) {
                return "SyteTix";
            }
            return name;
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so this throw never runs; it tells the compiler the
            // method ends here.
            throw sneakyThrow(throwable);
        }
    }

    public static final void showConfirmThenResume(FragmentManager fragment, final Function0 confirmCommand, final Function0 resumeCommand) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(confirmCommand, "confirmCommand");
        Intrinsics.checkNotNullParameter(resumeCommand, "resumeCommand");
        final CalibrationDialogFactory confirm = new CalibrationDialogFactory();
        // A non-cancelable DialogFragment is not dismissed by the back key or by a tap outside it.
        confirm.setCancelable(false);
        confirm.setButtonClickListener((dialog, button) ->
                handleFirstConfirmClick(fragment, resumeCommand, confirmCommand, dialog, button));
        confirm.show(fragment, "");
    }

    /**
     * The positive button (-1) on the first dialog opens a second, non-cancelable confirmation.
     * Any other button calls resume at once, and no second dialog appears.
     */
    private static final void handleFirstConfirmClick(FragmentManager fragment, final Function0 resumeCommand, final Function0 confirmCommand, DialogInterface dialog, int button) {
        if (button == -1) {
            final DefaultCalibrationDialog confirm2 = new DefaultCalibrationDialog();
            confirm2.setCancelable(false);
            confirm2.setButtonClickListener((dialog2, button2) ->
                    handleSecondConfirmClick(resumeCommand, confirmCommand, dialog2, button2));
            confirm2.show(fragment, "");
            // Returns early so resume is not also called while the second dialog waits for an
            // answer.
            return;
        }
        resumeCommand.invoke();
    }

    /**
     * Each click on the second dialog runs exactly one of the two callbacks.
     */
    private static final void handleSecondConfirmClick(Function0 resumeCommand, Function0 confirmCommand, DialogInterface dialog2, int button2) {
        if (button2 == -1) {
            confirmCommand.invoke();
        } else {
            resumeCommand.invoke();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable is rethrown as it is with no
        // ClassCastException; at the call site T is inferred as RuntimeException.
        throw (T) thrown;
    }
}

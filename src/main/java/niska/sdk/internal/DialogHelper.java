package niska.sdk.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.fragment.app.w_2;

import e4.a_2;
import e4.l_2;

import f4.Intrinsics;

import java.util.Locale;

import n4.StringsKt;

public abstract class DialogHelper {
    /**
     * Shows a text-input dialog; confirmCommand receives the entered text on the positive button,
     * otherwise null.
     */
    public static final void showConfirmDialog(w_2 fragment, final l_2 confirmCommand) {
        Intrinsics.g(fragment, "fragment");
        Intrinsics.g(confirmCommand, "confirmCommand");
        final TransparentCalibrationDialog textInputDialog = new TransparentCalibrationDialog();
        // Called before E on this dialog.
        textInputDialog.A(false);
        textInputDialog.setButtonClickListener((dialog, button) ->
                handleTextInputClick(textInputDialog, confirmCommand, dialog, button));
        textInputDialog.E(fragment, "");
    }

    private static final void handleTextInputClick(TransparentCalibrationDialog textInputDialog, l_2 confirmCommand, DialogInterface dialog, int button) {
        String text = String.valueOf(textInputDialog.getBinding().textInput.getText());
        // DialogInterface.BUTTON_POSITIVE is -1, so any other button yields null, as does text for
        // which StringsKt.Z returns true.
        if (button != -1 || StringsKt.Z(text)) {
            confirmCommand.l(null);
        } else {
            confirmCommand.l(text);
        }
    }

    /**
     * Resolves the application label: nonLocalizedLabel first, then labelRes read with the
     * configuration locale swapped to "us", then a fixed fallback string.
     */
    public static final String getAppLabel(Context context) {
        try {
            Intrinsics.g(context, "context");
            String name = null;
            Resources res = context.getPackageManager().getResourcesForApplication(context.getApplicationInfo());
            Intrinsics.f(res, "getResourcesForApplication(...)");
            // nonLocalizedLabel is kept only when the labelRes lookup below throws.
            CharSequence cls = context.getApplicationInfo().nonLocalizedLabel;
            if (cls != null) {
                name = cls.toString();
            }
            // Any exception from the locale swap or the resource lookup is swallowed, and name
            // keeps the nonLocalizedLabel value, possibly null.
            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    // The current locales are saved before the swap so the same Resources can be
                    // restored after the read.
                    LocaleList backup = res.getConfiguration().getLocales();
                    Intrinsics.f(backup, "getLocales(...)");
                    LocaleList us = new LocaleList(new Locale[]{new Locale("us")});
                    res.getConfiguration().setLocales(us);
                    res.updateConfiguration(res.getConfiguration(), null);
                    // This read must sit between the two updateConfiguration calls so it sees the
                    // swapped locale and not the saved one.
                    name = res.getString(context.getApplicationInfo().labelRes);
                    res.getConfiguration().setLocales(backup);
                    res.updateConfiguration(res.getConfiguration(), null);
                } else {
                    // Before API 24 the locale is held in the single Configuration.locale field
                    // rather than a LocaleList.
                    Locale backup2 = res.getConfiguration().locale;
                    Locale us2 = new Locale("us");
                    res.getConfiguration().locale = us2;
                    res.updateConfiguration(res.getConfiguration(), null);
                    name = res.getString(context.getApplicationInfo().labelRes);
                    res.getConfiguration().locale = backup2;
                    res.updateConfiguration(res.getConfiguration(), null);
                }
            } catch (Exception e) {
            }
            // Reached only when neither source produced a label.
            if (name == null) {
                return "SyteTix";
            }
            return name;
        } catch (Throwable throwable) {
            // Rethrows whatever escaped unchanged, checked exceptions included, without declaring
            // them.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Two-step confirmation: confirmCommand runs only after the positive button in both dialogs;
     * any other button in either dialog runs resumeCommand once.
     */
    public static final void showConfirmThenResume(w_2 fragment, final a_2 confirmCommand, final a_2 resumeCommand) {
        Intrinsics.g(fragment, "fragment");
        Intrinsics.g(confirmCommand, "confirmCommand");
        Intrinsics.g(resumeCommand, "resumeCommand");
        final CalibrationDialogFactory confirm = new CalibrationDialogFactory();
        confirm.A(false);
        confirm.setButtonClickListener((dialog, button) ->
                handleFirstConfirmClick(fragment, resumeCommand, confirmCommand, dialog, button));
        confirm.E(fragment, "");
    }

    private static final void handleFirstConfirmClick(w_2 fragment, final a_2 resumeCommand, final a_2 confirmCommand, DialogInterface dialog, int button) {
        // The second dialog is shown only on the positive button of the first.
        if (button == -1) {
            final DefaultCalibrationDialog confirm2 = new DefaultCalibrationDialog();
            confirm2.A(false);
            confirm2.setButtonClickListener((dialog2, button2) ->
                    handleSecondConfirmClick(resumeCommand, confirmCommand, dialog2, button2));
            confirm2.E(fragment, "");
            return;
        }
        // Declining at the first step skips the second dialog entirely.
        resumeCommand.e();
    }

    private static final void handleSecondConfirmClick(a_2 resumeCommand, a_2 confirmCommand, DialogInterface dialog2, int button2) {
        if (button2 == -1) {
            confirmCommand.e();
        } else {
            resumeCommand.e();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

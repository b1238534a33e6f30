/*
 * Drives DialogHelper's dialogs inside MainActivity's fragment manager and records which callback
 * runs with what. The text dialog hands over the entered text, or null. The two-step confirm flow
 * calls confirm only when both steps agree, calls resume on a decline at either step, and calls
 * neither on close. getAppLabel must leave the locale configuration unchanged. The helpers idle
 * the main looper so show and dismiss transactions are committed before each check.
 */
package niska.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.LocaleList;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.zenleza.realbarcode.MainActivity;

/** DialogHelper's dialogs: their texts, and what each button leads to. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationDialogsTest {
    private MainActivity activity;
    private FragmentManager fm;
    /**
     * Filled in call order by the callbacks, so one assertion checks both which callbacks ran and
     * in what sequence.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    /**
     * Runs pending fragment transactions, then returns the last CalibrationDialogFragment in the
     * manager, or null once none is left; null is how a test asserts that the dialog has closed.
     */
    private CalibrationDialogFragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        CalibrationDialogFragment dialog = null;
        for (Fragment f : fm.getFragments()) {
            if (f instanceof CalibrationDialogFragment) dialog = (CalibrationDialogFragment) f;
        }
        return dialog;
    }

    /**
     * Idling after the click lets the dismissal, and any dialog that follows, commit before the
     * next look-up.
     */
    private void click(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The Kotlin function parameters are met from Java with lambdas that return Unit.INSTANCE; the
     * two callbacks record "confirm" and "resume".
     */
    private void confirmThenResume() {
        DialogHelper.showConfirmThenResume(fm, () -> { calls.add("confirm"); return Unit.INSTANCE; },
                () -> { calls.add("resume"); return Unit.INSTANCE; });
    }

    @Test
    public void textInputDialogHandsOverTheEnteredText() {
        DialogHelper.showConfirmDialog(fm, text -> { calls.add(String.valueOf(text)); return Unit.INSTANCE; });
        CalibrationDialogFragment dialog = shown();
        assertTrue(dialog instanceof TransparentCalibrationDialog);
        assertEquals("Calibration code", dialog.getBinding().title.getText().toString());
        assertEquals("Submit", dialog.getBinding().positiveButton.getText().toString());
        assertEquals(View.VISIBLE, dialog.getBinding().textInput.getVisibility());
        dialog.getBinding().textInput.setText("K-1234");
        click(dialog.getBinding().positiveButton);
        // Submitting closes the dialog, so no CalibrationDialogFragment is left.
        assertNull(shown());

        // Blank text, or the other button, hands over null.
        DialogHelper.showConfirmDialog(fm, text -> { calls.add(String.valueOf(text)); return Unit.INSTANCE; });
        shown().getBinding().textInput.setText("  ");
        click(shown().getBinding().positiveButton);
        DialogHelper.showConfirmDialog(fm, text -> { calls.add(String.valueOf(text)); return Unit.INSTANCE; });
        shown().getBinding().textInput.setText("K-1234");
        click(shown().getBinding().negativeButton);
        // String.valueOf turns a null handover into the text "null". The list therefore shows one
        // entered text and the two null results, from whitespace-only input and from the negative
        // button.
        assertEquals(List.of("K-1234", "null", "null"), calls);
    }

    @Test
    public void confirmRunsAfterBothDialogsAgree() {
        confirmThenResume();
        CalibrationDialogFragment first = shown();
        assertTrue(first instanceof CalibrationDialogFactory);
        assertEquals("Calibrate this camera?", first.getBinding().title.getText().toString());
        assertEquals(View.GONE, first.getBinding().textInput.getVisibility());
        click(first.getBinding().positiveButton);
        CalibrationDialogFragment second = shown();
        assertTrue(second instanceof DefaultCalibrationDialog);
        assertEquals("Get ready to calibrate", second.getBinding().title.getText().toString());
        assertEquals("Later", second.getBinding().negativeButton.getText().toString());
        // The first dialog's positive button only leads to the second dialog; neither callback has
        // run yet.
        assertTrue(calls.isEmpty());
        click(second.getBinding().positiveButton);
        assertNull(shown());
        assertEquals(List.of("confirm"), calls);
    }

    @Test
    public void declineAtEitherStepResumesAndCloseDoesNeither() {
        confirmThenResume();
        click(shown().getBinding().negativeButton);
        assertNull(shown());
        confirmThenResume();
        click(shown().getBinding().positiveButton);
        click(shown().getBinding().negativeButton);
        assertEquals(List.of("resume", "resume"), calls);

        confirmThenResume();
        click(shown().getBinding().closeButton);
        assertNull(shown());
        // The close button dismisses the dialog without calling either callback, so the list still
        // holds only the two "resume" entries.
        assertEquals(2, calls.size());
    }

    @Test
    public void readingTheAppLabelLeavesTheLocalesAsTheyWere() throws Exception {
        // an app with only a non-localized label: the localized read throws
        ApplicationInfo info = activity.getApplicationInfo();
        info.labelRes = 0;
        info.nonLocalizedLabel = "Real Barcode";
        Resources resources = activity.getPackageManager().getResourcesForApplication(info);
        // The locales are taken before the call so the check can show that getAppLabel restored
        // whatever it changed while reading the label.
        LocaleList before = resources.getConfiguration().getLocales();

        assertEquals("Real Barcode", DialogHelper.getAppLabel(activity));
        assertEquals(before, resources.getConfiguration().getLocales());
    }
}

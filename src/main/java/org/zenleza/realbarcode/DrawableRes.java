/*
 * Drawable ids held in public static, non-final ints. The lettered fields are literals written
 * here; the named fields after them are read from R.drawable when the class initializes.
 */
package org.zenleza.realbarcode;

/**
 * Drawable resource ids.
 */
public abstract class DrawableRes {
    
    /**
     * These fields are not final, so callers read them at run time instead of compiling in a copy,
     * and assigning a new value changes what later reads return.
     */
    public static int drawableA = 2131230840;

    public static int drawableB = 2131230843;

    public static int drawableC = 2131230844;

    public static int drawableD = 2131230859;

    public static int drawableE = 2131230860;

    public static int drawableF = 2131230861;

    public static int drawableG = 2131230886;

    public static int drawableH = 2131230887;

    public static int drawableI = 2131230916;

    public static int drawableJ = 2131230923;

    public static int drawableK = 2131231095;

    public static int drawableL = 2131231097;

    public static int drawableM = 2131231098;

    public static int drawableN = 2131231099;

    public static int drawableO = 2131231116;

    public static int drawableP = 2131231125;

    public static int drawableQ = 2131231132;

    public static int drawableR = 2131231135;

    public static int drawableS = 2131231136;

    public static int drawableT = 2131231137;

    public static int drawableU = 2131231138;

    public static int drawableV = 2131231144;

    public static int drawableW = 2131231145;

    /**
     * The named ids follow result outcomes such as success, fail, inactive, not owned, report
     * prompt and device not supported, plus email validity and photo states. Each is assigned
     * once, and nothing in this class reassigns it.
     */
    public static int buttonDefault = R.drawable.button_default;

    public static int buttonDevice = R.drawable.button_device;

    public static int buttonFail = R.drawable.button_fail;

    public static int buttonReportPrompt = R.drawable.button_report_prompt;

    public static int buttonSuccess = R.drawable.button_success;

    public static int emailInvalid = R.drawable.email_invalid;

    public static int emailValid = R.drawable.email_valid;

    public static int fakeResult = R.drawable.fake_result;

    public static int imagePlaceholder = R.drawable.image_placeholder;

    public static int logoDeviceNotSupported = R.drawable.logo_device_not_supported;

    public static int logoFail = R.drawable.logo_fail;

    public static int logoInactive = R.drawable.logo_inactive;

    public static int logoNotOwned = R.drawable.logo_not_owned;

    public static int logoReportPrompt = R.drawable.logo_report_prompt;

    public static int logoSuccess = R.drawable.logo_success;

    public static int photoDone = R.drawable.photo_done;

    public static int photoFailed = R.drawable.photo_failed;
}

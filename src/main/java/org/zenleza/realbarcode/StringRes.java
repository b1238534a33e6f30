/*
 * String ids in public static, non-final ints. The lettered fields hold literals written in this
 * source. labelCancel and every field after it copy an R.string constant once, when the class
 * first initializes.
 */
package org.zenleza.realbarcode;

/**
 * String resource ids.
 */
public abstract class StringRes {
    
    /**
     * Not being final, none of these is a compile-time constant, so callers load the current value
     * on each access, and any assignment is what later reads return.
     */
    public static int stringA = 2131951644;

    public static int stringB = 2131951648;

    public static int stringC = 2131951667;

    public static int stringD = 2131951687;

    public static int stringE = 2131951695;

    public static int stringF = 2131951699;

    public static int stringG = 2131951717;

    public static int stringH = 2131951718;

    public static int stringI = 2131951719;

    public static int stringJ = 2131951720;

    public static int stringK = 2131951721;

    public static int stringL = 2131951722;

    public static int stringM = 2131951723;

    public static int stringN = 2131951760;

    public static int stringO = 2131951851;

    public static int stringP = 2131952018;

    public static int stringQ = 2131952127;

    public static int stringR = 2131952128;

    public static int stringS = 2131952129;

    public static int stringT = 2131952131;

    public static int stringU = 2131952139;

    public static int stringV = 2131952141;

    public static int stringW = 2131952143;

    public static int stringX = 2131952145;

    public static int stringY = 2131952146;

    public static int stringZ = 2131952147;

    public static int stringUpperA = 2131952149;

    public static int stringUpperB = 2131952150;

    public static int stringUpperC = 2131952151;

    public static int stringUpperD = 2131952152;

    public static int stringUpperE = 2131952154;

    public static int stringUpperF = 2131952156;

    public static int stringUpperG = 2131952160;

    public static int stringUpperH = 2131952161;

    public static int stringUpperI = 2131952162;

    public static int stringUpperJ = 2131952163;

    public static int stringUpperK = 2131952164;

    public static int stringUpperL = 2131952165;

    public static int stringUpperM = 2131952166;

    public static int stringUpperN = 2131952176;

    public static int stringUpperO = 2131952178;

    public static int stringUpperP = 2131952183;

    public static int stringUpperQ = 2131952184;

    /**
     * Action labels; labelProduct and labelProductForBrand are distinct ids, each resolving to its
     * own string.
     */
    public static int labelCancel = R.string.label_cancel;

    public static int labelProduct = R.string.label_product;

    public static int labelProductForBrand = R.string.label_product_for_brand;

    public static int labelReport = R.string.label_report;

    public static int labelReportPrompt = R.string.label_report_prompt;

    public static int labelShowDevice = R.string.label_show_device;

    /**
     * Subtitle ids cover success, fail, inactive, not owned, report prompt and device not
     * supported, plus one special-brand variant.
     */
    public static int subtitleDeviceNotSupported = R.string.subtitle_device_not_supported;

    public static int subtitleFail = R.string.subtitle_fail;

    public static int subtitleInactive = R.string.subtitle_inactive;

    public static int subtitleNotOwned = R.string.subtitle_not_owned;

    public static int subtitleReportPrompt = R.string.subtitle_report_prompt;

    public static int subtitleSpecialBrand = R.string.subtitle_special_brand;

    public static int subtitleSuccess = R.string.subtitle_success;

    /**
     * Title ids cover the same outcomes but name some differently (titleNotActivated beside
     * subtitleInactive). They add titleExpired and split the special brand into success and fail
     * variants. Matching a title to a subtitle therefore has to go by outcome, not by an identical
     * field suffix.
     */
    public static int titleDeviceNotSupported = R.string.title_device_not_supported;

    public static int titleExpired = R.string.title_expired;

    public static int titleFail = R.string.title_fail;

    public static int titleFailSpecialBrand = R.string.title_fail_special_brand;

    public static int titleNotActivated = R.string.title_not_activated;

    public static int titleNotOwned = R.string.title_not_owned;

    public static int titleReportPrompt = R.string.title_report_prompt;

    public static int titleSuccess = R.string.title_success;

    public static int titleSuccessSpecialBrand = R.string.title_success_special_brand;

    /**
     * Two retry prompts: one for the fake case and one for the unknown case.
     */
    public static int tryAgainFake = R.string.try_again_fake;

    public static int tryAgainUnknown = R.string.try_again_unknown;

    /**
     * FAQ ids: three status texts, for genuine, counterfeit and unknown, then four button labels,
     * for product, scan, help and report.
     */
    public static int faqStatusGenuine = R.string.faq_status_genuine;

    public static int faqStatusCounterfeit = R.string.faq_status_counterfeit;

    public static int faqStatusUnknown = R.string.faq_status_unknown;

    public static int faqButtonProduct = R.string.faq_button_product;

    public static int faqButtonScan = R.string.faq_button_scan;

    public static int faqButtonHelp = R.string.faq_button_help;

    public static int faqButtonReport = R.string.faq_button_report;
}

/*
 * Layout ids in public static, non-final ints: lettered literals first, then fields read from
 * R.layout at class initialization.
 */
package org.zenleza.realbarcode;

/**
 * Layout resource ids.
 */
public abstract class LayoutRes {
    
    public static int layoutA = 2131558428;

    public static int layoutB = 2131558429;

    public static int layoutC = 2131558430;

    public static int layoutD = 2131558542;

    public static int layoutE = 2131558545;

    public static int layoutF = 2131558546;

    public static int layoutG = 2131558563;

    public static int layoutH = 2131558564;

    public static int layoutI = 2131558565;

    public static int layoutJ = 2131558566;

    public static int layoutK = 2131558567;

    public static int layoutL = 2131558574;

    public static int layoutM = 2131558575;

    public static int faqPage = R.layout.faq_page;

    /**
     * Holds R.layout.result_layout and is the key DataBinderMapperImpl registers for
     * ResultLayoutBinding. That mapper copies it in a static block, so assignments made after the
     * mapper loads do not reach its map.
     */
    public static int fragment_result = R.layout.result_layout;

    public static int popBackLayout = R.layout.pop_back_layout;

    public static int receiptDialog = R.layout.receipt_dialog;

    public static int receiptEmail = R.layout.receipt_email;

    public static int reportPromptButtons = R.layout.report_prompt_buttons;

    public static int resultButton = R.layout.result_button;
}

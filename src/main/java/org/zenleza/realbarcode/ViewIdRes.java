/*
 * View ids in public static, non-final ints. The lettered fields hold literals written in this
 * source. The named fields after them are read from R.id at class initialization and cover
 * buttons, containers, text views, inputs and a progress view.
 */
package org.zenleza.realbarcode;

/**
 * View id resource ids.
 */
public abstract class ViewIdRes {
    
    /**
     * Nothing in this class relates a lettered field to a named one, and these literals stay as
     * written whatever R.id holds.
     */
    public static int viewIdA = 2131361806;

    public static int viewIdB = 2131361862;

    public static int viewIdC = 2131361882;

    public static int viewIdD = 2131361883;

    public static int viewIdE = 2131361884;

    public static int viewIdF = 2131361885;

    public static int viewIdG = 2131361914;

    public static int viewIdH = 2131361917;

    public static int viewIdI = 2131361918;

    public static int viewIdJ = 2131361919;

    public static int viewIdK = 2131361934;

    public static int viewIdL = 2131361948;

    public static int viewIdM = 2131361953;

    public static int viewIdN = 2131361977;

    public static int viewIdO = 2131361985;

    public static int viewIdP = 2131361993;

    public static int viewIdQ = 2131362017;

    public static int viewIdR = 2131362027;

    public static int viewIdS = 2131362028;

    public static int viewIdT = 2131362082;

    public static int viewIdU = 2131362100;

    public static int viewIdV = 2131362116;

    public static int viewIdW = 2131362126;

    public static int viewIdX = 2131362128;

    public static int viewIdY = 2131362132;

    public static int viewIdZ = 2131362136;

    public static int viewIdUpperA = 2131362137;

    public static int viewIdUpperB = 2131362232;

    public static int viewIdUpperC = 2131362239;

    public static int viewIdUpperD = 2131362252;

    public static int viewIdUpperE = 2131362254;

    public static int viewIdUpperF = 2131362267;

    public static int viewIdUpperG = 2131362269;

    public static int viewIdUpperH = 2131362270;

    public static int viewIdUpperI = 2131362280;

    public static int viewIdUpperJ = 2131362300;

    public static int viewIdUpperK = 2131362398;

    public static int viewIdUpperL = 2131362409;

    public static int viewIdUpperM = 2131362421;

    public static int viewIdUpperN = 2131362426;

    public static int viewIdUpperO = 2131362430;

    public static int viewIdUpperP = 2131362431;

    public static int viewIdUpperQ = 2131362448;

    public static int viewIdUpperR = 2131362451;

    public static int viewIdUpperS = 2131362461;

    /**
     * Each field from here on copies the R.id constant of the same name. Renaming an id in a
     * layout breaks compilation here until this reference is renamed too.
     */
    public static int backButton = R.id.backButton;

    public static int cancelButton = R.id.cancelButton;

    public static int contentContainer = R.id.contentContainer;

    public static int doneButton = R.id.doneButton;

    public static int emailError = R.id.emailError;

    public static int emailInput = R.id.emailInput;

    /**
     * The two photo buttons, the done button and the image progress view each copy a distinct R.id
     * field, so none is an alias of another and each must be looked up on its own.
     */
    public static int firstPhotoButton = R.id.firstPhotoButton;

    public static int fragmentContainer = R.id.fragmentContainer;

    public static int imageProgress = R.id.imageProgress;

    public static int infoText = R.id.infoText;

    public static int primaryButton = R.id.primaryButton;

    public static int receiptButton = R.id.receiptButton;

    public static int receiptDialogContainer = R.id.receiptDialogContainer;

    public static int reportAnchor = R.id.reportAnchor;

    public static int reportButton = R.id.reportButton;

    public static int resultImage = R.id.resultImage;

    public static int secondPhotoButton = R.id.secondPhotoButton;

    public static int secondaryButton = R.id.secondaryButton;

    public static int statusText = R.id.statusText;

    public static int submitButton = R.id.submitButton;
}

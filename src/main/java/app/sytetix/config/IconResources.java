package app.sytetix.config;

import org.zenleza.realbarcode.R;

/**
 * Public, non-final int fields that any code can reassign. Because they are not constants, uses
 * read the current value at run time, and they can't serve as switch case labels.
 */
public abstract class IconResources {
    public static int iconLargeA = R.drawable.calib_page_current;
    public static int iconLargeB = R.drawable.calib_page_other;
    public static int iconLargeC = 2131231060;
    public static int iconLargeD = 2131231061;
    public static int iconLargeE = 2131231062;
    public static int iconLargeF = 2131231079;
    public static int iconLargeG = 2131231080;
    public static int iconLargeH = 2131231081;
    public static int iconLargeI = 2131231083;
    public static int iconLargeJ = 2131231084;
    public static int iconLargeK = 2131231085;
    public static int iconLargeL = R.drawable.calib_new_image;
    public static int iconLargeM = R.drawable.calib_new_alternate_image;
    public static int iconLargeN = 2131231091;
    public static int iconLargeO = 2131231094;
    public static int iconSmallA = 2131230846;
    public static int iconSmallB = 2131230849;
    public static int iconSmallC = 2131230850;
    public static int iconSmallD = 2131230982;
    public static int iconSmallE = 2131230988;
    public static int iconSmallF = 2131230989;
    public static int iconSmallG = 2131230990;
    public static int iconSmallH = 2131230991;
    public static int iconSmallI = 2131231006;
    public static int iconSmallJ = 2131231007;
    public static int iconSmallK = 2131231008;
    public static int iconSmallL = 2131231019;
    public static int iconSmallM = R.drawable.calib_dialog_image;
    public static int iconSmallN = 2131231027;
    public static int iconSmallO = 2131231028;
    public static int iconSmallP = 2131231029;
    public static int iconSmallQ = 2131231030;
    public static int iconSmallR = 2131231031;
    public static int iconSmallS = 2131231032;
    public static int iconSmallT = 2131231037;
    public static int iconSmallU = 2131231043;
    public static int iconSmallV = 2131231050;
    public static int iconSmallW = 2131231051;
    public static int iconSmallX = 2131231052;
    public static int iconSmallY = 2131231054;
    public static int iconSmallZ = 2131231055;
    public static int vendorLogo = R.drawable.vendor_logo;
    public static int arrowPanLeft = R.drawable.arrow_pan_left;
    public static int arrowPanRight = R.drawable.arrow_pan_right;
    public static int arrowTiltUp = R.drawable.arrow_tilt_up;
    public static int arrowTiltDown = R.drawable.arrow_tilt_down;
    public static int frameSecond = R.drawable.frame_second;
    public static int frameAlternate = R.drawable.frame_alternate;
    public static int frameLast = R.drawable.frame_last;
    public static int barcodeAnimation = R.drawable.barcode_animation;
    public static int wovenGuide = R.drawable.woven_guide;
    public static int defaultSquare = R.drawable.default_square;
    public static int markIndicator = R.drawable.mark_indicator;
    public static int brandBackground = R.drawable.brand_background;
    public static int eyeMarkFrame1 = R.drawable.eye_mark_frame_1;
    public static int eyeMarkFrame2 = R.drawable.eye_mark_frame_2;
    public static int eyeMarkFrame3 = R.drawable.eye_mark_frame_3;
    public static int qrMarkFrame1 = R.drawable.qr_mark_frame_1;
    public static int qrMarkFrame2 = R.drawable.qr_mark_frame_2;
    public static int qrMarkFrame3 = R.drawable.qr_mark_frame_3;
    public static int tinyEyeMarkFrame1 = R.drawable.tiny_eye_mark_frame_1;
    public static int tinyEyeMarkFrame2 = R.drawable.tiny_eye_mark_frame_2;
    public static int tinyEyeMarkFrame3 = R.drawable.tiny_eye_mark_frame_3;
    public static int tinyQrMarkFrame1 = R.drawable.tiny_qr_mark_frame_1;
    public static int tinyQrMarkFrame2 = R.drawable.tiny_qr_mark_frame_2;
    public static int tinyQrMarkFrame3 = R.drawable.tiny_qr_mark_frame_3;
    public static int miniEyeMarkFrame1 = R.drawable.mini_eye_mark_frame_1;
    public static int miniEyeMarkFrame2 = R.drawable.mini_eye_mark_frame_2;
    public static int miniEyeMarkFrame3 = R.drawable.mini_eye_mark_frame_3;
    public static int miniQrMarkFrame1 = R.drawable.mini_qr_mark_frame_1;
    public static int miniQrMarkFrame2 = R.drawable.mini_qr_mark_frame_2;
    public static int miniQrMarkFrame3 = R.drawable.mini_qr_mark_frame_3;
}

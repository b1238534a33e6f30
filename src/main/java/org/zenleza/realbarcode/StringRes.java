package org.zenleza.realbarcode;

/**
 * String resource ids.
 */
public abstract class StringRes {
    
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
}

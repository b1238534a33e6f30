/*
 * Holds the twenty values of a mark result in its own final fields, and the constructor also wraps
 * the same arguments in a BaseInformationResult. Getters read this class's own fields, while
 * toString returns the wrapped object's text. ProductInfo declares no equals or hashCode, so it
 * inherits Object's identity-based versions, and FullResult's comparison depends on that.
 */
package app.lordevio;

import java.util.List;

import model.CustomFields;

public class ProductInfo {

    private final MarkType type;

    /**
     * Built once in the constructor from the same arguments; only toString reads it.
     */
    private final BaseInformationResult baseInfo;

    private final String barcodeType;

    private final boolean owned;

    private final String barcodeId;

    private final String barcodeSubId;

    private final boolean deviceNotSupported;

    private final boolean deviceNotCalibrated;

    private final String markNo;

    private final Integer brandId;

    /**
     * The caller's list is kept as given and also handed to baseInfo, so both objects see any
     * later change to it.
     */
    private final List restrictedCountries;

    private final boolean ownedNonAuthenticate;

    private final String markName;

    private final String markNameZs;

    private final String markNameZt;


    private final String markImg;

    private final String markLink;

    private final String markLinkZs;

    private final String markLinkZt;

    private final String serial;

    private final CustomFields customFields;


    /**
     * Accepts any values, including nulls, without checks. Fields are assigned first, and baseInfo
     * is built last from the same arguments in the same order.
     */
    public ProductInfo(
            MarkType type,
            String barcodeType,
            boolean owned,
            String barcodeId,
            String barcodeSubId,
            boolean deviceNotSupported,
            boolean deviceNotCalibrated,
            String markNo,
            Integer brandId,
            List restrictedCountries,
            boolean ownedNonAuthenticate,
            String markName,
            String markNameZs,
            String markNameZt,
            String markImg,
            String markLink,
            String markLinkZs,
            String markLinkZt,
            String serial,
            CustomFields customFields
    ) {

        super();
        this.type = type;

        this.barcodeType = barcodeType;
        this.owned = owned;
        this.barcodeId = barcodeId;
        this.barcodeSubId = barcodeSubId;
        this.deviceNotSupported = deviceNotSupported;
        this.deviceNotCalibrated = deviceNotCalibrated;
        this.markNo = markNo;
        this.brandId = brandId;
        this.restrictedCountries = restrictedCountries;
        this.ownedNonAuthenticate = ownedNonAuthenticate;
        this.markName = markName;
        this.markNameZs = markNameZs;
        this.markNameZt = markNameZt;
        this.markImg = markImg;
        this.markLink = markLink;
        this.markLinkZs = markLinkZs;
        this.markLinkZt = markLinkZt;
        this.serial = serial;
        this.customFields = customFields;

        // A null type, barcodeType or markName here would make hashing this baseInfo throw,
        // although toString would still work.
        this.baseInfo = new BaseInformationResult(
                type,
                barcodeType,
                owned,
                barcodeId,
                barcodeSubId,
                deviceNotSupported,
                deviceNotCalibrated,
                markNo,
                brandId,
                restrictedCountries,
                ownedNonAuthenticate,
                markName,
                markNameZs,
                markNameZt,
                markImg,
                markLink,
                markLinkZs,
                markLinkZt,
                serial,
                customFields
        );
    }


    public String getBarcodeId() {
        return this.barcodeId;
    }


    /**
     * Boxed, so it is null when no brand id was given; unboxing it to int would then throw
     * NullPointerException.
     */
    public Integer getBrandId() {
        return this.brandId;
    }


    public boolean isDeviceNotCalibrated() {
        return this.deviceNotCalibrated;
    }


    public boolean isDeviceNotSupported() {
        return this.deviceNotSupported;
    }


    public String getMarkImg() {
        return this.markImg;
    }


    public String getMarkLink() {
        return this.markLink;
    }


    public String getMarkLinkZs() {
        return this.markLinkZs;
    }

    public String getMarkLinkZt() {
        return this.markLinkZt;
    }

    public String getMarkName() {
        return this.markName;
    }




    public String getMarkNameZs() {
        return this.markNameZs;
    }

    public String getMarkNameZt() {
        return this.markNameZt;
    }

    public String getMarkNo() {
        return this.markNo;
    }


    /**
     * May be null, because the constructor does not check it.
     */
    public MarkType getType() {
        return this.type;
    }

    public boolean isOwned() {
        return this.owned;
    }


    /**
     * The text starts with BaseInformationResult( and uses that class's labels, because it comes
     * from baseInfo and not from this object.
     */
    @Override
    public String toString() {
        return this.baseInfo.toString();
    }

}

/*
 * Holds the data of one mark result in twenty final fields, each set once by the constructor, and
 * behaves as a value. equals compares every field, and hashCode folds every field into a base-31
 * polynomial in constructor order, so equal instances hash alike. ProductInfo builds one from its
 * own constructor arguments and returns this class's toString as its own text. No field has a
 * getter, so the data is read only through equals, hashCode and toString.
 */
package app.lordevio;

import java.util.List;
import java.util.Objects;

import model.CustomFields;

public final class BaseInformationResult {

    private final MarkType type;

    private final String barcodeType;

    private final boolean owned;

    private final String barcodeId;

    private final String barcodeSubId;

    private final boolean deviceNotSupported;

    private final boolean deviceNotCalibrated;

    private final String markNo;

    private final Integer brandId;

    /**
     * Stored as the caller's list, not a copy, so later changes made to that list show up in
     * equals, hashCode and toString.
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
     * Stores each argument as given with no checks, and null is accepted. hashCode calls hashCode
     * directly on type, barcodeType and markName, so those three must be non-null before an
     * instance is hashed.
     */
    public BaseInformationResult(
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
    }


    /**
     * Compares fields in constructor order and returns false at the first mismatch. Enum and
     * boolean fields use !=, which is equality for an enum. The rest use Objects.equals, so two
     * nulls match and a null never matches a non-null.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BaseInformationResult)) {
            return false;
        }

        BaseInformationResult that = (BaseInformationResult)other;

        if (this.type != that.type) {
            return false;
        } else if (!Objects.equals(this.barcodeType, that.barcodeType)) {
            return false;
        } else if (this.owned != that.owned) {
            return false;
        } else if (!Objects.equals(this.barcodeId, that.barcodeId)) {
            return false;

        } else if (!Objects.equals(this.barcodeSubId, that.barcodeSubId)) {
            return false;
        } else if (this.deviceNotSupported != that.deviceNotSupported) {
            return false;
        } else if (this.deviceNotCalibrated != that.deviceNotCalibrated) {
            return false;
        } else if (!Objects.equals(this.markNo, that.markNo)) {
            return false;
        } else if (!Objects.equals(this.brandId, that.brandId)) {

            return false;
        } else if (!Objects.equals(this.restrictedCountries, that.restrictedCountries)) {
            return false;
        } else if (this.ownedNonAuthenticate != that.ownedNonAuthenticate) {
            return false;
        } else if (!Objects.equals(this.markName, that.markName)) {
            return false;
        } else if (!Objects.equals(this.markNameZs, that.markNameZs)) {
            return false;
        } else if (!Objects.equals(this.markNameZt, that.markNameZt)) {
            return false;

        } else if (!Objects.equals(this.markImg, that.markImg)) {
            return false;
        } else if (!Objects.equals(this.markLink, that.markLink)) {
            return false;
        } else if (!Objects.equals(this.markLinkZs, that.markLinkZs)) {
            return false;
        } else if (!Objects.equals(this.markLinkZt, that.markLinkZt)) {
            return false;
        } else {
            // Serial and customFields are the last two checks, and the objects are equal only when
            // both match.
            return !Objects.equals(this.serial, that.serial) ? false : Objects.equals(this.customFields, that.customFields);
        }
    }


    /**
     * Each step multiplies the running value by 31 and adds the next field's hash, using 0 for a
     * null field, in the same field order as equals, so equal objects hash equally. For example,
     * with a type hash of 2 and a barcodeType hash of 3, the value after two fields is 2*31+3 =
     * 65. Int overflow wraps silently.
     */
    public int hashCode() {

        int result = this.type.hashCode();
        result = result * 31 + this.barcodeType.hashCode();
        // Boolean.hashCode gives 1231 for true and 1237 for false, so the two flag values shift
        // the result differently.
        result = result * 31 + Boolean.hashCode(this.owned);
        // The multiply for barcodeId happens before its hash is computed, so the next step only
        // has to add it. The same split of multiply and add recurs for each nullable field below.
        result *= 31;

        String str = this.barcodeId;
        int fieldHash;
        if (str == null) {
            fieldHash = 0;
        } else {
            fieldHash = str.hashCode();
        }

        // Adds barcodeId and multiplies ahead for barcodeSubId in one expression.
        result = (result + fieldHash) * 31;
        str = this.barcodeSubId;
        if (str == null) {
            fieldHash = 0;

        } else {
            fieldHash = str.hashCode();
        }

        // barcodeSubId is added without a multiply; the next line supplies the multiply before
        // deviceNotSupported.
        result = result + fieldHash;
        result = result * 31 + Boolean.hashCode(this.deviceNotSupported);
        result *= 31;
        result += Boolean.hashCode(this.deviceNotCalibrated);
        result *= 31;
        str = this.markNo;

        if (str == null) {
            fieldHash = 0;
        } else {
            fieldHash = str.hashCode();
        }

        result = (result + fieldHash) * 31;
        Integer brand = this.brandId;
        if (brand == null) {
            fieldHash = 0;
        } else {
            fieldHash = brand.hashCode();
        }

        result = (result + fieldHash) * 31;
        List countries = this.restrictedCountries;
        if (countries == null) {
            fieldHash = 0;
        } else {
            // A List hash depends on its elements and their order, which matches the
            // order-sensitive comparison in equals.
            fieldHash = countries.hashCode();
        }

        result = (result + fieldHash) * 31 + Boolean.hashCode(this.ownedNonAuthenticate);
        result = result * 31 + this.markName.hashCode();
        result *= 31;

        str = this.markNameZs;

        if (str == null) {
            fieldHash = 0;
        } else {
            fieldHash = str.hashCode();
        }

        result = (result + fieldHash) * 31;
        str = this.markNameZt;

        if (str == null) {
            fieldHash = 0;
        } else {
            fieldHash = str.hashCode();
        }

        result = (result + fieldHash) * 31;
        str = this.markImg;

        if (str == null) {
            fieldHash = 0;
        } else {
            fieldHash = str.hashCode();
        }

        result = (result + fieldHash) * 31;
        str = this.markLink;

        if (str == null) {
            fieldHash = 0;
        } else {
            fieldHash = str.hashCode();
        }
        result = (result + fieldHash) * 31;

        str = this.markLinkZs;

        if (str == null) {
            fieldHash = 0;
        } else {
            fieldHash = str.hashCode();
        }

        result = (result + fieldHash) * 31;
        str = this.markLinkZt;

        if (str == null) {
            fieldHash = 0;
        } else {
            fieldHash = str.hashCode();
        }

        result = (result + fieldHash) * 31;
        str = this.serial;
        if (str == null) {
            fieldHash = 0;
        } else {
            fieldHash = str.hashCode();
        }

        result = (result + fieldHash) * 31;
        CustomFields fields = this.customFields;
        if (fields == null) {
            fieldHash = 0;
        } else {
            fieldHash = fields.hashCode();
        }

        // customFields is the final term of the polynomial, added with no trailing multiply.
        return result + fieldHash;

    }


    public String toString() {

        // Some labels differ from the field names, such as isOwned, barcodeID, barcodeSubID,
        // deviceNotSupport, brandID, isOwnedNonAuthenticate and the ZS/ZT suffixes, so anything
        // parsing this text must use these labels. Null fields print as null instead of throwing.
        return "BaseInformationResult(type=" + this.type + ", barcodeType=" + this.barcodeType + ", isOwned=" + this.owned + ", barcodeID=" + this.barcodeId + ", barcodeSubID=" + this.barcodeSubId + ", deviceNotSupport=" + this.deviceNotSupported + ", deviceNotCalibrated=" + this.deviceNotCalibrated + ", markNo=" + this.markNo + ", brandID=" + this.brandId + ", restrictedCountries=" + this.restrictedCountries + ", isOwnedNonAuthenticate=" + this.ownedNonAuthenticate + ", markName=" + this.markName + ", markNameZS=" + this.markNameZs + ", markNameZT=" + this.markNameZt + ", markImg=" + this.markImg + ", markLink=" + this.markLink + ", markLinkZS=" + this.markLinkZs + ", markLinkZT=" + this.markLinkZt + ", serial=" + this.serial + ", customFields=" + this.customFields + ")";
    }
}

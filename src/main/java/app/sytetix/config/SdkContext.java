/*
 * Immutable per-integration settings record: an identifier, a customer name, three optional
 * Integer values and a set of boolean feature flags. Fields are set once in the constructor and
 * only read afterwards. equals and hashCode cover all twelve fields. The second constructor
 * resolves Kotlin default arguments, using a mask to force the last two flags to false before
 * delegating to the first.
 */
package app.sytetix.config;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SdkContext {
    private final String customerName;
    private final boolean disableTorch;
    private final boolean dynamicFiltering;
    /**
     * filterBrand, initID and version are boxed Integers and may be null. The other object fields
     * are checked to be non-null.
     */
    private final Integer filterBrand;
    private final boolean infoOnly;
    private final String id;
    private final Integer initID;
    private final boolean requireLocation;
    private final Integer version;
    private final boolean allowSelfCalibration;
    private final boolean checkUpdate;
    private final boolean allowOffline;

    /**
     * Only identifier and customerName are checked for null. Every boolean is taken exactly as
     * passed.
     */
    public SdkContext(String identifier, String customerName, Integer filterBrand, Integer initID, boolean dynamicFiltering, Integer version, boolean requireLocation, boolean allowSelfCalibration, boolean checkUpdate, boolean infoOnly, boolean disableTorch, boolean allowOffline) {
        Intrinsics.checkNotNullParameter(identifier, "identifier");
        Intrinsics.checkNotNullParameter(customerName, "customerName");
        this.id = identifier;
        this.customerName = customerName;
        this.filterBrand = filterBrand;
        this.initID = initID;
        this.dynamicFiltering = dynamicFiltering;
        this.version = version;
        this.requireLocation = requireLocation;
        this.allowSelfCalibration = allowSelfCalibration;
        this.checkUpdate = checkUpdate;
        this.infoOnly = infoOnly;
        this.disableTorch = disableTorch;
        this.allowOffline = allowOffline;
    }

    public final boolean isAllowOffline() {
        return this.allowOffline;
    }

    public final boolean isAllowSelfCalibration() {
        return this.allowSelfCalibration;
    }

    public final boolean isCheckUpdate() {
        return this.checkUpdate;
    }

    public final String getCustomerName() {
        return this.customerName;
    }

    public final boolean getDisableTorch() {
        return this.disableTorch;
    }

    public final boolean getDynamicFiltering() {
        return this.dynamicFiltering;
    }

    public final Integer getFilterBrand() {
        return this.filterBrand;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean getInfoOnly() {
        return this.infoOnly;
    }

    public final Integer getInitID() {
        return this.initID;
    }

    public final boolean getRequireLocation() {
        return this.requireLocation;
    }

    public final Integer getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SdkContext)) {
            return false;
        }
        SdkContext sdkContext = (SdkContext) other;
        // Integers are compared with areEqual, which uses equals and handles null. Values outside
        // the small-integer cache therefore still compare by value rather than by reference.
        return Intrinsics.areEqual(this.id, sdkContext.id) && Intrinsics.areEqual(this.customerName, sdkContext.customerName) && Intrinsics.areEqual(this.filterBrand, sdkContext.filterBrand) && Intrinsics.areEqual(this.initID, sdkContext.initID) && this.dynamicFiltering == sdkContext.dynamicFiltering && Intrinsics.areEqual(this.version, sdkContext.version) && this.requireLocation == sdkContext.requireLocation && this.allowSelfCalibration == sdkContext.allowSelfCalibration && this.checkUpdate == sdkContext.checkUpdate && this.infoOnly == sdkContext.infoOnly && this.disableTorch == sdkContext.disableTorch && this.allowOffline == sdkContext.allowOffline;
    }

    @Override
    public int hashCode() {
        // Each nullable Integer below adds 0 when null, matching equals, where two nulls count as
        // equal.
        int hash = ((this.id.hashCode() * 31) + this.customerName.hashCode()) * 31;
        Integer filterBrand = this.filterBrand;
        int hash2 = (hash + (filterBrand == null ? 0 : filterBrand.hashCode())) * 31;
        Integer initID = this.initID;
        int hash3 = (((hash2 + (initID == null ? 0 : initID.hashCode())) * 31) + Boolean.hashCode(this.dynamicFiltering)) * 31;
        Integer version = this.version;
        return ((((((((((((hash3 + (version != null ? version.hashCode() : 0)) * 31) + Boolean.hashCode(this.requireLocation)) * 31) + Boolean.hashCode(this.allowSelfCalibration)) * 31) + Boolean.hashCode(this.checkUpdate)) * 31) + Boolean.hashCode(this.infoOnly)) * 31) + Boolean.hashCode(this.disableTorch)) * 31) + Boolean.hashCode(this.allowOffline);
    }

    @Override
    public String toString() {
        return "SDKContext(identifier=" + this.id + ", customerName=" + this.customerName + ", filterBrand=" + this.filterBrand + ", initID=" + this.initID + ", dynamic_filtering=" + this.dynamicFiltering + ", version=" + this.version + ", requireLocation=" + this.requireLocation + ", allowSelfCalibration=" + this.allowSelfCalibration + ", checkUpdate=" + this.checkUpdate + ", infoOnly=" + this.infoOnly + ", disableTorch=" + this.disableTorch + ", allowOffline=" + this.allowOffline + ")";
    }

    // Bit 0x400 of mask resets disableTorch to false, bit 0x800 resets allowOffline to false
    public SdkContext(String identifier, String customerName, Integer filterBrand, Integer initID, boolean dynamicFiltering, Integer version, boolean requireLocation, boolean allowSelfCalibration, boolean checkUpdate, boolean infoOnly, boolean disableTorch, boolean allowOffline, int mask, DefaultConstructorMarker marker) {
        // Bits other than 1024 and 2048 are ignored, and the marker is never read. For example,
        // mask 3072 (1024 + 2048) forces both flags to false. Mask 1024 keeps the passed
        // allowOffline, so a true argument stays true.
        this(identifier, customerName, filterBrand, initID, dynamicFiltering, version, requireLocation, allowSelfCalibration, checkUpdate, infoOnly, (mask & 1024) != 0 ? false : disableTorch, (mask & 2048) != 0 ? false : allowOffline);
    }
}

/*
 * Holds five version strings as one immutable value, with the equality, hashing, copying and text
 * form of a Kotlin data class. None of the strings may be null: the constructor and copy both
 * reject null, so equals, hashCode and toString can read every field without a null check.
 * copy$default fills in any argument its mask marks as omitted from an existing instance, then
 * passes everything to copy. copy builds a new instance and never changes the receiver.
 */
package app.sytetix.config;

import kotlin.jvm.internal.Intrinsics;

public final class AppConfig {
    private final String configAppVersion;
    private final String configVersion;
    private final String modelVersion;
    private final String screenVersion;
    private final String thresholdVersion;

    /**
     * Arguments arrive in threshold, model, screen, config, config-app order. copy and
     * copy$default pass them in that same order, so reordering the parameters here means changing
     * both callers.
     */
    public AppConfig(String threshold_version, String model_version, String screen_verison, String config_version, String config_app_version) {
        Intrinsics.checkNotNullParameter(threshold_version, "threshold_version");
        Intrinsics.checkNotNullParameter(model_version, "model_version");
        Intrinsics.checkNotNullParameter(screen_verison, "screen_verison");
        Intrinsics.checkNotNullParameter(config_version, "config_version");
        Intrinsics.checkNotNullParameter(config_app_version, "config_app_version");
        this.thresholdVersion = threshold_version;
        this.modelVersion = model_version;
        this.screenVersion = screen_verison;
        this.configVersion = config_version;
        this.configAppVersion = config_app_version;
    }

    /**
     * Each mask bit stands for one parameter in declaration order: 1 threshold, 2 model, 4 screen,
     * 8 config, 16 config-app. A set bit replaces that argument with the source instance's field.
     * For example, mask 6 keeps appConfig's model and screen versions and uses the three passed
     * values. The marker argument is never read.
     */
    public static AppConfig copy$default(AppConfig appConfig, String thresholdVersion, String modelVersion, String screenVersion, String configVersion, String configAppVersion, int mask, Object marker) {
        if ((mask & 1) != 0) {
            thresholdVersion = appConfig.thresholdVersion;
        }
        if ((mask & 2) != 0) {
            modelVersion = appConfig.modelVersion;
        }
        if ((mask & 4) != 0) {
            screenVersion = appConfig.screenVersion;
        }
        if ((mask & 8) != 0) {
            configVersion = appConfig.configVersion;
        }
        if ((mask & 16) != 0) {
            configAppVersion = appConfig.configAppVersion;
        }
        return appConfig.copy(thresholdVersion, modelVersion, screenVersion, configVersion, configAppVersion);
    }

    public final String getThresholdVersion() {
        return this.thresholdVersion;
    }

    public final String getModelVersion() {
        return this.modelVersion;
    }

    public final String getScreenVersion() {
        return this.screenVersion;
    }

    public final String getConfigVersion() {
        return this.configVersion;
    }

    public final String getConfigAppVersion() {
        return this.configAppVersion;
    }

    public final AppConfig copy(String threshold_version, String model_version, String screen_verison, String config_version, String config_app_version) {
        Intrinsics.checkNotNullParameter(threshold_version, "threshold_version");
        Intrinsics.checkNotNullParameter(model_version, "model_version");
        Intrinsics.checkNotNullParameter(screen_verison, "screen_verison");
        Intrinsics.checkNotNullParameter(config_version, "config_version");
        Intrinsics.checkNotNullParameter(config_app_version, "config_app_version");
        return new AppConfig(threshold_version, model_version, screen_verison, config_version, config_app_version);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppConfig)) {
            return false;
        }
        AppConfig appConfig = (AppConfig) other;
        // Fields are compared by value with areEqual, not by reference, so two instances parsed
        // separately from the same data are equal.
        return Intrinsics.areEqual(this.thresholdVersion, appConfig.thresholdVersion) && Intrinsics.areEqual(this.modelVersion, appConfig.modelVersion) && Intrinsics.areEqual(this.screenVersion, appConfig.screenVersion) && Intrinsics.areEqual(this.configVersion, appConfig.configVersion) && Intrinsics.areEqual(this.configAppVersion, appConfig.configAppVersion);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier polynomial over the five fields, in the same order equals checks
        // them. Equal instances therefore hash alike.
        return (((((((this.thresholdVersion.hashCode() * 31) + this.modelVersion.hashCode()) * 31) + this.screenVersion.hashCode()) * 31) + this.configVersion.hashCode()) * 31) + this.configAppVersion.hashCode();
    }

    @Override
    public String toString() {
        // Labels use the constructor parameter names exactly as spelled there, not the Java field
        // names.
        return "AppConfig(threshold_version=" + this.thresholdVersion + ", model_version=" + this.modelVersion + ", screen_verison=" + this.screenVersion + ", config_version=" + this.configVersion + ", config_app_version=" + this.configAppVersion + ")";
    }
}

/*
 * Pairs an AppConfig with three flags recording whether its threshold, model and screen versions
 * were loaded, as an immutable Kotlin-style data value. The config must be non-null, which the
 * constructor and copy both enforce. copy$default resolves omitted arguments from an existing
 * instance and delegates to copy. equals and hashCode combine the flags with the nested
 * AppConfig's own value equality.
 */
package app.sytetix.config;

import kotlin.jvm.internal.Intrinsics;

public final class AppConfigStatus {
    private final AppConfig config;
    private final boolean modelVersionLoaded;
    private final boolean screenVersionLoaded;
    private final boolean thresholdVersionLoaded;

    public AppConfigStatus(boolean thresholdVersionLoaded, boolean modelVersionLoaded, boolean screenVersionLoaded, AppConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.thresholdVersionLoaded = thresholdVersionLoaded;
        this.modelVersionLoaded = modelVersionLoaded;
        this.screenVersionLoaded = screenVersionLoaded;
        this.config = config;
    }

    /**
     * Mask bits follow parameter order: 1 threshold flag, 2 model flag, 4 screen flag, 8 config.
     * For example, mask 8 takes the three passed flags but keeps the source's AppConfig. The
     * marker is unused.
     */
    public static AppConfigStatus copy$default(AppConfigStatus appConfigStatus, boolean thresholdVersionLoaded, boolean modelVersionLoaded, boolean screenVersionLoaded, AppConfig appConfig, int mask, Object marker) {
        if ((mask & 1) != 0) {
            thresholdVersionLoaded = appConfigStatus.thresholdVersionLoaded;
        }
        if ((mask & 2) != 0) {
            modelVersionLoaded = appConfigStatus.modelVersionLoaded;
        }
        if ((mask & 4) != 0) {
            screenVersionLoaded = appConfigStatus.screenVersionLoaded;
        }
        if ((mask & 8) != 0) {
            appConfig = appConfigStatus.config;
        }
        return appConfigStatus.copy(thresholdVersionLoaded, modelVersionLoaded, screenVersionLoaded, appConfig);
    }

    public final boolean getThresholdVersionLoaded() {
        return this.thresholdVersionLoaded;
    }

    public final boolean getModelVersionLoaded() {
        return this.modelVersionLoaded;
    }

    public final boolean getScreenVersionLoaded() {
        return this.screenVersionLoaded;
    }

    public final AppConfig getConfig() {
        return this.config;
    }

    public final AppConfigStatus copy(boolean threshold_version_loaded, boolean model_version_loaded, boolean screen_verison_loaded, AppConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        return new AppConfigStatus(threshold_version_loaded, model_version_loaded, screen_verison_loaded, config);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppConfigStatus)) {
            return false;
        }
        AppConfigStatus appConfigStatus = (AppConfigStatus) other;
        // Flags are compared as primitives. The nested config is compared through
        // AppConfig.equals, so two statuses with equal but distinct config objects are equal.
        return this.thresholdVersionLoaded == appConfigStatus.thresholdVersionLoaded && this.modelVersionLoaded == appConfigStatus.modelVersionLoaded && this.screenVersionLoaded == appConfigStatus.screenVersionLoaded && Intrinsics.areEqual(this.config, appConfigStatus.config);
    }

    @Override
    public int hashCode() {
        // Folds the three flags and then the config's hash with multiplier 31, matching the field
        // order equals uses.
        return (((((Boolean.hashCode(this.thresholdVersionLoaded) * 31) + Boolean.hashCode(this.modelVersionLoaded)) * 31) + Boolean.hashCode(this.screenVersionLoaded)) * 31) + this.config.hashCode();
    }

    @Override
    public String toString() {
        return "AppConfigStatus(threshold_version_loaded=" + this.thresholdVersionLoaded + ", model_version_loaded=" + this.modelVersionLoaded + ", screen_verison_loaded=" + this.screenVersionLoaded + ", config=" + this.config + ")";
    }
}

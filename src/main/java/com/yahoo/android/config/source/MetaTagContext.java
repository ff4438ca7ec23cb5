package com.yahoo.android.config.source;

import android.content.Context;

import com.yahoo.android.config.Environment2;
import com.yahoo.android.config.experiment.ExperimentDefinition;

import java.util.List;

/**
 * The device, app and SDK facts that meta tags select on, captured once by MetaTagResolver.
 * The context and package name it is built with are not needed by any selector.
 */
public class MetaTagContext {
    private final String osVersion;
    private final String appVersion;
    private final List<ExperimentDefinition> definitions;
    private final String deviceType;
    private final String apiLevel;
    private final String locale;
    private final Environment2 environment;

    public MetaTagContext(Context context, String osVersion, String appVersion, List<ExperimentDefinition> definitions,
                          String deviceType, String apiLevel, String packageName, String locale, Environment2 environment) {
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.definitions = definitions;
        this.deviceType = deviceType;
        this.apiLevel = apiLevel;
        this.locale = locale;
        this.environment = environment;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getApiLevel() {
        return apiLevel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Environment2 getEnvironment() {
        return environment;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * The live list, so SDK definitions added later (withOverride) are seen.
     */
    public List<ExperimentDefinition> getDefinitions() {
        return definitions;
    }
}

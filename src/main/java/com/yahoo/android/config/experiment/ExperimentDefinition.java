package com.yahoo.android.config.experiment;

/**
 * An SDK taking part in experiments: its name and version, sent with each fetch and matched by
 * "__sdk_version" meta tags.
 */
public class ExperimentDefinition {
    private final String name;
    private final String version;

    public ExperimentDefinition(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}

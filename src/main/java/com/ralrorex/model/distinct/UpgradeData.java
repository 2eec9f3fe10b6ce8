/*
 * Read-only upgrade description. force is a primitive boolean, so it is false unless parsing sets
 * it. changeLog is null unless the response includes it.
 */
package com.ralrorex.model.distinct;

import java.util.List;

/**
 * The newest app version: version name, APK URL, change log lines and whether the upgrade is
 * forced.
 */
public class UpgradeData {
    private String version;
    private String url;
    private List<String> changeLog;
    private boolean force;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getChangeLog() {
        return changeLog;
    }

    public boolean isForce() {
        return force;
    }
}

/*
 * Report policies; parse matches names exactly and case-sensitively, so null, "realtime" or any
 * unknown text yields NOT_SET.
 */
package com.evrovan.plus;

public enum ReportPolicy {
    NOT_SET,
    APP_START,
    REALTIME,
    SET_TIME_INTERVAL;

    public static ReportPolicy parse(String s) {
        for (ReportPolicy policy : ReportPolicy.values()) {
            if (policy.name().equals(s)) {
                return policy;
            }
        }
        return NOT_SET;
    }
}

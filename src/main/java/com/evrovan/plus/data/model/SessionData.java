/*
 * Holds a session's start and end times, a count, and its list of named timestamps.
 */
package com.evrovan.plus.data.model;

import java.util.List;

public class SessionData {
    public Long startTime;
    public Long endTime;
    public Long count;
    public List<NamedTimestamp> records;
}

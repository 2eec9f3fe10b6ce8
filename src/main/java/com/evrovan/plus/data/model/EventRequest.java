/*
 * Public-field holder for one tracked event: user, type, name, session, time, and free-form
 * property, counter and extra maps.
 */
package com.evrovan.plus.data.model;

import java.util.Map;

public class EventRequest {
    public String userId;
    public String eventType;
    public String eventName;
    public String sessionId;
    public Long   timestamp;
    public Map<String, ?> properties;
    public Map<Long, Long> counters;
    public Map<String, ?> extras;
}

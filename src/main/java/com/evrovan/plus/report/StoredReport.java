/*
 * Stored JSON state: per-hour occurrence counts and the saved event file name.
 */
package com.evrovan.plus.report;

import java.util.HashMap;
import java.util.Map;

class StoredReport {
    Map<Long, Long> counts = new HashMap<>();
    String fileName;
}

/*
 * Given to File.list or listFiles to keep the names with the sce_ prefix and .dat suffix.
 */
package com.evrovan.plus.report;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the event batches an EventFileCache saved: sce_<millis>.dat.
 */
class EventFileFilter implements FilenameFilter {
    final EventFileCache cache;

    EventFileFilter(EventFileCache cache) {
        this.cache = cache;
    }

    @Override
    public boolean accept(File dir, String name) {
        // Only the prefix and suffix are tested: "sce_.dat" and "sce_x.dat" both pass, and dir is
        // not looked at.
        return name.startsWith("sce_") && name.endsWith(".dat");
    }
}

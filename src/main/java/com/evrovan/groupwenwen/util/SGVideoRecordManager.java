/*
 * Keeps an in-memory map from an id string to a playback position, shared through a lazily created
 * singleton; positions last only as long as the process.
 */
package com.evrovan.groupwenwen.util;

import java.util.HashMap;

public class SGVideoRecordManager {

    private HashMap<String, Long> records;

    private SGVideoRecordManager(){
        records = new HashMap<>();
    }

    private static class Holder{
        private static final SGVideoRecordManager instance = new SGVideoRecordManager();
    }

    public static SGVideoRecordManager getInstance(){
        return Holder.instance;
    }

    public void putRecord(String id, long position){
        records.put(id, position);
    }

    public long getRecord(String id){
        Long ret = records.get(id);
        // An id that was never recorded reads as 0.
        return ret == null ? 0 : ret;
    }
}

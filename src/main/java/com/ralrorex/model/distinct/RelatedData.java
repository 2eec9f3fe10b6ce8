/*
 * Plain holder pairing a location anchor string with a list of related SimpleUser entries; both
 * stay null until set.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class RelatedData {
    /**
     * Kept as an opaque string; this class neither parses nor checks it.
     */
    private String locationAnchor;
    private ArrayList<SimpleUser> relatedList;

    public String getLocationAnchor() {
        return locationAnchor;
    }

    public void setLocationAnchor(String locationAnchor) {
        this.locationAnchor = locationAnchor;
    }

    public ArrayList<SimpleUser> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(ArrayList<SimpleUser> relatedList) {
        this.relatedList = relatedList;
    }
}

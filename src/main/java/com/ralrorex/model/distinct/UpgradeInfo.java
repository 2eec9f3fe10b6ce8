/*
 * Extends BaseData with one field, data, holding the UpgradeData. It is null unless parsing sets
 * it.
 */
package com.ralrorex.model.distinct;

/**
 * Response of the upgrade check: the newest version, with the server time in its result.
 */
public class UpgradeInfo extends BaseData {
    private UpgradeData data;

    public UpgradeData getData() {
        return data;
    }
}

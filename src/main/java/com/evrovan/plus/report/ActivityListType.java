/*
 * Gson type token for a List of NamedTimestamp, used to parse the stored screen activity records.
 */
package com.evrovan.plus.report;

import com.google.gson.reflect.TypeToken;
import com.evrovan.plus.data.model.NamedTimestamp;

import java.util.List;

class ActivityListType extends TypeToken<List<NamedTimestamp>> {

    final SessionManager sessionManager;

    ActivityListType(SessionManager curr) {
        sessionManager = curr;
    }
}
